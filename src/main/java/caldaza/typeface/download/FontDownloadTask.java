/*
 * Downloads every variant of a font in sequence after storage permission and network checks,
 * forwarding events to a DownloadListener. start hands the whole font to a VariantDownloader built
 * without a variant, and its download method walks font.variants from the first entry.
 * clearFilesAndRetry deletes each variant's file off the main thread, then runs start again on the
 * main thread.
 */
package caldaza.typeface.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import caldaza.commonlib.Util;
import caldaza.typeface.R;
import caldaza.typeface.commons.PermissionHelper;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.model.Font;
import caldaza.typeface.model.Variant;

public class FontDownloadTask {

    private Font font;
    private Activity activity;
    private DownloadListener listener;
    private VariantDownloader downloader;

    private static final String TAG = "FontDownloadTask";

    public FontDownloadTask setFont(Font font) {
        this.font = font;
        return this;
    }

    public FontDownloadTask setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public FontDownloadTask setListener(DownloadListener listener) {
        this.listener = listener;

        return this;
    }

    public void start() {
        PermissionHelper.requestStoragePermission(activity, isGranted -> {
            if (isGranted) {
                if (Util.isNetworkAvailable(activity)) {
                    // A null variant leaves the downloader's url and fileName unset here; download
                    // fills them in for each variant it visits.
                    downloader = new VariantDownloader(activity, font, null, listener);
                    downloader.download(font, listener);
                } else {
                    listener.onError(font.id);
                    UiHelper.showConnectionError(activity);
                }
            } else {
                listener.onError(font.id);
                Util.shortToast(activity, activity.getString(R.string.download_error_storage_permission));
            }
        });
    }

    public void clearFilesAndRetry() {
        new Thread(() -> {
            for (Variant v : font.variants) {
                Util.deleteFiles(v.filePath);
            }

            // start is posted back to the main looper because the permission request and UI
            // feedback run from it.
            new Handler(Looper.getMainLooper()).post(this::start);
        }).start();
    }

    /**
     * Null until a granted, online start has created the downloader.
     */
    public VariantDownloader getDownloader() {
        return downloader;
    }
}
