/*
 * Retrofit interface whose methods take a full or relative URL on each call instead of a fixed
 * path.
 */
package caldaza.typeface.download;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import retrofit2.Call;

public interface RxDownloadService {

    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String url);

    @GET
    Call<Object> getFileMetadata(@Url String url);
}
