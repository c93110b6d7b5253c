/*
 * Shows one font's preview screen and lets the user redownload, root-apply, uninstall or package
 * that font as a theme APK. onCreate reads the Font from the launching intent, fills the variant
 * list and two preview spinners, and detects the theme framework. The floating button then opens a
 * bottom-sheet menu whose items are handled after the sheet closes. Building runs one ApplyTask
 * per step; when the last step reports completion it shows an ad if one is loaded and offers the
 * signed APK through an install snackbar. The font, installer, snackbar and ad fields are shared
 * by these paths.
 */
package caldaza.typeface.apply;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.List;

import org.parceler.Parcels;

import caldaza.commonlib.Util;
import caldaza.typeface.R;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.BaseActivity;
import caldaza.typeface.commons.custom.PreCachingGridLayoutManager;
import caldaza.typeface.commons.custom.PreCachingLinearLayoutManager;
import caldaza.typeface.commons.ThemeDetector;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.model.Font;
import caldaza.typeface.model.FontUtils;
import caldaza.typeface.model.Variant;
import caldaza.typeface.premium.PurchaseActivity;

public class ApplyActivity extends BaseActivity implements VariantSpinnerBinder.VariantSpinnerListener
{
    @BindView(R.id.bottomsheet)
    BottomSheetLayout bts;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recycler_view)
    RecyclerView rv;

    @BindView(R.id.parentLayout)
    View parentLayout;

    @BindView(R.id.tvCharacters)
    TextView tvCharacters;

    @BindView(R.id.viewPager)
    LinearLayout container;

    /**
     * Set from the intent in onCreate and read by every menu action, so it is assumed non-null
     * after onCreate.
     */
    private Font font;
    /**
     * True when the font was imported instead of downloaded; it hides the redownload item in the
     * action sheet.
     */
    private boolean importFont;
    /**
     * Kept so a click on the floating button can dismiss an indefinite install snackbar before
     * opening the menu.
     */
    private Snackbar snackbar;
    /**
     * Detected at the end of onCreate; showActionSheet and the install snackbar both read it, so
     * it must be set before either runs.
     */
    private ThemeDetector.ThemeFramework installer;

    /**
     * Stays null for premium users, which is why the build finish checks it before showing.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_activity);

            // Must follow setContentView so the annotated fields are found in the inflated layout.
            ButterKnife.bind(this);

            VariantSpinnerBinder binder = new VariantSpinnerBinder(this, this);

            applyEnterTransition(R.transition.explode);

            if (!UiHelper.isPremium()) {
                loadInterstitialAd();
            }

            // The Font arrives parceled under Font.PARCEL_KEY; the rest of the screen depends on
            // it being present.
            font = Parcels.unwrap(getIntent().getParcelableExtra(Font.PARCEL_KEY));
            importFont = getIntent().getBooleanExtra("EXTRA_IMPORT_FONT", false);
            // 0 is the default when the extra is absent, so an unsupplied color leaves the toolbar
            // as styled.
            int statusBarColor = getIntent().getIntExtra("EXTRA_ACTIVITY_COLOR", 0);
            if (statusBarColor != 0) {
                UiHelper.setToolbarColor(this, toolbar, statusBarColor);
            }

            // The invert preview uses the layout opposite to the current theme: a dark theme
            // inflates the light variant and a light theme the dark one.
            int layoutId = UiHelper.isDarkTheme() ? R.layout.apply_content_invert_light : R.layout.apply_content_invert_dark;
            View invertView = getLayoutInflater().inflate(layoutId, null);
            container.addView(invertView);
            TextView invertText = ButterKnife.findById(invertView, R.id.tvInvertText);

            // Same toolbar view as the bound field; this local shadows it.
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(font.name);
            }

            FloatingActionButton fab = findViewById(R.id.fab);
            fab.setOnClickListener(view -> {
                if(snackbar != null && snackbar.isShown()){
                    snackbar.dismiss();
                }
                showActionSheet(view.getContext(), bts);
            });

            // Reads this.font's variants, so it must come after the Font is unwrapped.
            setupStylesList();
            installer = ThemeDetector.detectThemeFramework(this);

            // apply font
            String path = this.font.defaultVariantPath;

            // When the default variant file is missing, both previews keep their default typeface
            // and only a toast and a log entry report it.
            if (Util.isFileExists(path))
            {
                // This local Typeface shadows the font field, which is why later lines use
                // this.font.
                Typeface font = Typeface.createFromFile(path);
                tvCharacters.setTypeface(font);
                invertText.setTypeface(font);
            }
            else {
                Util.shortToast(this, "Font file not found");
                Log.e("ApplyActivity", "onCreate: Font file not found: " + path);
            }

            // Spinners
            Spinner spinnerCharacters = ButterKnife.findById(this, R.id.spCharacters);
            Spinner spinnerInvertView = ButterKnife.findById(invertView, R.id.spInvertView);
            // Each spinner drives its own preview text; both share one binder.
            binder.bindSpinner(this, spinnerCharacters, tvCharacters, this.font);
            binder.bindSpinner(this, spinnerInvertView, invertText, this.font);
    }

    private void loadInterstitialAd(){

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        // Requesting a new ad whenever one is closed keeps the next one ready for the following
        // build.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestAd();
            }
        });

        // First request; later ones follow each close.
        requestAd();
    }

    private void requestAd(){

        AdRequest adRequest = UiHelper.buildTestAdRequest();
        interstitialAd.loadAd(adRequest);
    }

    private void showActionSheet(Context context, BottomSheetLayout sheetLayout)
    {
        MenuSheetView actionSheet = new MenuSheetView
                (context, MenuSheetView.MenuType.LIST, null, new MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (sheetLayout.isSheetShowing()) sheetLayout.dismissSheet();
                // The 250 ms delay lets the sheet finish dismissing before the chosen action opens
                // a dialog, download or activity.
                Util.delayedAction(250, ApplyActivity.this.getHandler(), () -> handleMenuItem(menuItem));
                return true;
            }

            private void handleMenuItem(MenuItem menuItem){
                int id = menuItem.getItemId();
                switch (id) {
                    case R.id.btsRedownload:
                        UiHelper.downloadFont(ApplyActivity.this, font);
                        break;
                    case R.id.btsRootApply:
                        new FontApplier(ApplyActivity.this, font).offerBackupThenApply();
                        break;
                    case R.id.btsUninstall:
                        // Cyanogen themes are removed by the font's own package name; otherwise
                        // the single substratum font pack package is removed.
                        Util.uninstallApp(context, (installer.isCyanogen() ? FontUtils.getFontApkPkgName(font) : "caldaza.typeface.substratum"));
                        break;
                    case R.id.btsMockPreview:
                        if (UiHelper.isPremium()) UiHelper.startMockActivity(ApplyActivity.this, font);
                        else UiHelper.startActivityWithTransition(ApplyActivity.this, PurchaseActivity.class);
                        break;

                    case R.id.btsBuildCyanogen:
                    case R.id.btsUpdateSubstratumPack:
                    case R.id.btsBuildSubstratum:
                        // Only the fresh-build item asks first, and only when the font pack is
                        // already installed: the positive button builds with the same id, the
                        // negative one reroutes to the update-pack path.
                        if (menuItem.getItemId() == R.id.btsBuildSubstratum
                                && Util.isPackageInstalled(context, "caldaza.typeface.substratum")){
                            // substratum installed
                            new AlertDialog.Builder(context)
                                    .setTitle("Warning")
                                    .setMessage("This will replace the currently installed TypeFace font pack." +
                                            "\n\nUse 'Update installed font pack' option if you wish to just add this font to the font pack.")
                                    .setPositiveButton("Build fresh font pack", (dialog, which) -> buildTheme(id))
                                    .setNegativeButton("Update installed font pack", (dialog, which)-> buildTheme(R.id.btsUpdateSubstratumPack))
                                    .setNeutralButton("Cancel", null)
                                    .show();
                        }
                        else{
                            buildTheme(id);
                        }

                        break;
                }
            }
        });

        actionSheet.inflateMenu(R.menu.bts_menu);

        // disable specific actions based on conditions
        Menu menu = actionSheet.getMenu();
        menu.findItem(R.id.btsRedownload).setVisible(!importFont);

        MenuItem cyanogen = menu.findItem(R.id.btsBuildCyanogen);
        MenuItem substratum = menu.findItem(R.id.btsBuildSubstratum);
        // Disabled items get a condensed title stating why they cannot run.
        cyanogen.setEnabled(installer.isCyanogen());
        if (!cyanogen.isEnabled()) {
            cyanogen.setTitleCondensed("Cyanogen theme framework not found");
        }
        substratum.setEnabled(installer.isSubstratum());
        if (!substratum.isEnabled()) {
            substratum.setTitleCondensed(ThemeDetector.isAndromedaInstalled(context)
                    ? "Substratum is running with Andromeda backend which doesn't support fonts replacing"
                    : "ROM doesn't have full Substratum OMS support which is needed for fonts replacing");
        }

        // update pack option (only for substratum)
        if (installer.isSubstratum()){
            // The update item is made visible only when Substratum is usable and the pack package
            // is installed; otherwise it keeps the visibility from the menu resource.
            MenuItem updatePack = menu.findItem(R.id.btsUpdateSubstratumPack);
            if (Util.isPackageInstalled(context, "caldaza.typeface.substratum"))
                updatePack.setVisible(true);
        }

        // uninstall
        MenuItem uninstall = menu.findItem(R.id.btsUninstall);
        // Uninstall visibility changes only for an installed Cyanogen framework, where it follows
        // whether this font's package is installed.
        if (installer.isInstalled() && installer.isCyanogen()) {
            uninstall.setVisible(FontUtils.isFontInstalled(context, font));
        }

        // Needed after changing item state so the sheet reflects the edits before it is shown.
        actionSheet.updateMenu();
        sheetLayout.showWithSheetView(actionSheet);
    }

    private void buildTheme(int menuItemId)
    {
        // An empty font folder means there is nothing to package, so an error dialog is shown
        // instead.
        if (!Util.isFolderEmpty(font.folder))
        {
            ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage("Building font theme APK");
            // Non-cancelable so the user cannot leave mid-build; only finishApply dismisses it.
            progress.setCancelable(false);
            progress.show();

            // True only for the update-pack item, telling each task to build from the installed
            // pack.
            boolean substratumMode = menuItemId == R.id.btsUpdateSubstratumPack;
            List<String> steps = Arrays.asList(ThemeDetector.isSubstratumInstalled(this) ? TaskSteps.fullSteps : TaskSteps.basicSteps);
            // Finishing is tied to the step whose identifier is last in the list, not to a count
            // of finished steps; with steps [a, b, c], only onComplete("c") dismisses the progress
            // and shows the snackbar.
            String lastStepIdenfier = steps.get(steps.size()-1);
            for(String step : steps)
            {
                ApplyTask.TaskListener taskListener = new ApplyTask.TaskListener() {
                    @Override
                    public void onProgress(String message) {

                    }

                    @Override
                    public void onComplete(String taskIdentifier) {
                        if(lastStepIdenfier.equals(taskIdentifier)){
                            finishApply();
                        }
                    }

                    private void finishApply(){
                        if(interstitialAd != null && interstitialAd.isLoaded()){
                            interstitialAd.show();
                        }
                        progress.dismiss();
                        showInstallSnackbar();
                    }
                };

                ApplyTask.Builder.newBuilder()
                        .setActivity(this)
                        .setFont(font)
                        .setTaskType(step)
                        .setFromPack(substratumMode)
                        .setListener(taskListener)
                        .execute();
            }
        }
        else
        {
            UiHelper.showDialog(this, null, getString(R.string.font_file_not_found), getString(R.string.ok), null);
        }
    }

    private void showInstallSnackbar(){
        // The snackbar appears only when the build left a signed APK at the shared path; otherwise
        // the error dialog names the missing file.
        if(Util.isFileExists(AppPaths.signedApkPath)){
            // new snack-bar
            snackbar = Snackbar.make(parentLayout, "Theme prepared, click install and apply with Substratum/Themes app.",
                    Snackbar.LENGTH_INDEFINITE);
            // A Cyanogen framework shows a restart tip before installing; Substratum installs at
            // once if its manager app is present, else offers its Play Store page.
            snackbar.setAction("Install", view -> {
                if (installer.isCyanogen()) {
                    Context context = this;
                    UiHelper.showDialogWithListener(this, "Tip", "Restart theme chooser app after installing this theme.", "Install", () -> installTheme(context));
                }
                if(installer.isSubstratum()){
                    if(Util.isPackageInstalled(this, "projekt.substratum")){
                        installTheme(this);
                    }
                    else{
                        Context context = this;
                        UiHelper.showDialogWithListener(this,"Warning",
                                "Substratum theme manager not installed. Please install it " +
                                        "from play store to use this font theme pack",
                                "Play Store", () -> Util.openPlayStore(context, "projekt.substratum") );
                    }
                }
            }).show();
        }
        else{
            UiHelper.showDialog(this, "Error", "Your system might not have the framework to support theme/font APKs.\n\n"
                    + "Signed APK file not found (" + AppPaths.signedApkPath + ")", "Ok", null);
        }
    }

    private void installTheme(Context context){
        try {
            UiHelper.installApkSafely(context, AppPaths.signedApkPath);
        } catch (Exception e) {
            // install failures are ignored
        }
    }

    private void setupStylesList()
    {
        List<Variant> variants = this.font.variants;
        UiHelper.disableChangeAnimations(rv);
        rv.setNestedScrollingEnabled(false);
        // Two or more variants use a two-column grid and a single variant a plain list; for
        // example four variants give two rows of two.
        RecyclerView.LayoutManager layoutManager = variants.size() > 1 ? new PreCachingGridLayoutManager(this, 2) :
                new PreCachingLinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);

        StylesAdapter adapter = new StylesAdapter(this.font, variants);
        // The adapter gets the same variant list that chose the layout manager.
        rv.setAdapter(adapter);
    }
}
