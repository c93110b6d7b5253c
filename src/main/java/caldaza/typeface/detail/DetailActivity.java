/*
 * Shows one font passed in the launching Intent: a live preview whose typeface follows the chosen
 * variant, whose text follows a preset or saved custom text, and whose size follows a seek bar.
 * onCreate binds the views, unwraps the Font, fills the stats, then wires the spinners, preview
 * watcher and action buttons in that order, because the preview watcher reads the text-type
 * spinner. Choosing a variant that isn't on disk starts a download whose listener drives a
 * progress bar and the Font's isLoading and isError flags, and applyVariant turns those flags into
 * which layout is visible. Apply either opens the apply screen or bulk-downloads first.
 */
package caldaza.typeface.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.parceler.Parcels;

import caldaza.commonlib.Prefs;
import caldaza.commonlib.Util;
import caldaza.typeface.R;
import caldaza.typeface.commons.BaseActivity;
import caldaza.typeface.commons.LoginHelper;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.download.BulkDownloadDialog;
import caldaza.typeface.download.DownloadListener;
import caldaza.typeface.model.FavoritesManager;
import caldaza.typeface.model.Font;
import caldaza.typeface.model.FontStats;
import caldaza.typeface.model.FontStatManager;
import caldaza.typeface.model.FontUtils;
import caldaza.typeface.model.Variant;
import caldaza.typeface.model.VariantUtils;

public class DetailActivity extends BaseActivity {
    @BindView(R.id.btnAbout) LinearLayout btnAbout;
    @BindView(R.id.btnApply) LinearLayout btnApply;
    @BindView(R.id.btnFav) LinearLayout btnFav;
    @BindView(R.id.controls_container) ViewGroup controlsLayout;
    @BindView(R.id.dividerActual) View dividerActual;
    @BindView(R.id.dividerProgress) View dividerProgress;
    @BindView(R.id.etPreview) EditText etPreview;
    @BindView(R.id.fontStatsContainer) View fontStatContainer;
    @BindView(R.id.headerContainer) LinearLayout headerContainer;
    @BindView(R.id.ivApply) ImageView ivApply;
    @BindView(R.id.ivFav) ImageView ivFav;
    @BindView(R.id.parentLayout) RelativeLayout parentLayout;
    @BindView(R.id.progressLayout) FrameLayout progressLayout;
    @BindView(R.id.detail_toolbar) Toolbar toolbar;
    @BindView(R.id.tvApply) TextView tvApply;
    @BindView(R.id.tvDownloadStat) TextView tvDownloadStat;
    @BindView(R.id.tvFav) TextView tvFav;
    @BindView(R.id.tvFavStat) TextView tvFavStat;
    @BindView(R.id.tvPremiumOnly) TextView tvPremium;
    @BindView(R.id.tvSizeIndicator) TextView tvSizeIndicator;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvViewsStat) TextView tvViewsStat;

    /**
     * Unwrapped from the launching Intent in onCreate; its isLoading and isError flags are changed
     * by the download listener and read by applyVariant.
     */
    Font font;

    private FavoritesManager favorites;
    /**
     * Kept as a field so isCustomTextSelected can read the current text type from the preview's
     * listeners.
     */
    private Spinner textTypeSpinner;

    private DetailActions actions;

    @Override
    public void onBackPressed() {
        // Any running download for this font is cancelled on every back press, even when back only
        // takes focus off the preview.
        font.cancelDownload();
        // The first back while the preview has focus only moves focus away; a second back leaves
        // the screen.
        if (etPreview != null && etPreview.hasFocus()) {
            focusPreview();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        applyEnterTransition(R.transition.fade_fast);
        setContentView(R.layout.detail_activity);
        // Binding must come before any use of the @BindView fields below.
        ButterKnife.bind(this);
        actions = new DetailActions(this);
        favorites = FavoritesManager.newInstance(this);
        // Parceler unwrap of the extra stored under Font.PARCEL_KEY; every later step reads font,
        // so the launching Intent has to carry it.
        font = Parcels.unwrap(getIntent().getParcelableExtra(Font.PARCEL_KEY));
        // Attaches the font's support info to crash reports.
        Crashlytics.setString("BASIC INFO", UiHelper.buildSupportInfo(this, font));
        if (!font.isPremium) {
            FontStats fontStats = font.fontStats;
            // Cached counts from the Font are shown; the fetched record is only incremented and
            // uploaded, not displayed here.
            tvViewsStat.setText(FontStats.getFormatted(fontStats.views));
            tvFavStat.setText(FontStats.getFormatted(fontStats.likes));
            tvDownloadStat.setText(FontStats.getFormatted(fontStats.downloads));
            FontStatManager.getFirebaseData(font, stats -> {
                                          // No stored record yet: start one from the font so this
                                          // view can still be counted.
                                          if (stats == null) {
                                              stats = FontStatManager.newInstance(font);
                                          }
                                          // Each opening of the screen adds one view and writes
                                          // the record back under the font id.
                                          stats.views++;
                stats.upload(font.id);
                                      }
            );
        } else {
            tvPremium.setVisibility(View.VISIBLE);
            fontStatContainer.setVisibility(View.GONE);
        }
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("");
            }
        }
        // Start in the loading look; applyVariant, reached through the variant spinner's selection
        // callback, switches these two layouts according to font.isLoading.
        progressLayout.setVisibility(View.VISIBLE);
        controlsLayout.setVisibility(View.INVISIBLE);
        tvTitle.setText(font.name);
        headerContainer.setOnClickListener(v -> {
                                               // Sorts the font's subset list in place, then builds
                                               // one line per subset with getProperLang, putting a
                                               // newline between entries but not after the last,
                                               // e.g. two subsets give two lines and one newline.
                                               Collections.sort(font.subsets);
            String languages = "";
                                               for (String subset : font.subsets) {
                String lastSubset = font.subsets.get(font.subsets.size() - 1);
                                                   languages += FontUtils.getProperLang(subset) + (subset.equals(lastSubset) ? "" : "\n");
                                               }
                                               UiHelper.showDialog(this, "Languages supported", languages, getString(R.string.ok), null);
                                           }
        );
        // Order matters: setupPreviewWatcher's listeners call isCustomTextSelected, which reads
        // textTypeSpinner.
        textTypeSpinner = ButterKnife.findById(this, R.id.spTextType);
        setupTextTypeSpinner(textTypeSpinner);
        setupVariantSpinner(ButterKnife.findById(this, R.id.spTextStyles));
        setupSizeSeekBar(ButterKnife.findById(this, R.id.seekbarView));
        setupPreviewWatcher();
        setupActions();
    }

    private void setupActions() {
        if (!font.isPremium) {
            // Favorites and the About page are offered only for non-premium fonts; Apply is wired
            // for all fonts.
            updateFavIcon(favorites.isFavorite(font));
            btnFav.setOnClickListener(v -> {
                                          // Toggling a favorite requires a signed-in user;
                                          // otherwise the sign-in flow is started and its result
                                          // comes back through onActivityResult.
                                          if (LoginHelper.isSignedIn()) {
                                              // toggleFav's return value is used directly as the
                                              // new icon state.
                                              updateFavIcon(favorites.toggleFav(font));
                } else {
                    Util.shortToast(this, "Sign in to save your favorites");
                                              LoginHelper.showSignOutOrLogin(this);
                                          }
                                      }
            );
            btnAbout.setOnClickListener(v -> actions.openCustomTab(FontUtils.getGoogleUrl(font)));
        } else {
            btnFav.setVisibility(View.GONE);
            btnAbout.setVisibility(View.GONE);
        }
        btnApply.setOnClickListener(v -> applyOrDownload());
        refreshApplyState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to LoginHelper so a sign-in started from the favorite button can
        // complete.
        LoginHelper.handleSignInResult(this, requestCode, resultCode, data);
    }

    /**
     * Otto event handler: events arrive as plain strings and only the favorites-update string
     * refreshes the icon.
     */
    @Subscribe
    public void onFavoritesUpdate(String update) {
        if (update.equals("STATUS_FAVORITES_UPDATE")) {
            updateFavIcon(favorites.isFavorite(font));
        }
    }

    private void updateFavIcon(boolean isFavorite) {
        ivFav.setImageResource(isFavorite ? R.drawable.ic_bookmark_black_24px : R.drawable.ic_bookmark_border_black_24px);
    }

    private void applyOrDownload() {
        // Ready means isFontCompletelySaved holds; otherwise the bulk download dialog fetches the
        // font before the apply screen opens.
        if (FontUtils.isFontCompletelySaved(font)) {
            UiHelper.startApplyActivity(this, font);
        } else {
            BulkDownloadDialog.downloadBulk(this, font, false, success -> {
                if (success) {
                    // Stats are kept only for non-premium fonts, matching onCreate.
                    if (!font.isPremium) {
                        FontStatManager.addDownload(font);
                    }
                    // Refreshed before leaving so the button reads Apply when the user comes back.
                    refreshApplyState();
                    UiHelper.startApplyActivity(this, font);
                } else {
                    Util.shortToast(this, getString(R.string.error_while_downloading));
                }
            });
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Report opens the reporting dialog; the redownload item opens the apply screen for
            // this font, the same target Apply uses.
            case R.id.action_report:
                actions.reportFont(font);
                break;
            case R.id.action_redownload:
                UiHelper.startApplyActivity(DetailActivity.this, font);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called at setup, after each variant apply and after a bulk download, so the button's label
     * and icon track whether the whole font is on disk.
     */
    final void refreshApplyState() {
        boolean ready = FontUtils.isFontCompletelySaved(font);
        tvApply.setText(ready ? R.string.apply : R.string.download);
        ivApply.setImageResource(ready ? R.drawable.ic_check_black_24px : R.drawable.ic_file_download_black_24px);
    }

    private void setupPreviewWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only custom text is persisted, so preset text written by the text-type spinner
                // never overwrites the saved custom text.
                if (isCustomTextSelected()) {
                    saveUserText();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // With a preset selected, gained focus is handed straight to the parent layout, which
        // keeps preset text from being edited; with Custom selected, focus toggles the cursor and
        // shows an edit-mode toast.
        etPreview.setOnFocusChangeListener((v, hasFocus) -> {
            if (isCustomTextSelected()) {
                etPreview.setCursorVisible(hasFocus);
                Util.shortToast(this, "Edit mode " + (hasFocus ? "on" : "off"));
            } else {
                focusPreview();
            }
        });
        etPreview.addTextChangedListener(textWatcher);
    }

    private boolean isCustomTextSelected() {
        // Compares against the label literal from getTextTypes; renaming one without the other
        // breaks custom-text handling.
        return textTypeSpinner.getSelectedItem().equals("Custom");
    }

    private void saveUserText() {
        String userText = etPreview.getText().toString();
        // Stored under one fixed key, so a single custom text is shared by every font's preview.
        Prefs.getInstance().saveString("KEY_USER_TEXT", userText);
    }

    private String loadUserText() {
        return Prefs.getInstance().getString("KEY_USER_TEXT", "");
    }

    private void focusPreview() {
        // Taking focus to the parent removes it from the preview, which runs the preview's focus
        // listener.
        parentLayout.requestFocus();
    }

    private void setupVariantSpinner(Spinner spVariants) {
        List<String> labels = new ArrayList<>();
        TypedValue outValue = new TypedValue();
        // Alpha used to dim the preview while its variant isn't applied, read from a dimension
        // resource as a float.
        getResources().getValue(R.dimen.text_alpha_loading_typeface, outValue, true);
        float dimAlpha = outValue.getFloat();
        // Labels keep font.variants' order, so one spinner position indexes both lists, here and
        // in FontSpinnerAdapter.
        for (Variant variant : font.variants) {
            labels.add(variant.displayName);
        }
        spVariants.setAdapter(new FontSpinnerAdapter(font, spVariants, labels));
        spVariants.setSelection(labels.indexOf(VariantUtils.getDefaultVariant(font).displayName));
        spVariants.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Set when a download completes so the next applyVariant fades the preview in once,
            // then cleared.
            boolean resetPending;

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                selectVariant(selectedItemPosition);
            }

            void selectVariant(int selectedItemPosition) {
                // Tries the file on disk first; a download starts only when that fails and none is
                // already running for this font.
                final Variant variant = font.variants.get(selectedItemPosition);
                boolean success = applyVariant(variant);
                // Full divider width captured now; every progress width is computed from it.
                final int width = dividerActual.getWidth();
                if (!(success || font.isLoading)) {
                    font.isLoading = true;
                    // Re-applied after isLoading is set so the progress layout shows before the
                    // download reports back.
                    applyVariant(variant);
                    font.startDownload(DetailActivity.this, variant, new DownloadListener() {
                        @Override
                        public void onStart(int fontId) {
                            // Reset the bar and the error flag and show the loading look again,
                            // since a retry can follow an error.
                            postProgress(0);
                            font.isError = false;
                            font.isLoading = true;
                            applyVariant(variant);
                        }

                        @Override
                        public void onProgress(int progress) {
                            postProgress(progress);
                        }

                        // Scales the progress divider to the given percentage of the full divider width.
                        private void postProgress(final int progress) {
                            // The width change is posted with runOnUiThread so it runs on the main
                            // thread whichever thread reports progress.
                            runOnUiThread(() -> {
                                              // Integer percentage of the captured width, e.g.
                                              // width 400 and progress 25 give 10000 / 100 = 100;
                                              // multiplying first keeps small percentages from
                                              // truncating to 0.
                                              final int newWidth = (width * progress) / 100;
                                              ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(newWidth, dividerProgress.getHeight());
                                              dividerProgress.setLayoutParams(params);
                                          }
                            );
                        }

                        @Override
                        public void onComplete(int fontId, String path, String filename) {
                            Log.d("DetailActivity", "onComplete: fontId: " + fontId + ", destFileName: " + filename);
                            postProgress(0);
                            font.isError = false;
                            font.isLoading = false;
                            // Makes the applyVariant below fade the preview in.
                            resetPending = true;
                            // A finished download whose file still can't be applied is handled
                            // like a failed one, showing the retry dialog.
                            if (!applyVariant(variant)) {
                                onError(fontId);
                            }
                            // A download is counted only once the whole font is on disk, and only
                            // for non-premium fonts.
                            if (FontUtils.isFontCompletelySaved(font) && !font.isPremium) {
                                FontStatManager.addDownload(font);
                            }
                        }

                        @Override
                        public void onError(int fontId) {
                            postProgress(0);
                            font.isError = true;
                            font.isLoading = false;
                            // Re-applied with isLoading false so the controls come back in place
                            // of the progress layout.
                            applyVariant(variant);
                            Log.e("DetailActivity", "onError: font url = " + variant.link);
                            // Retry reruns selectVariant for the same position, which can start a
                            // new download because isLoading is now false; the dialog isn't
                            // cancelable, so one of its two buttons must be chosen.
                            AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this)
                                    .setMessage(R.string.error_fetching_font)
                                    .setNegativeButton(R.string.cancel, null)
                                    .setPositiveButton(R.string.retry, (dialog, which)
                                            -> selectVariant(selectedItemPosition))
                                    .setCancelable(false);
                            // Showing a dialog on a finishing activity fails, so it is skipped
                            // then.
                            if (!isFinishing()) {
                                builder.show();
                            }
                        }
                    });
                }
            }

            // Returns true when the variant's typeface could be applied to the preview.
            boolean applyVariant(Variant variant) {
                // Success needs both the variant's file on disk and setTypeFace accepting it.
                boolean success = false;
                if (FontUtils.isFontDownloaded(variant)) {
                    success = FontUtils.setTypeFace(variant.filePath, etPreview);
                }
                if (resetPending) {
                    UiHelper.fadeIn(etPreview);
                    resetPending = false;
                }
                // Full opacity only when the typeface was applied; otherwise the resource alpha
                // dims the preview.
                etPreview.setAlpha(success ? 1 : dimAlpha);
                // Exactly one of the progress and controls layouts is visible, chosen by
                // font.isLoading.
                progressLayout.setVisibility(font.isLoading ? View.VISIBLE : View.INVISIBLE);
                controlsLayout.setVisibility(font.isLoading ? View.INVISIBLE : View.VISIBLE);
                refreshApplyState();
                return success;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupTextTypeSpinner(Spinner spTextType) {
        final List<String> types = getTextTypes();
        spTextType.setAdapter(new FontSpinnerAdapter(spTextType, types));
        // Paragraph is the initial preview text type.
        spTextType.setSelection(types.indexOf("Paragraph"));
        spTextType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                String previewType = types.get(selectedItemPosition);
                // Presets take focus off the preview and let FontUtils fill it; Custom restores
                // the saved text, which the watcher then saves again unchanged.
                if (!previewType.equals("Custom")) {
                    focusPreview();
                    FontUtils.setPreviewType(previewType, etPreview);
                } else {
                    etPreview.setText(loadUserText());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private List<String> getTextTypes() {
        // Labels double as identifiers: Paragraph and Custom are looked up elsewhere by these
        // exact strings.
        List<String> types = new ArrayList<>();
        types.add("Sentence");
        types.add("Paragraph");
        types.add("Alphabets");
        types.add("Numerals");
        types.add("Custom");
        return types;
    }

    private void setupSizeSeekBar(AppCompatSeekBar sbTextSize) {
        // The seek bar position is the preview size in sp, starting from the EditText's current
        // size converted from pixels.
        int textSize = UiHelper.pxToSp(this, etPreview.getTextSize());
        sbTextSize.setProgress(textSize);
        tvSizeIndicator = ButterKnife.findById(this, R.id.tvSizeIndicator);
        tvSizeIndicator.setText(String.valueOf(textSize));
        sbTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags resize, so the initial setProgress above doesn't re-apply the
                // size.
                if (fromUser) {
                    applyPreviewSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void applyPreviewSize(int textSize) {
        // TextView.setTextSize with a bare number uses sp, the same unit the seek bar holds.
        etPreview.setTextSize(textSize);
        tvSizeIndicator.setText(String.valueOf(textSize));
    }
}
