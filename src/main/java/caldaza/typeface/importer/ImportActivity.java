/*
 * Runs the font importer screen in two modes, both premium-only. In archive mode the presenter
 * picks a zip, its activity result is forwarded back to the presenter, and the presenter reports
 * extracted file names through onFontsExtracted. In file mode an empty name list builds an adapter
 * whose rows each ask the presenter for a single file. currentStatus, changed only through
 * setStatus, controls visibility, title and toolbar colour, and back steps to the empty state
 * before leaving. Apply takes the fonts assigned in the adapter, asks for a name, and starts the
 * apply screen.
 */
package caldaza.typeface.importer;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

import caldaza.commonlib.Util;
import caldaza.typeface.R;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.BaseActivity;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.commons.custom.PreCachingLinearLayoutManager;
import caldaza.typeface.model.Font;
import caldaza.typeface.premium.PurchaseActivity;

public class ImportActivity extends BaseActivity implements ImportPresenter.FontsExtractedListener {

    @BindView(R.id.rvImport)
    RecyclerView rv;
    @BindView(R.id.btnImportArchive)
    FloatingActionButton fabArchive;
    @BindView(R.id.btnImportFiles)
    FloatingActionButton fabFiles;
    @BindView(R.id.importOptionsContainer)
    View optionsContainer;
    @BindView(R.id.fabApply)
    FloatingActionButton fabApply;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.import_parent)
    View parentContainer;
    private ImportPresenter presenter;
    private ImportSectionedAdapter adapter;
    /**
     * One of "STATUS_EMPTY", "STATUS_FILE_SELECT" or "STATUS_ARCHIVE_EXTRACT"; set in onCreate, so
     * apply and back never see null.
     */
    private String currentStatus;
    /**
     * Kept in a field so entering the empty state can dismiss a pending apply warning.
     */
    private Snackbar snackbar;
    private boolean isPremium;
    /**
     * The last archive handed to onFontsExtracted, used to suggest the font name on apply.
     */
    private File extractedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyEnterTransition(R.transition.explode);
        setContentView(R.layout.import_activity);
        // The activity serves as both context and extraction listener for the presenter.
        presenter = new ImportPresenter(this, this);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        isPremium = UiHelper.isPremium();
        // The import folder is created up front and emptied before each new import, so files from
        // an earlier import do not mix in.
        Util.createFolder(AppPaths.importDir);
        setupClickListeners();
        setStatus("STATUS_EMPTY");
        // Non-premium users get the buy prompt at launch; only premium users get the launcher
        // shortcut.
        if (!isPremium) {
            showPremiumPrompt();
        } else {
            // Launcher shortcut straight into the importer
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

                Intent intent = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, getApplicationContext(), ImportActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                ShortcutInfo shortcut = new ShortcutInfo.Builder(this, "SHORTCUT_ID_IMPORT")
                        .setShortLabel("Import fonts")
                        .setLongLabel("Import fonts from ZIP/APK/TTF/OTF")
                        .setIcon(Icon.createWithResource(this, R.drawable.import_app_shortcut))
                        .setIntent(intent)
                        .build();

                shortcutManager.setDynamicShortcuts(Collections.singletonList(shortcut));
            }
        }
    }

    private void setupClickListeners() {
        fabArchive.setOnClickListener(v -> {
            if (isPremium) {
                Util.cleanDirectory(AppPaths.importDir);
                presenter.pickZipFile();
            } else {
                showPremiumPrompt();
            }
        });
        fabFiles.setOnClickListener(v -> {
            if (isPremium) {
                // Emptying the import folder before picking discards files left from a previous
                // archive.
                Util.cleanDirectory(AppPaths.importDir);
                // An empty file name list makes setupRecyclerView build the manual-pick adapter.
                setupRecyclerView(this, new ArrayList<>());
                setStatus("STATUS_FILE_SELECT", true);
            } else {
                showPremiumPrompt();
            }
        });
        fabApply.setOnClickListener(v -> {
            if (adapter != null) {
                List<FontEntry> installedFonts = adapter.getInstalledFonts();
                // An empty list means no style has a file yet, so a warning replaces the name
                // dialog.
                if (!installedFonts.isEmpty()) {
                    String initialText;
                    // In archive mode the archive name is suggested; in file mode the user starts
                    // from an empty name.
                    if (currentStatus.equals("STATUS_ARCHIVE_EXTRACT")) {
                        initialText = capitalizedBaseName(extractedFile);
                    } else {
                        initialText = "";
                    }
                    presenter.showFontNameDialog(initialText, fontName -> UiHelper.startApplyActivity(this, Font.fromImportFonts(fontName, installedFonts)));
                } else {
                    snackbar = Snackbar.make(v, "Select a font file for atleast one style.", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Dismiss", v1 -> snackbar.dismiss());
                    if (!snackbar.isShownOrQueued()) {
                        snackbar.show();
                    }
                }
            }
        });
    }

    /**
     * Capitalizes only after whitespace, e.g. "roboto-slab.zip" gives base name "roboto-slab" and
     * then "Roboto-slab".
     */
    private String capitalizedBaseName(File extractedFile) {
        return org.apache.commons.lang3.text.WordUtils.capitalize(FilenameUtils.getBaseName(extractedFile.getName()));
    }

    /**
     * Called by the presenter after extraction. input is stored even on failure. A null or empty
     * file name list keeps the current screen and only shows a toast.
     */
    @Override
    public void onFontsExtracted(File input, List<String> fontFileNames, List<String> fontEntryPaths) {
        Log.i("ImportActivity", "onExtracted: ");
        this.extractedFile = input;
        if (fontFileNames != null && !fontFileNames.isEmpty()) {
            // The title is set here because the archive state in setStatus sets only colour and
            // visibility, not the title.
            setTitleText(input.getName());
            setStatus("STATUS_ARCHIVE_EXTRACT", true);
            setupRecyclerView(this, fontFileNames);
        } else {
            Util.shortToast(this, "Error occured while extracting");
        }
    }

    /**
     * A non-empty file name list gives the adapter for extracted files. An empty list gives the
     * presenter-driven adapter for picking each file.
     */
    private void setupRecyclerView(BaseActivity activity, List<String> fontFileNames) {
        Log.i("ImportActivity", "setupRecyclerView");
        // A new layout manager and adapter are attached on every call, replacing whatever list the
        // previous import showed.
        rv.setLayoutManager(new PreCachingLinearLayoutManager(activity));
        rv.setHasFixedSize(true);
        UiHelper.disableChangeAnimations(rv);
        if (!fontFileNames.isEmpty()) {
            adapter = new ImportSectionedAdapter(activity, fontFileNames);
        } else {
            adapter = new ImportSectionedAdapter(activity, presenter);
        }
        rv.setAdapter(adapter);
    }

    private void setStatus(String status) {
        setStatus(status, false);
    }

    /**
     * The status is stored before the switch so an unknown string is still recorded, with no view
     * changes. The empty state always fades in its options regardless of animate.
     */
    private void setStatus(String status, boolean animate) {
        this.currentStatus = status;
        switch (status) {
            case "STATUS_EMPTY":
                rv.setVisibility(View.GONE);
                fabApply.setVisibility(View.GONE);
                optionsContainer.setVisibility(View.VISIBLE);
                setTitleText("");
                // Leaving the list also clears any pending "select a font file" warning.
                if (snackbar != null && snackbar.isShownOrQueued()) {
                    snackbar.dismiss();
                }
                // Dark theme uses blkltlt, any other theme uses prim.
                int emptyRes = ContextCompat.getColor(this, UiHelper.isDarkTheme() ? R.color.blkltlt : R.color.prim);
                UiHelper.setToolbarColor(this, toolbar, emptyRes);
                UiHelper.fadeInDuration(500, optionsContainer);
                break;
            case "STATUS_FILE_SELECT":
                rv.setVisibility(View.VISIBLE);
                fabApply.setVisibility(View.VISIBLE);
                optionsContainer.setVisibility(View.GONE);
                setTitleText("TTF/OTF files");

                // The toolbar takes the tint of the button that led to this state.
                ColorStateList emptyStateList = fabFiles.getBackgroundTintList();
                if (emptyStateList != null) {
                    UiHelper.setToolbarColor(this, toolbar, emptyStateList.getDefaultColor());
                }
                if (animate) {
                    UiHelper.fadeInDuration(500, rv, fabApply);
                }
                break;
            case "STATUS_ARCHIVE_EXTRACT":
                rv.setVisibility(View.VISIBLE);
                fabApply.setVisibility(View.VISIBLE);
                optionsContainer.setVisibility(View.GONE);
                ColorStateList stateList = fabArchive.getBackgroundTintList();
                if (stateList != null) {
                    UiHelper.setToolbarColor(this, toolbar, stateList.getDefaultColor());
                }
                if (animate) {
                    UiHelper.fadeInDuration(500, rv, fabApply);
                }
                break;
        }
    }

    private void setTitleText(String title) {
        UiHelper.setDelayedTitle(this, title);
    }

    private void showPremiumPrompt() {
        // Indefinite and held only locally, so entering the empty state does not dismiss it.
        Snackbar bar = Snackbar.make(parentContainer, "Importer is a premium feature. Buy premium to support the developer!", Snackbar.LENGTH_INDEFINITE);
        bar.setAction("Buy", v -> UiHelper.startActivityWithTransition(this, PurchaseActivity.class));
        if (!bar.isShownOrQueued()) {
            bar.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on; the presenter receives the picked archive or font files this
        // way.
        presenter.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // From either list state, back first returns to the import options; only in the empty
        // state does it leave the activity.
        if (!currentStatus.equals("STATUS_EMPTY")) {
            setStatus("STATUS_EMPTY");
        } else {
            super.onBackPressed();
        }
    }
}
