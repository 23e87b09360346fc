/*
 * Estimates HTTP latency as the shortest of up to STEPS timed HEAD requests. doInBackground reads
 * a global timeout, a per-request timeout and a progress range from params. It then sends one
 * untimed warm-up GET; if that fails, both the shared config and this task switch to the secondary
 * URL. Next it times HEAD requests on the same client until five attempts are made or the global
 * timeout has passed, publishing (progress, ms) after each success. The result is {best, -1}, or
 * {-1} when nothing was measured.
 */
package com.orange.labs.speedtestcore.httpTask;

import android.util.Log;

import com.orange.labs.speedtestcore.engine.common.CommonStepTask;
import com.orange.labs.speedtestcore.itf.SpeedTestCore;
import com.orange.labs.speedtestcore.itf.SpeedTestHttpHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Task to download url file in order to compute ping latency measure.
 *
 */
public class PingOkHttpTask extends CommonStepTask {

    /**
     * Expected params order: [timeout, unitTimeout, progressRange].
     */
    private static final int PARAM_PROGRESS_RANGE = 2;
    private static final int PARAM_TIMEOUT = 0;
    private static final int PARAM_UNITTIMEOUT = 1;
    private static final int STEPS = 5;

    private static final String TAG = "PingOkHttpTask";
    private SpeedTestHttpHelper speedTestHttpHelper = null;
    private SpeedTestCore speedTestCore = null;

    /**
     * Ctor
     *
     */
    public PingOkHttpTask(SpeedTestCore speedTestCore, SpeedTestHttpHelper speedTestHttpHelper) {
        super(speedTestCore.getSpeedTestConfig().getPingPrincipalUrl(), speedTestCore.getSpeedTestConfig().getPingSecondaryUrl(),speedTestCore.getSpeedTestConfig().getUsePrincipalUrl());
        this.speedTestCore = speedTestCore;
        this.speedTestHttpHelper = speedTestHttpHelper;
    }

    /**
     * @param params the pingTestTask parameters
     * @return the ping latency in milliseconds
     */
    @Override
    protected Integer[] doInBackground(Integer... params) {
        long time1;
        long ping=0;
        long elapsedTime = 0;
        final int timeout = params[PARAM_TIMEOUT].intValue();
        final int unitTimeout = params[PARAM_UNITTIMEOUT].intValue();
        Log.d(TAG, "timeout=" + timeout);
        Log.d(TAG, "unitTimeout=" + unitTimeout);
        // Initialize progress range Deduce progress increment for ping progress
            mProgressRange = params[PARAM_PROGRESS_RANGE].intValue();
            // For example, a range of 100 gives a step of 20, so progress goes 20, 40 … 100. With
            // a range of 7 the step is 1, and only the final publish reaches 7.
            final int step = mProgressRange/STEPS;
        try {

            onStart();

            final long startTimeGlobal = System.currentTimeMillis();
            // Creating client
            OkHttpClient okClient = speedTestHttpHelper.addInterceptors(new OkHttpClient.Builder())
                    .connectTimeout(unitTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(unitTimeout, TimeUnit.MILLISECONDS).build();



            // Creating warmUpRequest
            Request warmUpRequest = new Request.Builder().url(mUrlToUse)
                    .addHeader("User-Agent", speedTestCore.getSpeedTestCoreContext().getUserAgent())
                    .addHeader("SpeedTest", "New")
                    .get()
                    .build();

            // Executing and reading response
            try {
                // The warm-up is closed and not timed, so its cost stays out of the ping figures.
                Response warmUpResponse = okClient.newCall(warmUpRequest).execute();
                Log.d(TAG, "Download before ping OK : respCode : " + warmUpResponse.code());
                warmUpResponse.close();
            } catch (IOException e) {
                Log.d(TAG, "Error use secondary url : exception : " + e);
                // Writing the shared config also sends later tasks that read getUsePrincipalUrl to
                // the secondary URL. usePrincipalUrl(false) switches this task before the HEAD
                // request is built from mUrlToUse.
                speedTestCore.getSpeedTestConfig().setUsePrincipalUrl(false);
                usePrincipalUrl(false);
            }

            // Creating okRequest
            Request okRequest = new Request.Builder().url(mUrlToUse)
                    .addHeader("User-Agent", speedTestCore.getSpeedTestCoreContext().getUserAgent())
                    .head().build();

            // Executing and reading response
            int pingNb = 0 ;
            // elapsedTime is updated only after a successful request, so timed-out attempts do not
            // advance it; pingNb still bounds the loop to five attempts.
            while (pingNb < STEPS && elapsedTime < timeout) {
                try {
                    // On cancellation the method returns null rather than an array.
                    if (isCancelled()) {
                        mContinue = false;
                        return null;
                    }
                    final long startTime = System.currentTimeMillis();
                    okClient.newCall(okRequest).execute();
                    time1 = System.currentTimeMillis() - startTime;

                    // A ping of 0 means no sample yet. A 0 ms sample therefore leaves it at 0, and
                    // the next sample takes its place; for example, 0 ms then 12 ms gives 12.
                    if (ping==0)
                        ping = time1;
                    else
                        ping = Math.min(ping, time1);
                    Log.v(TAG, "Ping n°"+pingNb + "=" + time1 + " ms");
                    elapsedTime = System.currentTimeMillis() - startTimeGlobal;
                    publishProgress((pingNb+1)*step, (int) time1);
                } catch(SocketTimeoutException ste) {
                    Log.v(TAG, "Ping n°"+pingNb + "= timeout");
                    Log.w(TAG, Log.getStackTraceString(ste));
                }
                pingNb++;
            }
        }
        catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        // Callers see a one-element array {-1} on failure, or a two-element array whose first
        // element is the best ping in ms.
        if(ping == 0 ){
            return new Integer[]{Integer.valueOf(-1)};
        }else {
            // Report full progress with the best ping
            publishProgress(mProgressRange, (int) ping);
            return new Integer[]{Integer.valueOf((int) ping), Integer.valueOf(-1)};
        }
    }
}
