/*
 * Finds installed packages whose names contain the font package prefix, lists them in a
 * confirmation dialog, and on approval uninstalls each one through a root shell in its own
 * background task, with all tasks sharing one progress dialog. It also offers a soft reboot that
 * deletes the files in the theme fonts directory and then kills zygote. For the font pack, it
 * reads the zip entry names inside the pack's APK on a background thread and hands the resulting
 * font names to a callback on the handler. That callback either offers to uninstall a single-font
 * pack or opens the edit screen. The only state kept is the activity, which supplies the package
 * manager, dialogs, handler and activity starts.
 */
package caldaza.typeface.home.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zeroturnaround.zip.ZipUtil;

import caldaza.commonlib.Util;
import caldaza.typeface.commons.BaseActivity;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.home.activity.SubstratumEditActivity;
import eu.chainfire.libsuperuser.Shell;

public class ThemeUninstaller {

    /**
     * Used for every lookup, dialog, toast and activity start here; its handler also runs the
     * delayed reboot command and the font-list callback.
     */
    private final BaseActivity activity;

    public ThemeUninstaller(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds the candidate list before showing anything; with no matches the user gets a plain
     * notice instead of the confirmation dialog.
     */
    public void showUninstallDialog() {
        String appName = Util.getAppName(activity);
        // Entries are stored as "appName:packageName" so the list sorts by app name
        List<String> packages = new ArrayList<>();
        List<ApplicationInfo> installedApplications = activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : installedApplications) {
            String packageName = applicationInfo.packageName;
            // contains, not startsWith, so the prefix may appear anywhere in the package name.
            if (packageName.contains(UiHelper.fontPackagePrefix)) {
                packages.add(Util.getAppName(activity, packageName) + ":" + packageName);
            }
        }

        // Because the app name comes first, this orders by app name ignoring case, e.g. "lato:p.b"
        // sorts before "Roboto:p.a".
        Collections.sort(packages, String.CASE_INSENSITIVE_ORDER);
        // Message body for the dialog, one line per matched package, in the sorted order.
        StringBuilder themes = new StringBuilder();
        for (String font : packages) {
            themes.append(Util.getStartString(font, ":")).append("\n");
        }


        if (!packages.isEmpty()) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle("Note")
                    .setMessage("Warning: Apply system fonts before proceeding with this action!\n" +
                            "\n" +
                            "Below " + appName + " themes will be uninstalled:\n" +
                            "\n" + themes.toString())
                    .setPositiveButton("Uninstall", (dialog, which) -> {
                        // Root is checked only when the user confirms, so a device without root
                        // still sees the list and then gets the denied toast.
                        if (Shell.SU.available()) {
                            // One non-cancelable dialog is passed to every task; the first task
                            // shows it and the last one dismisses it.
                            ProgressDialog progressDialog = new ProgressDialog(activity);
                            progressDialog.setCancelable(false);
                            // installedList holds, in the same sorted order, the value each
                            // UninstallTask passes to "pm uninstall".
                            List<String> installedList = new ArrayList<>();
                            for (String installed : packages) {
                                installedList.add(Util.getEndString(installed, ":"));
                            }
                            // Position is 1-based from indexOf, e.g. the third of five packages
                            // gets (3/5). AsyncTask.execute runs tasks one after another on the
                            // serial executor, so the task with position == total finishes last.
                            for (String installed : installedList) {
                                new UninstallTask(progressDialog, installed,
                                        installedList.indexOf(installed) + 1,
                                        installedList.size()).execute();
                            }
                        } else {
                            UiHelper.showRootDeniedToast(activity);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();

            // The message view only exists after show(), so the smaller text size must be applied
            // after the dialog is displayed.
            TextView textView = alertDialog.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setTextSize(13);
            }
        } else {
            UiHelper.showDialog(activity, null, "No " + appName + " themes installed", "Ok", null);
        }
    }

    /**
     * Needs the user's confirmation and root; without root only the denied toast appears and
     * nothing is deleted.
     */
    public void softRebootDevice() {
        UiHelper.showDialogWithListener(activity, null, "Click confirm to proceed", "Confirm", () -> {
            if (Shell.SU.available()) {
                // The 2500 ms delay on the activity's handler lets the toast appear before killing
                // zygote restarts the Android framework.
                Shell.SU.run("rm /data/system/theme/fonts/*");
                Util.shortToast(activity, "Soft rebooting device");
                Util.delayedAction(2500, activity.getHandler(), () -> Shell.SU.run("killall zygote"));
            } else {
                UiHelper.showRootDeniedToast(activity);
            }
        });
    }

    /**
     * Uninstalls one package as root, reporting its place in the batch on the shared progress
     * dialog.
     */
    static class UninstallTask extends AsyncTask<Void, String, Void> {
        ProgressDialog dialog;
        String fontName;
        /**
         * 1-based index of this package in the batch; compared with total to decide who closes the
         * dialog.
         */
        int position;
        int total;

        public UninstallTask(ProgressDialog dialog, String fontName, int position, int total) {
            this.fontName = fontName;
            this.position = position;
            this.total = total;
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            // Every task runs this, but only the first finds the dialog hidden and shows it.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The display name is looked up before the uninstall, while the package is still
            // installed.
            publishProgress(Util.getAppName(dialog.getContext(), fontName));
            Shell.SU.run("pm uninstall " + fontName);
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            String appname = values[0];
            // A name containing "???" leaves the previous message on the dialog.
            if (!appname.contains("???")) {
                dialog.setMessage("Uninstalling (" + position + "/" + total + "):\n" + appname);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.i("BackgroundTask", "Uninstalled: " + fontName);
            // Only the last task closes the shared progress dialog
            if (position == total) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Requires the pack package to be installed; the font names are gathered asynchronously before
     * either branch runs.
     */
    public void editFontPack() {
        if (Util.isPackageInstalled(activity, "caldaza.typeface.substratum")) {
            loadFontNames(fontNames -> {
                // A pack with exactly one font cannot be edited, so only uninstalling is offered;
                // any other count opens the edit screen with the names in EXTRA_FONT_NAMES.
                if (fontNames.size() == 1) {
                    new AlertDialog.Builder(activity)
                            .setMessage("Installed TypeFace font pack contains only a single font hence you can only uninstall the pack.")
                            .setPositiveButton("Uninstall", (dialog, which) -> Util.uninstallApp(activity, "caldaza.typeface.substratum"))
                            .setNegativeButton("Cancel", null)
                            .show();
                } else {
                    Intent customFontsPackEdit = new Intent(activity, SubstratumEditActivity.class)
                            .putStringArrayListExtra("EXTRA_FONT_NAMES", fontNames);
                    activity.startActivity(customFontsPackEdit);
                }
            });
        } else {
            Util.shortToast(activity, "TypeFace font pack not found");
        }
    }

    /**
     * Fills a fresh list on a background thread and delivers it through the activity's handler in
     * postBackground. The callback receives the list only after the whole APK has been iterated;
     * an empty list results when no entry ends in ".zip".
     */
    public void loadFontNames(final FontListCallback callback) {
        final ArrayList<String> fontNames = new ArrayList<>();
        Util.threadedAction(activity.getHandler(), new Util.ThreadListener() {
            @Override
            public void inBackground() {
                // Each font of the pack is bundled as assets/fonts/<name>.zip inside its APK
                ZipUtil.iterate(new File(Util.getApkPath(activity, "caldaza.typeface.substratum")), entry -> {
                    final String fontname = entry.getName();
                    if (fontname.endsWith(".zip")) {
                        // E.g. "assets/fonts/Roboto.zip" becomes "Roboto"; replace removes every
                        // ".zip" occurrence, not only the suffix.
                        fontNames.add(fontname.replace(".zip", "").replace("assets/fonts/", ""));
                    }
                });
            }

            @Override
            public void postBackground(long delay) {
                callback.onFontsLoaded(fontNames);
            }
        });
    }


    /**
     * Receives the names collected by loadFontNames once the background scan is done.
     */
    public interface FontListCallback {
        void onFontsLoaded(ArrayList<String> fontnames);
    }
}
