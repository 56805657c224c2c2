/*
 * Turns each Retrofit call from HttpClient's service into one listener callback through the shared
 * enqueue helper. The division and district calls carry the saved token, read anew on every call
 * so a later login takes effect at once. The count, list and PPE calls send no token. The typed
 * sub-interfaces only fix T so callers can name a listener for each call.
 */
package com.zalrilia.emerginfo.utils;

import com.zalrilia.emerginfo.AppController;
import com.zalrilia.emerginfo.Models.FacilityModel;
import com.zalrilia.emerginfo.Models.GetFacilityModel;
import com.zalrilia.emerginfo.Models.PPEResponse;
import com.zalrilia.emerginfo.Models.TehsilDistrictResponse;
import com.zalrilia.emerginfo.SharedPref;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Enqueues the HttpClient calls the screens make. Each answers its listener on the main thread:
 * onSuccess with the body, or onFailed with the HTTP code (0 when no answer came) and the error
 * text.
 */
public class ServerCalls {

    private static ServerCalls instance;

    /**
     * Created on first use and kept afterwards.
     */
    public static ServerCalls getInstance() {
        if (instance == null)
            instance = new ServerCalls();
        return instance;
    }

    public interface OnResult<T> {
        void onSuccess(T body);
        void onFailed(int errCode, String errBody);
    }

    public interface OnCountsResult extends OnResult<PPEResponse> {}
    public interface OnGeoLvlResult extends OnResult<List<TehsilDistrictResponse>> {}
    public interface OnCrResult extends OnResult<GetFacilityModel> {}
    public interface OnPPEResult extends OnResult<PPEResponse> {}

    public void GetCounts(FacilityModel facilityModel, OnCountsResult listener) {
        enqueue(HttpClient.getHttpService().getDashboardCount(facilityModel), listener);
    }

    public void GetDivision(OnGeoLvlResult listener) {
        enqueue(HttpClient.getHttpService().getDivision(bearer()), listener);
    }

    public void Getdistrict(String code, OnGeoLvlResult listener) {
        enqueue(HttpClient.getHttpService().getDistrict(bearer(), code), listener);
    }

    public void GetNearHfList(FacilityModel facilityModel, OnCrResult listener) {
        enqueue(HttpClient.getHttpService().GetNearHfList(facilityModel), listener);
    }

    public void GetNearHfPPE(String id, OnPPEResult listener) {
        enqueue(HttpClient.getHttpService().GetNearHfPPE(id), listener);
    }

    // The token saved at login, or no Authorization header while none is saved.
    private String bearer() {
        String token = new SharedPref(AppController.getInstance()).GetToken();
        return token == null ? null : "Bearer " + token;
    }

    private <T> void enqueue(Call<T> call, OnResult<T> listener) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A 2xx answer with an empty body, such as 204, goes to onFailed with that code
                // rather than to onSuccess with null.
                if (response.isSuccessful() && response.body() != null) {
                    listener.onSuccess(response.body());
                    return;
                }
                // The status message is the fallback text; the error body, when there is one,
                // replaces it, and a failure while reading it gives the exception's message
                // instead.
                String errBody = response.message();
                try {
                    if (response.errorBody() != null)
                        errBody = response.errorBody().string();
                } catch (IOException e) {
                    errBody = e.getMessage();
                }
                listener.onFailed(response.code(), errBody);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Also reached when a body came but the converter could not read it, so code 0
                // covers that case too.
                listener.onFailed(0, t.getMessage());
            }
        });
    }
}
