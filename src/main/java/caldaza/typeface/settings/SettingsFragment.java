/*
 * Builds the settings screen from R.xml.settings and sends clicks on seven registered keys to one
 * onPreferenceClick switch. That switch opens links, a legal menu, an email chooser, a
 * cache-clearing confirmation or a full reset confirmation. The destructive actions run only from
 * the positive button of an AlertDialog. The legal menu dispatches on the tapped item's index.
 */
package caldaza.typeface.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;
import com.mikepenz.aboutlibraries.util.Colors;

import java.util.ArrayList;
import java.util.List;

import caldaza.commonlib.Util;
import caldaza.typeface.R;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.home.activity.HomeActivity;

/**
 * Settings screen. One listener handles clicks for every key registered in onCreate.
 */
public class SettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener
{

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        // Consume touches so they don't reach the views below
        if (v != null)
            v.setClickable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();

        addPreferencesFromResource(R.xml.settings);

        // Each key here must exist in R.xml.settings, because findPreference returns null for an
        // unknown key and the next call would then throw.
        List<String> prefs = new ArrayList<>();
        prefs.add("restore_default");
        prefs.add("clear_cache");
        prefs.add("legal");
        prefs.add("email");
        prefs.add("community");
        prefs.add("developer");
        prefs.add("version");

        for (String pref : prefs)
            findPreference(pref).setOnPreferenceClickListener(this);

        // Shows version name and code, e.g. name 1.2 with code 12 reads "1.2 (12)".
        findPreference("version").setSummary(Util.getAppVersion(activity) + " (" + Util.getAppVersionCode(activity) + ")");
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        String key = preference.getKey();
        Context context = preference.getContext();

        // "version" is registered but has no case, so tapping it runs no action here.
        switch (key)
        {
            case "community":
                Util.openLink(context, "https://plus.google.com/communities/COMMUNITY_ID");
                break;
            case "developer":
                Util.openLink(context, "https://google.com/+ExampleDeveloper");
                break;
            case "legal":
                showLegalDialog(context);
                break;
            case "clear_cache":
                clearCache();
                break;
            case "restore_default":
                resetApp(context);
                break;
            case "email":
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email;
                // the body carries support info built by UiHelper.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "TypeFace (From App)");
                emailIntent.putExtra(Intent.EXTRA_TEXT, UiHelper.buildSupportInfo(context, null));
                context.startActivity(Intent.createChooser(emailIntent, "Send email"));
                break;
        }
        // Returning false reports the click as unhandled, so the framework's default preference
        // handling still runs afterwards.
        return false;
    }

    private void clearCache() {
        // AppPaths is initialised first so cacheDir is set when the OK handler reads it later.
        AppPaths.init(getActivity());
        new AlertDialog.Builder(getActivity())
                .setMessage("This will clear all cached fonts and restart the app.")
                .setPositiveButton("OK", ((dialog, which) -> {
                    // Cancel or dismissing the dialog leaves the cache untouched; only OK passes
                    // the directory to Util.cleanDirectory.
                    Util.cleanDirectory(AppPaths.cacheDir);
                }))
                .setNegativeButton("CANCEL", null)
                .show();
    }

    public void showLegalDialog(Context context) {
        final String[] items =  new String[] {
                "Terms of Service",
                "Privacy policy",
                "Open source licenses"
        };
        new AlertDialog.Builder(context).setItems(items, (dialog, which) -> {
            // which is the index into items, so the array order must match these cases.
            switch (which) {
                case 0:
                    // The terms dialog is given the host activity rather than the preference's
                    // context.
                    UiHelper.showTermsDialog(getActivity(), null);
                    break;
                case 1:
                    Util.openLink(context, "https://www.iubenda.com/privacy-policy/PRIVACY_POLICY_ID");
                    break;
                case 2:
                    showLicensesDialog(context);
                    break;
            }
        }).show();
    }

    private void showLicensesDialog(Context context) {
        // One theme check picks both the screen style and its two colours, e.g. a dark theme gets
        // the DARK style with blklt and blk.
        boolean isDarkTheme = UiHelper.isDarkTheme();
        new LibsBuilder()
                .withLicenseShown(true)
                .withActivityStyle(isDarkTheme ? Libs.ActivityStyle.DARK : Libs.ActivityStyle.LIGHT_DARK_TOOLBAR)
                .withActivityColor(new Colors(
                        ContextCompat.getColor(context, isDarkTheme ? R.color.blklt : R.color.prim),
                        ContextCompat.getColor(context, isDarkTheme ? R.color.blk : R.color.primdark)))
                .withAboutAppName(Util.getAppName(context))
                .withAboutIconShown(true)
                .withAboutVersionShown(true)
                .withFields(R.string.class.getFields())
                .withLibraries("Calligraphy", "Crashlytics", "Material Dialogs", "Picasso",
                        "Retrofit")
                .withAutoDetect(false)
                .withExcludedLibraries("LeakCanary", "fastadapter", "AndroidIconics")
                .withActivityTitle("Libraries")
                .start(context);
    }

    private void resetApp(Context context) {
        new AlertDialog.Builder(context)
                .setMessage("This will reset the app status to default state. Click confirm to proceed.")
                .setPositiveButton("Confirm", (dialog, which) -> {
                    // Wipes all app data, then relaunches the home screen
                    ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
                    // finishAffinity closes this activity and those below it in the task, so
                    // HomeActivity starts without the old screens behind it.
                    getActivity().finishAffinity();
                    startActivity(new Intent(context, HomeActivity.class));
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
