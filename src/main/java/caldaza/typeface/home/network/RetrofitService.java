/*
 * Retrofit interface with three GET calls on absolute URLs, which override any base URL. One
 * fetches a font list parsed into CloudFontResponse, one fetches untyped metadata, and one queries
 * web fonts with a sort parameter.
 */
package caldaza.typeface.home.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetrofitService {

    @GET("https://storage.googleapis.com/storage/v1/b/example_bucket/o/fonts.json")
    Call<CloudFontResponse> getFonts();

    @GET("https://www.googleapis.com/storage/v1/b/example_bucket/o/fonts.json")
    Call<Object> getJsonMetadata();

    @GET("https://www.googleapis.com/webfonts/v1/webfonts?key=YOUR_API_KEY")
    Call<Object> getGoogleFonts(@Query("sort") String sortOrder);
}
