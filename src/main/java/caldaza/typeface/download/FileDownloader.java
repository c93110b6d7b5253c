/*
 * Downloads one URL to a local path and reports the outcome once through DownloadCallback on the
 * main thread. start builds a Retrofit call with a two-second connect timeout and enqueues it. A
 * successful response is streamed to disk on a new background thread by writeResponseToFile, and
 * its boolean result is posted back to the main looper. Non-successful responses and network
 * failures both end in onResult(false, null). Set url, filePath and callback before calling start.
 */
package caldaza.typeface.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import caldaza.commonlib.Util;

public class FileDownloader {

    private final Activity activity;
    private DownloadCallback callback;
    private String url;
    private String filePath;
    /**
     * Filled by writeResponseToFile from the response body; OkHttp gives -1 when the length is
     * unknown.
     */
    private long contentLength;
    /**
     * Running byte total for the current write, reset to 0 at the start of each write.
     */
    private long bytesRead;
    private Call<ResponseBody> call;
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
     * Returns true only when the whole stream has been read to its end and flushed. On an
     * IOException the partial file is deleted and false is returned. The finally block closes both
     * streams on every path, and a close failure is only logged, so it does not change the
     * returned value.
     */
    private boolean writeResponseToFile(ResponseBody body, String filePath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File file = new File(filePath);
        try {
            byte[] fileReader = new byte[4096];

            contentLength = body.contentLength();
            bytesRead = 0;


            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);

            while (true) {
                int read = inputStream.read(fileReader);
                // read returns -1 at end of stream. Only the bytes actually read are written, so
                // 10000 bytes arrive as 4096, 4096 and 1808.
                if (read == -1) break;

                outputStream.write(fileReader, 0, read);

                bytesRead += read;
            }

            outputStream.flush();

            return true;
        } catch (IOException e) {
            Log.e("RxFDownloader", "writeResponseBodyToDisk: Error: " + e.getMessage());
            deleteFile();

            return false;
        } finally {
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
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(2000L, TimeUnit.MILLISECONDS)
                .build();

        // In Retrofit an absolute URL passed through @Url replaces the base URL, while a relative
        // one is resolved against it.
        call = new Retrofit.Builder()
                .baseUrl("https://storage.googleapis.com/storage/v1/b/sample_fonts_bucket/o/")
                .client(client)
                .build()
                .create(RxDownloadService.class)
                .downloadFileWithDynamicUrlSync(url);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!canceled && response.isSuccessful()) {
                    // On Android, Retrofit delivers enqueue callbacks on the main thread, so the
                    // blocking file write is moved to its own thread.
                    new Thread(() -> {
                        boolean result = writeResponseToFile(response.body(), filePath);
                        // Posting back to the main looper means DownloadCallback always runs on
                        // the UI thread.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (canceled) return;
                            if (result)
                                callback.onResult(true, filePath);
                            else
                                callback.onResult(false, null);
                        });
                    }).start();
                } else {
                    Log.e("RxFDownloader", "onResponse custom error: Response is not successful");
                    // Routing non-2xx responses through onFailure gives callers a single failure
                    // shape: onResult(false, null).
                    onFailure(call, new Throwable("onResponse custom error: Response is not successful"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!canceled) {
                    Log.e("RxFDownloader", "onFailure: " + t.getMessage());
                    callback.onResult(false, null);
                }
            }
        });
    }


    /**
     * The path is the saved file on success and null on failure.
     */
    public interface DownloadCallback {
        void onResult(boolean success, String filePath);
    }
}
