package caldaza.typeface.download;

/**
 * This is the listener for all downloads of a specific font of the Font object
 * listens to VariantDownloader, FontDownloadTask, DownloadTaskBuilder, BulkDownloadDialog
 */
public interface DownloadListener {
    /**
     * fontId is the Font's id. onComplete carries one variant's file path and name.
     */
    void onStart(int fontId);
    void onComplete(int fontId, String path, String filename);
    void onProgress(int progress);
    void onError(int fontId);
}
