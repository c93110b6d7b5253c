/*
 * Downloads font variant files from their links into the font's folder and reports through a
 * DownloadListener. It has two modes. Built with a variant, start fetches that single file. Built
 * with null, download chains through font.variants one at a time, skipping files already on disk
 * and starting the next only after the previous one completes. Each fetch enqueues a Retrofit
 * call, streams the body to disk on a background thread, and posts the result to the main thread.
 * cancel sets a flag that silences later callbacks and stops the chain.
 */
package caldaza.typeface.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import caldaza.commonlib.Util;
import caldaza.typeface.model.Font;
import caldaza.typeface.model.Variant;

public class VariantDownloader {

    private final Activity activity;
    private DownloadListener listener;
    /**
     * url, fileName and filePath are reassigned by downloadVariant, so during a chain they
     * describe the file currently being fetched.
     */
    private String url;
    private String filePath;
    private long contentLength;
    private long bytesRead;
    private Call<ResponseBody> call;
    private boolean canceled;
    private final int fontId;
    private String fileName;

    public VariantDownloader(Activity activity, Font font, Variant variant, DownloadListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.fontId = font.id;
        this.url = variant != null ? variant.link : null;
        this.fileName = variant != null? variant.filename : null;

        // With a null variant, this path is replaced in downloadVariant before any fetch uses it.
        filePath = font.folder + fileName;
        // The folder is created up front so that FileOutputStream can open a file inside it.
        Util.createFolder(font.folder);
    }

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
                if (read == -1) break;

                outputStream.write(fileReader, 0, read);

                bytesRead += read;
                // Progress is sent only when the length is known. For example, 2048 of 8192 bytes
                // gives 25. The product is computed in long, so large files do not overflow. It is
                // sent on the background thread, always to the listener field.
                if (contentLength > 0)
                    listener.onProgress((int) ((bytesRead*100)/contentLength));
            }

            outputStream.flush();

            return true;
        } catch (IOException e) {
            Log.e("RxFDownloader", "writeResponseBodyToDisk: Error: " + e.getMessage());
            deleteFile();

            return false;
        } finally {
            // The copy loop does not stop when cancel is called. A download cancelled mid-write
            // runs to the end and then has its file removed here.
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

        call = new Retrofit.Builder()
                .baseUrl("https://storage.googleapis.com/storage/v1/b/sample_fonts_bucket/o/")
                .build()
                .create(RxDownloadService.class)
                .downloadFileWithDynamicUrlSync(url);

        // onStart fires on the caller's thread before the request is enqueued.
        listener.onStart(fontId);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!canceled && response.isSuccessful()) {
                    new Thread(() -> {
                        boolean result = writeResponseToFile(response.body(), filePath);
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // A cancel that arrives while the file is being written suppresses
                            // both onComplete and onError.
                            if (canceled) return;
                            if (result)
                                listener.onComplete(fontId, filePath, fileName);
                            else
                                listener.onError(fontId);
                        });
                    }).start();
                } else {
                    Log.e("RxFDownloader", "onResponse custom error: Response is not successful");
                    onFailure(call, new Throwable("onResponse custom error: Response is not successful"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!canceled) {
                    Log.e("RxFDownloader", "onFailure: " + t.getMessage());
                    listener.onError(fontId);
                }
            }
        });
    }

    /**
     * Same flow as start, but start, completion and error events go to the argument, while write
     * progress still goes to the listener field set in the constructor.
     */
    private void startWithListener(DownloadListener listener) {

        call = new Retrofit.Builder()
                .baseUrl("https://storage.googleapis.com/storage/v1/b/sample_fonts_bucket/o/")
                .build()
                .create(RxDownloadService.class)
                .downloadFileWithDynamicUrlSync(url);

        listener.onStart(fontId);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!canceled && response.isSuccessful()) {
                    new Thread(() -> {
                        boolean result = writeResponseToFile(response.body(), filePath);
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (canceled) return;
                            if (result)
                                listener.onComplete(fontId, filePath, fileName);
                            else
                                listener.onError(fontId);
                        });
                    }).start();
                } else {
                    String msg = "onResponse: Response is not successful with url + " + url;
                    onFailure(call, new Throwable(msg));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!canceled) {
                    Log.e("RxFDownloader", "onFailure: " + t.getMessage());
                    listener.onError(fontId);
                }
            }
        });
    }

    /**
     * The chain begins at index 0. List.get throws IndexOutOfBoundsException if the font has no
     * variants.
     */
    public void download(Font font, DownloadListener listener) {
        downloadVariant(font, listener, font.variants.get(0));
    }

    private void downloadVariant(Font font, DownloadListener listener, Variant variant) {

        filePath = variant.filePath;
        // A file already on disk is reported and the chain moves on synchronously. With three
        // variants all present, three onComplete calls happen within this one call.
        if (Util.isFileExists(filePath)) {
            listener.onComplete(font.id, filePath, variant.filename);
            downloadNextVariant(font, listener, variant);
        } else {
            this.url = variant.link;
            this.fileName = variant.filename;
            // The target path is rebuilt from the folder and filename, replacing the
            // variant.filePath used for the existence check.
            this.filePath = font.folder + fileName;
            // The wrapper drops progress, forwards start and error, and advances the chain only on
            // completion. An error therefore ends the sequence.
            startWithListener(new DownloadListener() {
                @Override
                public void onStart(int fontId) {
                    listener.onStart(fontId);
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onComplete(int fontId, String path, String filename) {
                    listener.onComplete(fontId, path, filename);
                    downloadNextVariant(font, listener, variant);

                }

                @Override
                public void onError(int fontId) {
                    listener.onError(fontId);
                }
            });
        }
    }

    // Moves on to the following variant until the last one has been handled
    private void downloadNextVariant(Font font, DownloadListener listener, Variant variant) {
        // A cancelled download stops advancing, even from the synchronous skip of files already on
        // disk.
        if (canceled) return;

        final List<Variant> variants = font.variants;
        // The last variant is detected by displayName. With [Regular, Bold, Italic], finishing
        // Bold (index 1) fetches index 2, and finishing Italic ends the chain.
        if (!variant.displayName.equals(variants.get(variants.size() - 1).displayName)) {
            downloadVariant(font, listener, variants.get(variants.indexOf(variant) + 1));

        }
    }

    /**
     * The flag is set before call.cancel. Retrofit then reports the cancelled call through
     * onFailure, which finds the flag set and stays silent. call is null if no fetch has started.
     */
    public void cancel() {
        canceled = true;
        if (call != null) call.cancel();
    }
}
