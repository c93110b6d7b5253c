/*
 * Shows a blocking progress dialog while a font's variants download in bulk, then reports the
 * outcome through DismissCallback. The anonymous DownloadListener passed to Font.startDownloadBulk
 * drives the dialog. Each completed file advances a percentage. Completion of the last variant, or
 * any error, closes the dialog after a short delay.
 */
package caldaza.typeface.download;

import android.app.ProgressDialog;

import caldaza.commonlib.Util;
import caldaza.typeface.commons.BaseActivity;
import caldaza.typeface.model.Font;

public class BulkDownloadDialog {

    public static void downloadBulk(BaseActivity activity, Font font, boolean applyAfterDownload, DismissCallback callback) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog stays indeterminate until the first file completes, because nothing reports a
        // percentage before then.
        dialog.setIndeterminate(true);
        dialog.show();

        font.startDownloadBulk(activity, applyAfterDownload, new DownloadListener() {
            private long filesCompleted;

            @Override
            public void onStart(int fontId) {
                if (!dialog.isShowing()) dialog.show();
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete(int fontId, String path, String filename) {
                filesCompleted++;
                dialog.setIndeterminate(false);
                // Fraction of variants done: for example, 3 completed of 4 variants gives 0.75 *
                // 100 = 75. The double cast keeps integer division from producing 0.
                dialog.setProgress((int) ((filesCompleted / (double) font.variants.size()) * 100));
                // Finishing is keyed to the filename of the last variant in the list arriving, not
                // to the count reaching the total.
                if (filename.equals(font.variants.get(font.variants.size() -1).filename)) {
                    dismissAndFinish(true);
                }
            }

            @Override
            public void onError(int fontId) {
                dismissAndFinish(false);
            }

            private void dismissAndFinish(boolean success) {
                if (!dialog.isShowing()) return;
                // Waits 750 ms on the activity's handler so the final progress stays visible
                // before the dialog closes and the callback runs.
                Util.delayedAction(750L, activity.getHandler(), () -> {
                    dialog.dismiss();
                    callback.onFinished(success);
                });
            }
        });
    }

    public interface DismissCallback {
        void onFinished(boolean success);
    }
}
