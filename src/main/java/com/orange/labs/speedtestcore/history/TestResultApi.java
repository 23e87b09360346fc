package com.orange.labs.speedtestcore.history;

import com.orange.labs.speedtestcore.model.test.TestResult;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit interface that posts a test result as the JSON body to the measurement endpoint and
 * returns the raw response body.
 */
public interface TestResultApi {
    @POST("v2/network/measurement")
    Call<ResponseBody> send(@Body TestResult testResult);
}
