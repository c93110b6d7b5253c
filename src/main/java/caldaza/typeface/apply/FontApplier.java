/*
 * Applies a font system-wide through a root shell. It first offers to back up the current fonts
 * into a zip, then shows a warning, then on a worker thread stages renamed font files in
 * workingDir, remounts /system read-write, copies each .ttf into /system/fonts and kills zygote.
 * Work that blocks on the shell runs off the main thread, and dialogs and toasts are posted back
 * through a main-looper Handler. offerBackupThenApply is the entry point; rebootFailed and
 * progressDialog carry state from the background work to postBackground.
 */
package caldaza.typeface.apply;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import eu.chainfire.libsuperuser.Shell;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import caldaza.commonlib.Util;
import caldaza.typeface.R;
import caldaza.typeface.build.ZipHelper;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.FontStyles;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.model.Font;
import caldaza.typeface.model.Variant;
import caldaza.typeface.model.VariantUtils;

public class FontApplier {

    private static final String TAG = Util.makeTag(FontApplier.class);
    private final Activity activity;
    private final Font font;
    /**
     * Bound to the main looper so background threads can show dialogs and toasts through it.
     */
    private final Handler handler;
    private boolean rebootFailed;
    /**
     * Assigned on the main thread through handler.post, so it is null-checked before each dismiss.
     */
    private ProgressDialog progressDialog;

    public FontApplier(Activity activity, Font font) {
        this.activity = activity;
        this.font = font;
        handler = new Handler(Looper.getMainLooper());
    }

    public void offerBackupThenApply() {
        // The backup prompt appears only while no backup zip exists, so this path never overwrites
        // an earlier backup.
        if (!Util.isFileExists(AppPaths.backupZipPath)) {
            // Shortens the path for display in the message, using the "/0/" marker.
            String pathFromInternalDir = Util.getEndString(
                    AppPaths.backupZipPath,
                    "/0/");

            new AlertDialog.Builder(activity)
                    .setTitle("Backup current fonts")
                    .setMessage("Do you want to backup your current fonts to the backup folder in your " +
                            "phone storage: \n"+pathFromInternalDir+"?\n\nYou can later restore " +
                            "this zip file from recovery to revert to current fonts.")
                    .setPositiveButton(R.string.yes, (dlg, which) -> {
                        ProgressDialog dialog = Util.simpleProgressDialog(
                                activity,
                                "Backing up");

                        // The backup runs on a plain thread because the root shell calls block. A
                        // failed backup ends the flow without showing the apply warning.
                        new Thread(() -> {
                            boolean backedUp = backupStockFonts();
                            handler.post(() -> {
                                dialog.dismiss();
                                if (backedUp) confirmAndApply();
                            });

                        }).start();
                    }).setNegativeButton(R.string.no, (dlg, which) -> {
                // Declining the backup still continues to the apply warning.
                confirmAndApply();
            }).show();

        } else {
            confirmAndApply();
        }
    }

    /**
     * Order matters: the cache and old zip are cleared, the bundled stock_roboto resource is
     * written as the base zip, the device fonts are copied into the cache, and that folder is then
     * added to the zip. The return value decides whether applying continues.
     */
    private boolean backupStockFonts() {
        if (Shell.SU.available()) {
            String cacheDir = AppPaths.backupCacheDir;
            String fontsDir = cacheDir + "system/";
            String backupZip = AppPaths.backupZipPath;

            Util.cleanDirectory(cacheDir);
            Util.deleteFiles(backupZip);

            Resources res = activity.getResources();
            InputStream inputStream = res.openRawResource(R.raw.stock_roboto);

            try {
                org.apache.commons.io.FileUtils.copyInputStreamToFile(
                        inputStream,
                        new File(backupZip)
                );

            } catch (IOException e) {
                // The IOException path returns false without a toast, so the user gets no message.
                return false;
            }

            Util.createFolder(fontsDir);

            // cp -r copies the fonts folder into fontsDir, so the cache holds system/fonts/...
            // under backupCacheDir.
            List<String> output = Shell.SU.run(
                    "cp -r /system/fonts/ " + fontsDir);

            // Shell output is only logged and does not decide success.
            if (output != null && !output.isEmpty()) {
                for (String line : output) {
                    Log.d(TAG, "backupFonts: " + line);
                }
            }

            Log.d(TAG, "backupFonts: Copied stock fonts to " + fontsDir);

            // The zip is extended only when the copy produced files. Otherwise it holds only the
            // bundled resource, and the method still returns true.
            if (Util.isFileExists(fontsDir) &&
                    !Util.isFolderEmpty(fontsDir)) {
                Log.d(TAG, "backupFonts: Updating zip");
                ZipHelper.addFileToZip(
                        backupZip,
                        fontsDir);
            }

            handler.post(() -> Util.shortToast(
                    activity.getApplicationContext(),
                    "Backup successful!"));

            return true;

        } else {
            handler.post(() -> Util.shortToast(
                    activity.getApplicationContext(),
                    "Root access not available!"));

            return false;
        }
    }

    private void confirmAndApply() {
        // Only the neutral button applies; the positive button is labelled cancel and has a null
        // listener, so it just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.warning)

                .setMessage("Root applying is not guaranteed to work and may cause bootloop! " +
                        "Proceed only if you know how to recover from a bootloop! " +
                        "\n\nBy proceeding, you agree and understand that:" +
                        "\n\n1. TypeFace is not responsible for any damage or issues " +
                        "caused to your device." +
                        "\n\n2. You may see boxes or blank spaces for symbols that " +
                        "are not supported by the font. TypeFace cannot fix this.")

                .setNeutralButton("Apply and reboot", (dlg, which) -> {
                    applyAndReboot();

                }).setPositiveButton(R.string.cancel, null).show();
    }

    private void applyAndReboot() {
        Util.threadedAction(handler, new Util.ThreadListener() {
            @Override
            public void inBackground() {
                // A missing root shell sets rebootFailed, and postBackground turns that into a
                // toast instead of the reboot prompt.
                if (Shell.SU.available()) {
                    Log.d(TAG, "inBackground: Root available");

                    // The dialog must be created on the main thread, so it is posted rather than
                    // built here.
                    handler.post(() -> progressDialog = Util.simpleProgressDialog(
                            activity,
                            "Rebooting"));

                    // Copy fonts to workingDir, renaming them to actual names
                    Util.createFolder(AppPaths.workingDir);
                    // Creating and then cleaning the folder makes sure it exists and is empty, so
                    // files left by an earlier font are not copied into /system.
                    Util.cleanDirectory(AppPaths.workingDir);
                    for (Variant variant : font.variants) {
                        String robotoFontName = AppPaths.workingDir +
                                VariantUtils.getRobotoName(variant);

                        Util.copyFile(variant.filePath, robotoFontName);
                    }

                    // Same gap filling as ApplyTask's COPY_FONT_FILES step: every standard name
                    // still missing gets a copy of the default variant.
                    List<String> missingFontNames = new ArrayList<>();
                    for (String robotoFont : FontStyles.robotoFileNames) {
                        String fontPath = AppPaths.workingDir + robotoFont;
                        if (!Util.isFileExists(fontPath)) {
                            missingFontNames.add(robotoFont);
                        }
                    }
                    for (String missingFontName : missingFontNames) {
                        Util.copyFile(
                                font.defaultVariantPath,
                                AppPaths.workingDir + missingFontName);
                    }

                    Util.copyAssetFile(
                            activity,
                            "DroidSansFallback.ttf",
                            AppPaths.workingDir + "DroidSansFallback.ttf");

                    // All commands go to one su run in order: the remount must come before the
                    // copies, and killing zygote comes last.
                    List<String> cmds = new ArrayList<>();
                    cmds.add("mount -o rw,remount /system");
                    // Only .ttf files are copied, including the DroidSansFallback.ttf added above.
                    File[] fonts = new File(AppPaths.workingDir)
                            .listFiles((dir, name) -> name.endsWith(".ttf"));

                    for (File fontFile : fonts) {
                        cmds.add("cp " + fontFile.getPath() + " /system/fonts/" + fontFile.getName());
                    }

                    // Killing zygote restarts the Android runtime, so the app process may end
                    // before postBackground runs.
                    cmds.add("killall zygote");
                    Shell.SU.run(cmds);

                } else {
                    rebootFailed = true;
                    Log.e(TAG, "inBackground: Root access not available");
                }
            }

            @Override
            public void postBackground(long time) {
                // Nothing is shown if the activity is already finishing.
                if (activity.isFinishing()) return;

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (rebootFailed) {
                    Util.shortToast(activity, "Root access not available!");

                } else {
                    showRebootPrompt();
                }
            }
        });
    }

    /**
     * Offers a second soft reboot by killing zygote again, and dismisses the progress dialog if
     * postBackground left it open.
     */
    private void showRebootPrompt() {
        if (!activity.isFinishing() && progressDialog != null) progressDialog.dismiss();

        UiHelper.showDialogWithListener(
                activity,
                "Reboot required",
                "A soft reboot is required for the system to use the updated fonts",
                "Soft reboot", () -> Shell.SU.run("killall zygote")
        );
    }
}
