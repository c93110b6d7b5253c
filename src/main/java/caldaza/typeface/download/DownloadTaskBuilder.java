/*
 * Fluent builder that fetches one variant of a font after checking storage permission and network,
 * reporting to a DownloadListener. All four setters must be called before start, since the
 * permission callback reads activity, font, variant and listener. A file already on disk is
 * reported as complete at once, without creating a VariantDownloader.
 */
package caldaza.typeface.download;

import android.app.Activity;
import android.util.Log;

import caldaza.commonlib.Util;
import caldaza.typeface.R;
import caldaza.typeface.commons.PermissionHelper;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.model.Font;
import caldaza.typeface.model.Variant;

public class DownloadTaskBuilder {

    private DownloadListener listener;
    private Font font;
    private Variant variant;
    private Activity activity;
    private VariantDownloader task;

    public DownloadTaskBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public DownloadTaskBuilder setFont(Font font) {
        this.font = font;
        return this;
    }

    public DownloadTaskBuilder setVariant(Variant variant) {
        this.variant = variant;
        return this;
    }

    public DownloadTaskBuilder setListener(DownloadListener listener) {
        this.listener = listener;

        return this;
    }

    public DownloadTaskBuilder start() {
        PermissionHelper.requestStoragePermission(activity, isGranted -> {
            if (isGranted) {
                // Network is checked before the file-existence test, so with no connection even a
                // file already on disk is reported through onError.
                if (Util.isNetworkAvailable(activity)) {
                    String path = variant.filePath;

                    if (Util.isFileExists(path)) {
                        listener.onComplete(font.id, path, variant.filename);
                    } else {
                        // With no link, this branch only logs, and the listener receives no
                        // callback.
                        if (variant.link != null) {
                            task = new VariantDownloader(activity, font, variant, listener);
                            task.start();
                        } else {
                            Log.e("RxFDownloadTask", "start: Error - fileUrl is null");
                        }
                    }
                } else {
                    listener.onError(font.id);
                    UiHelper.showConnectionError(activity);
                }
            } else {
                listener.onError(font.id);
                Util.shortToast(activity, activity.getString(R.string.download_error_storage_permission));
            }
        });

        return this;
    }

    /**
     * Returns null until the permission callback has created a downloader. It stays null when the
     * file already exists or the link is missing.
     */
    public VariantDownloader getTask() {
        return task;
    }

}
