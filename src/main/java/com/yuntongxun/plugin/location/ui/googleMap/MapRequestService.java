/*
 * Retrofit interface with one GET call to the nearby place search JSON path, returning the raw
 * response body.
 */
package com.yuntongxun.plugin.location.ui.googleMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface MapRequestService {

    @GET("/api/place/nearbysearch/json?location=" )
    Call<ResponseBody> getMapsList();




}
