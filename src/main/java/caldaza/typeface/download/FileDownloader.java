package caldaza.typeface.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import f.ad;
import f.x;

import h.b_2;
import h.d_2;
import h.l;
import h.m;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import caldaza.commonlib.Util;

/**
 * Downloads one URL to filePath and reports the outcome through DownloadCallback. Set url,
 * filePath and callback before start().
 */
public class FileDownloader {

    private final Activity activity;
    private DownloadCallback callback;
    private String url;
    private String filePath;
    private long contentLength;
    private long bytesRead;
    private b_2<ad> call;
    private boolean canceled;

    public FileDownloader(Activity activity) {
        this.activity = activity;
    }

    public static FileDownloader from(Activity activity) {
        return new FileDownloader(activity);
    }

    public FileDownloader setUrl(String url) {
        this.url = url;
        return this;
    }

    public FileDownloader setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public FileDownloader setCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Runs off the main thread and copies the body in 4096-byte chunks. It returns true only after
     * the data is flushed.
     */
    private boolean writeResponseToFile(ad body, String filePath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File file = new File(filePath);
        try {
            byte[] fileReader = new byte[4096];

            contentLength = body.b();
            bytesRead = 0;


            inputStream = body.c();
            outputStream = new FileOutputStream(file);

            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) break;

                outputStream.write(fileReader, 0, read);

                bytesRead += read;
            }

            outputStream.flush();

            return true;
        } catch (IOException e) {
            if (!canceled)
                activity.runOnUiThread(() -> callback.onResult(false, null));
            Log.e("RxFDownloader", "writeResponseBodyToDisk: Error: " + e.getMessage());
            // A partial file is removed so it is not later taken for a finished download.
            deleteFile();

            return false;
        } finally {
            // A cancel during the write discards whatever was written.
            if (canceled)
                deleteFile();

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e("RxFDownloader", "writeResponseBodyToDisk: Error while closing streams: " + e.getMessage());
            }
        }
    }

    private void deleteFile() {
        if (Util.isFileExists(filePath))
            Util.deleteFiles(filePath);
    }

    public void start() {
        x client = new x.a_2()
                .a(2000L, TimeUnit.MILLISECONDS)
                .a();

        call = new m.a_2()
                .a("https://storage.googleapis.com/storage/v1/b/sample_fonts_bucket/o/")
                .a(client)
                .a()
                .a(RxDownloadService.class)
                .downloadFileWithDynamicUrlSync(url);

        call.a(new d_2<ad>() {
            @Override
            public void a(b_2<ad> call, l<ad> response) {
                if (!canceled && response.a()) {
                    // The file is written on its own thread, and the result is posted to the main
                    // looper so the callback runs there.
                    new Thread(() -> {
                        boolean result = writeResponseToFile(response.b(), filePath);
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // Checked again because cancellation can happen while the file is
                            // written.
                            if (canceled) return;
                            if (result)
                                callback.onResult(true, filePath);
                            else
                                callback.onResult(false, null);
                        });
                    }).start();
                } else {
                    Log.e("RxFDownloader", "onResponse custom error: Response is not successful");
                    // An unsuccessful response goes through the failure handler, so both cases
                    // report the same way.
                    a(call, new Throwable("onResponse custom error: Response is not successful"));
                }
            }

            @Override
            public void a(b_2<ad> call, Throwable t) {
                if (!canceled) {
                    Log.e("RxFDownloader", "onFailure: " + t.getMessage());
                    callback.onResult(false, null);
                }
            }
        });
    }


    public interface DownloadCallback {
        void onResult(boolean success, String filePath);
    }
}
