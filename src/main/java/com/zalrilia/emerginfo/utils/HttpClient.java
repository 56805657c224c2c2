/*
 * Builds one shared Retrofit client on first use and exposes the app's REST endpoints through the
 * HttpService interface. Callers get a service from getHttpService and run the returned Call
 * objects themselves. Requests use OkHttp with a 30-second connect timeout and a 100-second read
 * timeout. JSON is converted by a Gson that reads and writes only @Expose fields.
 */
package com.zalrilia.emerginfo.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrilia.emerginfo.Models.AppVersion;
import com.zalrilia.emerginfo.Models.FacilityModel;
import com.zalrilia.emerginfo.Models.GetFacilityModel;
import com.zalrilia.emerginfo.Models.LoginResponse;
import com.zalrilia.emerginfo.Models.PPEResponse;
import com.zalrilia.emerginfo.Models.TehsilDistrictResponse;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class HttpClient {
    /**
     * This is read only when the client is first built, so changing it after the first
     * getHttpService call has no effect.
     */
    public static String url = "https://api.example/";
    private static Retrofit client;

    /**
     * The Retrofit instance is cached, but each call creates a new service proxy from it.
     */
    public static HttpService getHttpService() {
        if (client == null) {
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .build();
            // Model fields without @Expose are skipped in both directions, and lenient parsing
            // accepts loosely formed JSON.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setLenient().create();
            client = new Retrofit.Builder()
                    .client(okClient)
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            return client.create(HttpService.class);
        } else {
            return client.create(HttpService.class);
        }
    }


    public interface HttpService {
        @FormUrlEncoded
        @POST("Token")
        Call<LoginResponse> Login(
                @Field("Username") String Username,
                @Field("Password") String Password,
                @Field("grant_type") String grant_type
        );

        /**
         * The token string becomes the Authorization header exactly as passed.
         */
        @GET("api/PublicAssesment/GetDivisionByUser")
        Call<List<TehsilDistrictResponse>> getDivision(
                @Header("Authorization") String token
        );

        /**
         * Retrofit URL-encodes id before putting it into the path.
         */
        @GET("api/PublicAssesment/GetDistrict/{id}")
        Call<List<TehsilDistrictResponse>> getDistrict(
                @Header("Authorization") String token,
                @Path("id") String id
        );

        @GET("api/Common/AppVersion")
        Call<AppVersion> getAppVersion();

        @POST("api/PublicAssesment/GetNearHfDistrict")
        Call<PPEResponse> getDashboardCount(
                @Body FacilityModel facilityModel
        );

        @POST("api/PublicAssesment/GetNearHfList")
        Call<GetFacilityModel> GetNearHfList(
                @Body FacilityModel facilityModel
                );

        /**
         * A null Id leaves the query parameter out.
         */
        @GET("api/PublicAssesment/GetNearHfPPE")
        Call<PPEResponse> GetNearHfPPE(
                @Query("Id") String Id
        );


    }


}
