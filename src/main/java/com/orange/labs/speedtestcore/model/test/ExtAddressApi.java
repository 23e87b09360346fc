package com.orange.labs.speedtestcore.model.test;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Retrofit interface that fetches an ExtAddress from a full URL given at call time.
 */
public interface ExtAddressApi {
    @GET
    Call<ExtAddress> getExtAddress(@Url String url);
}
