package com.orange.labs.speedtestcore;

import android.content.Context;
import android.util.Log;

import com.orange.labs.speedtestcore.connectivity.RetrofitBuilders;
import com.orange.labs.speedtestcore.history.TestResultApi;
import com.orange.labs.speedtestcore.history.TestResultConverter;
import com.orange.labs.speedtestcore.itf.SpeedTestConfig;
import com.orange.labs.speedtestcore.itf.SpeedTestCoreContext;
import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.labs.speedtestcore.settings.SettingsManager;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * SpeedTestCoreManager is a singleton which provides methods to send Speedtest.
 */
public final class SpeedTestCoreManager {
    private static final String TAG = "SpeedTestCoreManager";
    /**
     * Holds the first context passed to getInstance; later calls ignore their argument.
     */
    private static SpeedTestCoreManager sInstance;
    private SpeedTestCoreContext speedTestCoreContext;

    private SpeedTestCoreManager(SpeedTestCoreContext speedTestCoreContext) {
        this.speedTestCoreContext = speedTestCoreContext;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the argument only
     * matters on the first call.
     */
    public static synchronized SpeedTestCoreManager getInstance(SpeedTestCoreContext speedTestCoreContext) {
        if (sInstance == null) {
            sInstance = new SpeedTestCoreManager(speedTestCoreContext);
        }
        return sInstance;
    }

    /**
     * Returns the Context. Returns null if SpeedTestCoreImpl is not instantiated, if SpeedTestCoreContext is null
     * or if Context is null.
     *
     * @return the Context.
     */
    private Context getContext() {
        // The Context comes from SpeedTestCoreImpl's instance, not from the speedTestCoreContext
        // stored here, so the two can differ.
        if (SpeedTestCoreImpl.getInstance() != null && SpeedTestCoreImpl.getInstance().getSpeedTestCoreContext() != null)
            return SpeedTestCoreImpl.getInstance().getSpeedTestCoreContext().getContext();
        return null;
    }

    /**
     * Returns SpeedTestConfig. Returns null if SpeedTestCoreImpl is not instantiated, if SpeedTestCoreContext is null
     * or if SpeedTestConfig is null.
     *
     * @return the SpeedTestConfig.
     */
    public SpeedTestConfig getSettingsForSpeedTest() {
        if (SpeedTestCoreImpl.getInstance() != null && SpeedTestCoreImpl.getInstance().getSpeedTestCoreContext() != null)
            return SpeedTestCoreImpl.getInstance().getSpeedTestCoreContext().getSpeedTestConfig();
        return null;
    }

    /**
     * Sends a test result to the provided service. This method can be called once on the same test result.
     * <p>
     * This method should not be executed on the main thread
     *
     * @param testResult The test result to send
     * @return true if the test result has been saved on the server
     */
    public boolean sendTest(final TestResult testResult) {
        // After a successful send, a second call returns false and makes no request.
        if (testResult.isTestSend()) {
            Log.d(TAG, "Test result already sent");
            return false;
        }
        // Status 1 is set only for correct tests; any other result is sent with its existing
        // status id.
        if (testResult.isTestCorrect()) {
            testResult.setStatusId(TestResult.TEST_OK);
        }
        Log.d(TAG, "sendTest " + testResult);

        // Get the OK HTTP Client builder
        OkHttpClient client = RetrofitBuilders.getErableHttpClientBuilder(
                getContext(), SettingsManager.getInstance(getContext()).getPuid(), speedTestCoreContext.getStoredAppVersionName())
                .build();
        // Build the Retrofit instance
        Retrofit testApiClient = RetrofitBuilders.getErableRetrofitBuilder(
                getContext())
                .addConverterFactory(TestResultConverter.getFactory(speedTestCoreContext))
                .client(client)
                .build();
        // Build the service instance
        TestResultApi service = testApiClient.create(TestResultApi.class);
        Log.d(TAG, "Sending Test Result " + testResult + " status=" + testResult.getStatusId());
        Call<ResponseBody> senderCall = service.send(testResult);
        Response response = null;
        try {
            // execute() blocks until the server answers, so this method must not run on the main
            // thread, where Android rejects network calls.
            response = senderCall.execute();
            Log.d(TAG, "Response=" + response.code());
            // Only a 2xx response marks the result as sent. Other codes leave it unsent, so a
            // later call can retry it.
            if (response.isSuccessful()) {
                Log.d(TAG, "Test Result has been sent successfully");
                testResult.setTestSend(true);
                return true;
            } else {
                Log.e(TAG, "onResponse KO : " + response.code());
            }
        } catch (IOException e) {
            // IO failures are only logged and leave the result unsent. Only IOException is caught;
            // runtime exceptions reach the caller.
            Log.e(TAG, e.toString());
        }
        return false;
    }
}
