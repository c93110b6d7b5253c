/*
 * Runs one named step of a font APK build on a background thread and reports the step name back on
 * the main thread. The Builder collects the options, asks for storage permission, and only creates
 * and executes a task once permission is granted. doInBackground picks the step from taskType, and
 * isCyanogen (fixed at construction) chooses between the two pipelines. Steps share no memory,
 * only the files under AppPaths, so they must run in order, as in the TaskSteps arrays: for
 * example, EXTRACT_SRC unzips what COPY_FILES wrote to sourceZipPath.
 */
package caldaza.typeface.apply;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import kellinwood.security.zipsigner.ZipSigner;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import caldaza.commonlib.Util;
import caldaza.typeface.build.ApkBuilder;
import caldaza.typeface.build.ZipHelper;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.FontStyles;
import caldaza.typeface.commons.PermissionHelper;
import caldaza.typeface.commons.ThemeDetector;
import caldaza.typeface.model.Font;
import caldaza.typeface.model.Variant;
import caldaza.typeface.model.VariantUtils;

public class ApplyTask extends AsyncTask<Void, String, Void> {

    private final Context context;
    /**
     * Must be set before the task runs, because onProgressUpdate and onPostExecute call it without
     * a null check.
     */
    private TaskListener listener;
    private final Font font;
    /**
     * One of the step strings in the switch below; an unmatched value does no work but still
     * triggers both listener callbacks.
     */
    private String taskType;
    private boolean fromPack;
    /**
     * When set, the zip-cleaning step also deletes font zips whose base name is not in keepNames.
     */
    private boolean cleanExceptZips;
    private List<String> keepNames;
    /**
     * Read once in the constructor, so every step of one task sees the same pipeline choice.
     */
    private final boolean isCyanogen;

    public static class Builder {
        private Activity activity;
        private Font font;
        private TaskListener listener;
        private String taskType;
        private boolean fromPack;
        private boolean cleanExceptZips;
        private List<String> keepNames;

        public static Builder newBuilder() { return new Builder(); }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setFont(Font font) {
            this.font = font;
            return this;
        }

        public Builder setFromPack(boolean fromPack) {
            this.fromPack = fromPack;
            return this;
        }

        public Builder setCleanExceptZips(boolean cleanExceptZips, List<String> keepNames) {
            this.cleanExceptZips = cleanExceptZips;
            this.keepNames = keepNames;
            return this;
        }

        public Builder setTaskType(String taskType) {
            this.taskType = taskType;
            return this;
        }

        public Builder setListener(TaskListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * If permission is denied, no task is created and the listener is never called.
         * Builder.this is needed because the lambda has no "this" of its own for the builder.
         */
        public void execute() {
            PermissionHelper.requestStoragePermission(activity, isGranted -> {
                if (isGranted) {
                    ApplyTask applyTask = new ApplyTask(Builder.this);
                    if (fromPack) applyTask.setFromPack(true);
                    // setCleanExceptZips also sets fromPack, so this call can turn fromPack on
                    // even when setFromPack was never called on the builder.
                    if (cleanExceptZips) applyTask.setCleanExceptZips(true, keepNames);
                    if (listener != null) applyTask.setListener(listener);

                    applyTask.execute();
                }
            });
        }
    }

    /**
     * Only context, font and taskType come from the builder here; fromPack, cleanExceptZips,
     * keepNames and listener are applied through the setters afterwards.
     */
    private ApplyTask(ApplyTask.Builder builder) {
        this.context = builder.activity;
        this.font = builder.font;
        this.taskType = builder.taskType;
        isCyanogen = ThemeDetector.isCyanogenInstalled(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A task cancelled before it starts does no work, and onPostExecute then skips the
        // completion callback.
        if (!isCancelled()) {
            Log.i("Task", "doInBackground: " + taskType);
            // Delivered to onProgressUpdate on the main thread before the step's work starts.
            publishProgress(taskType);

            switch(taskType) {
                case "CLEAN":
                    // Records the working directory in the Crashlytics log so a crash during
                    // cleanup shows which path was involved.
                    Crashlytics.log("Paths.workingDir = " + AppPaths.workingDir);
                    Util.cleanDirectory(AppPaths.workingDir);
                    Util.cleanDirectory(AppPaths.apksDir);
                    break;

                case "COPY_FILES":
                    if (isCyanogen) {
                        // Both branches write to the same sourceZipPath, so later steps read one
                        // path whichever asset was copied.
                        Util.copyAssetFile(context, "source.zip", AppPaths.sourceZipPath);
                    } else {
                        Util.copyAssetFile(context, "substratum.zip", AppPaths.sourceZipPath);
                    }
                    break;

                case "EXTRACT_SRC":
                    if (isCyanogen) {
                        ZipHelper.unzip(AppPaths.sourceZipPath, AppPaths.srcDir);
                    } else {
                        // Without the isCyanogen flag nothing is unzipped; the step only creates
                        // the folder that the font steps write into.
                        Util.createFolder(AppPaths.assetFontsDir);
                    }
                    break;

                case "COPY_FONT_FILES":
                    if (font != null) {
                        if (isCyanogen) {
                            // When isCyanogen is true, fonts.xml and the manifest are generated
                            // and the font folder is copied unchanged. Otherwise the files are
                            // renamed to Roboto names, as FontApplier does.
                            FontConfigWriter.writeFontsXml(font);
                            FontConfigWriter.writeManifest(context, font);
                            Util.copyDirectory(font.folder, AppPaths.assetFontsDir);
                        } else {
                            // Copy fonts to activeFontDir, renaming them to actual names
                            for (Variant variant : font.variants) {
                                String robotoFontName = AppPaths.activeFontDir +
                                        VariantUtils.getRobotoName(variant);

                                Util.copyFile(variant.filePath, robotoFontName);
                            }

                            // Fills gaps in the standard file set: if the font supplies only
                            // regular and bold, every other name in FontStyles.robotoFileNames
                            // receives a copy of font.defaultVariantPath.
                            List<String> missingFontNames = new ArrayList<>();
                            for (String robotoFont : FontStyles.robotoFileNames) {
                                String fontPath = AppPaths.activeFontDir + robotoFont;
                                if (!Util.isFileExists(fontPath)) {
                                    missingFontNames.add(robotoFont);
                                }
                            }
                            for (String missingFontName : missingFontNames) {
                                Util.copyFile(
                                        font.defaultVariantPath,
                                        AppPaths.activeFontDir + missingFontName);
                            }

                            // The fallback font is copied from the app's assets in addition to the
                            // font's own files.
                            Util.copyAssetFile(
                                    context,
                                    "DroidSansFallback.ttf",
                                    AppPaths.activeFontDir + "DroidSansFallback.ttf");
                        }
                    }
                    break;

                case "FIX_SUBSTRATUM_PREVIEWS":
                    // RobotoFontCopier only writes files that do not exist yet, so the files
                    // copied by COPY_FONT_FILES are kept.
                    if (font != null) RobotoFontCopier.copyRobotoFonts(font);
                    break;

                case "EXTRACT_FONTS_FROM_SUBSTRATUM_PACK":
                    if (fromPack) {
                        // Reads the installed APK of package "caldaza.typeface.substratum" and
                        // extracts only its entries under "assets/fonts/".
                        String substratumApk = Util.getApkPath(context, "caldaza.typeface.substratum");
                        ZipHelper.unzipFiltered(substratumApk, "assets/fonts/", AppPaths.srcDir);
                    }
                    break;

                case "MAKE_FONT_ZIP_FOR_SUBSTRATUM":
                    if (font != null) {
                        // For a font named "Lato" this is assetFontsDir + "Lato.zip". An existing
                        // zip is deleted first only when fromPack is set.
                        String fontZip = zipPathFor(font);
                        if (fromPack && Util.isFileExists(fontZip)) {
                            Util.deleteFiles(fontZip);
                        }
                        ZipHelper.zipDirectory(AppPaths.activeFontDir, fontZip, false, null);
                    }
                    break;

                case "CLEAN_FILES_EXCEPT_FONT_ZIPS_FOR_SUBSTRATUM":
                    File base = new File(AppPaths.assetFontsDir);
                    // The first pass deletes every entry whose name lacks ".zip". The second pass
                    // deletes zips whose base name is not in keepNames, so keepNames must be
                    // non-null when cleanExceptZips is set.
                    for (File file : base.listFiles()) {
                        if (!file.getName().contains(".zip")) {
                            file.delete();
                        }
                    }
                    if (cleanExceptZips) {
                        for (File file : base.listFiles()) {
                            // The name "Lato.zip" becomes "Lato" and is kept only if keepNames
                            // contains "Lato". replace removes every ".zip" in the name, not just
                            // the suffix.
                            if (!keepNames.contains(file.getName().replace(".zip", ""))) {
                                file.delete();
                            }
                        }
                    }
                    break;

                case "INJECT_INTO_SUBSTRATUM_APK":
                    // Adds the contents of assetsDir to the zip at sourceZipPath, which COPY_FILES
                    // copied from "substratum.zip" when isCyanogen is false.
                    ZipHelper.addFileToZip(AppPaths.sourceZipPath, AppPaths.assetsDir);
                    break;

                case "APK_BUILD":
                    // Compiles srcDir into unsignedApkPath, passing the path of the installed
                    // "android" package as the framework to build against.
                    new ApkBuilder(
                            context,
                            AppPaths.srcDir,
                            AppPaths.unsignedApkPath,
                            Util.getApkPath(context, "android")).
                            runAapt();
                    break;

                case "COPY_SUBSTRATUM_APK_TO_SDCARD":
                    // Puts the injected zip at unsignedApkPath, the path that SIGN reads.
                    Util.copyFile(AppPaths.sourceZipPath, AppPaths.unsignedApkPath);
                    break;

                case "SIGN":
                    String unsigned = AppPaths.unsignedApkPath;
                    String signed = AppPaths.signedApkPath;
                    signZip(unsigned, signed);
                    break;
            }
        }

        return null;
    }

    /**
     * Font zips are named after font.name alone, so two fonts with the same name share one zip
     * path.
     */
    private String zipPathFor(Font font) {
        return AppPaths.assetFontsDir + font.name + ".zip";
    }

    @Override
    protected void onProgressUpdate(String... stepName) {
        // Only the first value is used; doInBackground publishes a single value, the taskType.
        listener.onProgress(stepName[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (!isCancelled()) {
            listener.onComplete(taskType);
        }
    }

    /**
     * Signing errors are logged and swallowed, so the task still reports completion even when no
     * signed file was written. Uses the ZipSigner "testkey" key mode.
     */
    private void signZip(String unsignedFile, String signedFile) {
        try {
            ZipSigner signer = new ZipSigner();
            signer.setKeymode("testkey");
            signer.signZip(unsignedFile, signedFile);

        } catch (IOException | GeneralSecurityException | InstantiationException |
                IllegalAccessException | ClassNotFoundException e) {
            Log.e("Task", "signZip: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void setFromPack(boolean fromPack) {
        this.fromPack = fromPack;
    }

    /**
     * The flag is also copied into fromPack, so enabling zip cleanup enables pack extraction and
     * zip deletion, and disabling it turns both off.
     */
    public void setCleanExceptZips(boolean cleanExceptZips, List<String> names) {
        setFromPack(cleanExceptZips);
        this.cleanExceptZips = cleanExceptZips;
        keepNames = names;
    }

    /**
     * Both callbacks run on the main thread and receive the task's taskType as stepName.
     */
    public interface TaskListener {
        void onProgress(String stepName);
        void onComplete(String stepName);
    }
}
