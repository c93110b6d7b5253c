package caldaza.typeface.commons;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import java.io.File;

import org.parceler.Parcels;

import billing.Billing;
import caldaza.commonlib.Prefs;
import caldaza.commonlib.Util;
import caldaza.typeface.R;
import caldaza.typeface.apply.ApplyActivity;
import caldaza.typeface.download.BulkDownloadDialog;
import caldaza.typeface.mock.MockActivity;
import caldaza.typeface.model.Font;

/**
 * Settings, dialogs, toasts, screen starts and view helpers shared by the screens.
 */
public class UiHelper {
    public static final String KEY_STORAGE_URL = "KEY_STORAGE_URL";
    public static final String KEY_DARK_THEME = "dark_theme";
    /**
     * Every font theme package is named this prefix plus the cleaned font name.
     */
    public static String fontPackagePrefix = "caldaza.typeface.font.";

    // The bucket that the downloaders name, in its public object form.
    private static final String SHIPPED_STORAGE_URL = "https://storage.googleapis.com/sample_fonts_bucket/";
    private static final long FADE_DURATION = 300;

    // *************************************** SETTINGS ****************************************//
    /**
     * Free and premium fonts share one storage; the URL ends with "/".
     */
    public static String getStorageUrl(boolean isPremium) {
        return Prefs.getInstance().getString(KEY_STORAGE_URL, SHIPPED_STORAGE_URL);
    }

    public static String encodeSpaces(String url) {
        return url.replace(" ", "%20");
    }

    public static boolean isDarkTheme() {
        return Prefs.getInstance().getBoolean(KEY_DARK_THEME, false);
    }

    public static boolean isPremium() {
        return Billing.isPremium();
    }

    // *************************************** DIALOGS *****************************************//
    /**
     * A null title or negative text leaves that part out; the buttons only close the dialog.
     */
    public static void showDialog(Context context, CharSequence title, CharSequence message, CharSequence positive, CharSequence negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, null);
        if (negative != null) builder.setNegativeButton(negative, null);
        builder.show();
    }

    /**
     * The positive button runs the listener; a Cancel button only closes the dialog.
     */
    public static void showDialogWithListener(Context context, CharSequence title, CharSequence message, CharSequence positive, Runnable onPositive) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> onPositive.run())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * onAccepted, when given, runs after the user accepts.
     */
    public static void showTermsDialog(Activity activity, Runnable onAccepted) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.helpers_terms_title)
                .setMessage(R.string.helpers_terms_text)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (onAccepted != null) onAccepted.run();
                })
                .show();
    }

    public static void showConnectionError(Context context) {
        Util.shortToast(context, R.string.no_internet_connection);
    }

    public static void showRootDeniedToast(Context context) {
        Util.shortToast(context, "Root access denied or not available");
    }

    // *************************************** SCREENS *****************************************//
    /**
     * Imported fonts (category "User import") open the apply screen in import mode.
     */
    public static void startApplyActivity(Activity activity, Font font) {
        Intent intent = new Intent(activity, ApplyActivity.class)
                .putExtra(Font.PARCEL_KEY, Parcels.wrap(font))
                .putExtra("EXTRA_IMPORT_FONT", "User import".equals(font.category));
        activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
    }

    public static void startMockActivity(Activity activity, Font font) {
        Intent intent = new Intent(activity, MockActivity.class)
                .putExtra(Font.PARCEL_KEY, Parcels.wrap(font));
        activity.startActivity(intent);
    }

    public static void startActivityWithTransition(Activity activity, Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass),
                ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
    }

    /**
     * Clears the font's files and downloads them again; a failure is toasted.
     */
    public static void downloadFont(BaseActivity activity, Font font) {
        BulkDownloadDialog.downloadBulk(activity, font, true, success -> {
            if (!success) Util.shortToast(activity, R.string.error_while_downloading);
        });
    }

    /**
     * Opens the system installer for the APK at path.
     */
    public static void installApkSafely(Context context, String path) {
        // A file:// uri may leave the app only with the exposure check off.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // *************************************** TOOLBAR *****************************************//
    /**
     * Colours the toolbar and the status bar.
     */
    public static void setToolbarColor(Activity activity, Toolbar toolbar, int color) {
        toolbar.setBackgroundColor(color);
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * The toolbar's background colour, or the primary colour when it has none.
     */
    public static int getToolbarColor(Activity activity, int toolbarId) {
        View toolbar = activity.findViewById(toolbarId);
        Drawable background = toolbar != null ? toolbar.getBackground() : null;
        if (background instanceof ColorDrawable) return ((ColorDrawable) background).getColor();
        return ContextCompat.getColor(activity, R.color.prim);
    }

    /**
     * Posted, so it lands after the screen has set up its action bar.
     */
    public static void setDelayedTitle(AppCompatActivity activity, String title) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) actionBar.setTitle(title);
        });
    }

    /**
     * Posted, so the toolbar's title view exists; sets the typeface of the title, and of every
     * other text in the toolbar (the subtitle) when includeSubtitle is true.
     */
    public static void setDelayedToolbarTypeface(Toolbar toolbar, Typeface typeface, boolean includeSubtitle) {
        toolbar.post(() -> {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof TextView
                        && (includeSubtitle || TextUtils.equals(((TextView) child).getText(), toolbar.getTitle())))
                    ((TextView) child).setTypeface(typeface);
            }
        });
    }

    // *************************************** VIEWS *******************************************//
    public static void disableChangeAnimations(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
    }

    public static void fadeIn(View... views) {
        fadeInDuration(FADE_DURATION, views);
    }

    public static void fadeInDuration(long duration, View... views) {
        for (View view : views) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(duration);
        }
    }

    public static int pxToSp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().scaledDensity);
    }

    // *************************************** SUPPORT *****************************************//
    /**
     * App version, device and Android version, one per line, then the font when one is given.
     */
    public static String buildSupportInfo(Context context, Font font) {
        String info = "App version: " + Util.getAppVersion(context) + " (" + Util.getAppVersionCode(context) + ")"
                + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
        if (font != null) info += "\nFont: " + font.name + " (id " + font.id + ")";
        return info;
    }

    public static AdRequest buildTestAdRequest() {
        return new AdRequest.Builder().addTestDevice("TEST_DEVICE").build();
    }
}
