/*
 * Runs a network speed test as a chain of asynchronous steps: a ping step, then a download step,
 * then an upload step. Each step is a CommonStepTask. When a step ends normally, its listener
 * stores the value in the shared static TestResult and starts the next step. On cancel, failure or
 * a detected handover, the listener stops location updates and reports the result so far to the
 * caller's listeners. A shorter flow first sends a HEAD request to choose the principal or
 * secondary server, then runs only a download step. The last known location and the external IP
 * address are filled in by side requests that run alongside the steps.
 */
package com.orange.labs.speedtestcore;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.orange.labs.mrnetworkcore.itf.NetworkUtils;
import com.orange.labs.speedtestcore.connectivity.RetrofitBuilders;
import com.orange.labs.speedtestcore.engine.chunkscleaners.RatioCleaner;
import com.orange.labs.speedtestcore.engine.common.CommonStepTask;
import com.orange.labs.speedtestcore.httpTask.DownloadOkHttpTask;
import com.orange.labs.speedtestcore.httpTask.PingOkHttpTask;
import com.orange.labs.speedtestcore.httpTask.UploadOkHttpTask;
import com.orange.labs.speedtestcore.itf.CommonStepListener;
import com.orange.labs.speedtestcore.itf.LatencyListener;
import com.orange.labs.speedtestcore.itf.SpeedTestConfig;
import com.orange.labs.speedtestcore.itf.SpeedTestCore;
import com.orange.labs.speedtestcore.itf.SpeedTestCoreContext;
import com.orange.labs.speedtestcore.itf.SpeedTestHttpHelper;
import com.orange.labs.speedtestcore.itf.SpeedTestListener;
import com.orange.labs.speedtestcore.model.location.UserLocation;
import com.orange.labs.speedtestcore.model.test.ExtAddress;
import com.orange.labs.speedtestcore.model.test.ExtAddressApi;
import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.labs.speedtestcore.model.test.TestValidator;
import com.orange.labs.speedtestcore.settings.SettingsManager;
import com.orange.labs.speedtestcore.utils.SpeedTestAndroidUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps one instance in a static field. Per-test state (result, validator, running tasks, location
 * client) lives in fields that each launch overwrites, so only one test at a time is tracked.
 */
public class SpeedTestCoreImpl implements SpeedTestCore {

    private static final String TAG = "ST_CoreImpl";
    /**
     * Assigned only on the first call to instance(...). Until then getInstance() returns null.
     */
    private static SpeedTestCoreImpl instance;
    /**
     * Rebuilt from the current config at every launch. It is used for the handover check at the
     * end of each step and for the final validity check in checkTestResult.
     */
    private TestValidator mTestValidator = null;
    /**
     * Static, and replaced at the start of every launch. It is written by every step listener, by
     * the external-address callback and by the last-location callback, which may finish in any
     * order relative to the steps.
     */
    private static TestResult mTestResult;
    private SpeedTestCoreContext speedTestCoreContext = null;
    private SpeedTestHttpHelper speedTestHttpHelper = null;
    /**
     * Null until requestLocationUpdates runs for the first time. That is why stopLocationUpdates
     * checks for null before removing updates.
     */
    private FusedLocationProviderClient mFusedLocationClient = null;


    /**
     * This same object must be passed to both requestLocationUpdates and removeLocationUpdates,
     * because removal matches on the callback registered. Updates it receives are only passed to
     * the super implementation. The stored location comes from retrieveLastLocationForTest
     * instead.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            super.onLocationResult(locationResult);
        }
    };


    /**
     * Held in fields so that stopListeningAndSpeedTests can cancel whichever step is running. Each
     * launch or step start replaces the previous task reference.
     */
    CommonStepTask pingTask, downloadTask, uploadTask ;

    // Default private constructor
    private SpeedTestCoreImpl(SpeedTestCoreContext pSpeedTestCoreContext, SpeedTestHttpHelper pSpeedTestHttpHelper) {
        // Both arguments are stored as given. A null context skips the settings upgrade in init,
        // but most other methods dereference speedTestCoreContext and would fail later.
        speedTestCoreContext = pSpeedTestCoreContext;
        speedTestHttpHelper = pSpeedTestHttpHelper;
        init();
    }

    @Override
    public SpeedTestCoreContext getSpeedTestCoreContext() {
        return speedTestCoreContext;
    }

    @Override
    public  SpeedTestConfig getSpeedTestConfig() {
        return speedTestCoreContext.getSpeedTestConfig();
    }

    public SpeedTestHttpHelper getSpeedTestHttpHelper() {
        return speedTestHttpHelper;
    }

    /**
     * Runs once per instance creation and lets the settings layer migrate stored values for the
     * current app version. It is skipped when no context was provided.
     */
    private void init() {
        if (speedTestCoreContext != null) {
            SettingsManager.getInstance(speedTestCoreContext.getContext()).manageUpgradeVersion();
        }
    }

    /**
     * Lazy creation: only the arguments of the first call are used. Later calls return the
     * existing instance and ignore their arguments, even if those differ.
     */
    public static SpeedTestCore instance(SpeedTestCoreContext pSpeedTestCoreContext, SpeedTestHttpHelper pSpeedTestHttpHelper ) {
        if (instance == null) {
            instance = new SpeedTestCoreImpl(pSpeedTestCoreContext, pSpeedTestHttpHelper);
        }

        return instance;
    }

    /**
     * Does not create the instance. It returns null if instance(...) has never been called.
     */
    public static synchronized SpeedTestCore getInstance() {
        return instance;
    }

    /**
     * Sending is delegated to the manager obtained for this core's context. The boolean comes
     * straight from its sendTest call.
     */
    @Override
    public boolean sendTestResult(TestResult pTestResult) {
        return SpeedTestCoreManager.getInstance(getSpeedTestCoreContext()).sendTest(pTestResult);
    }

    /**
     * Calls cancel(true) on every step task created so far, including ones that already finished,
     * then stops location updates. Each task's onCancelTest listener, if the task fires it,
     * reports FAIL_INTERRUPT_BY_USER to the caller.
     */
    @Override
    public void stopListeningAndSpeedTests() {
        if (pingTask != null) {
            pingTask.cancel(true);
        }
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
        stopLocationUpdates();
    }

    /**
     * Starts the full ping → download → upload chain and returns as soon as the ping task is
     * executed. All results arrive later through the three step listeners and pSpeedTestListener.
     * Any of the four listeners may be null; each callback checks before use.
     */
    @Override
    public void launchSpeedTest(SpeedTestListener pSpeedTestListener, LatencyListener pLatencyListener, CommonStepListener pDownloadStepListener, CommonStepListener pUploadStepListener) {
        Log.d(TAG, ">> launchSpeedTest");

        // Set location infos for test
        requestLocationUpdates();

        // When no helper was injected, a default SpeedTestHttpHelper is created locally. Each step
        // repeats this fallback rather than storing the new helper.
        SpeedTestHttpHelper httpHelper = getSpeedTestHttpHelper();
        // Initialise the result of the SpeedTest
        mTestResult = TestResult.createTestResult(speedTestCoreContext);

        // Must be created before the ping task runs, because every step's onEndTest calls
        // controlHandOver on it.
        mTestValidator  = new TestValidator(speedTestCoreContext.getSpeedTestConfig());

        if ( httpHelper == null ) {
            httpHelper = new SpeedTestHttpHelper();
        }

        // The last location is only requested when the config marks tests as located. mTestResult
        // already exists at this point, so the async success callback always has a result to write
        // into.
        if (getSpeedTestConfig().isTestLocated()) {
            retrieveLastLocationForTest();
        }

        // The ping task receives this core (for config and context) and the helper. Its listener
        // below decides whether the chain continues.
        pingTask =  new PingOkHttpTask(this, httpHelper);
        Log.d(TAG, "Start Ping Task");
        // Only onStartTest of the ping step notifies pSpeedTestListener.onStartTest. The download
        // and upload steps report their start only to their own step listeners.
        pingTask.setListener(new CommonStepListener() {
            public void onStartTest() {
                Log.d(TAG, "Ping onStartTest");
                if (pLatencyListener != null) { pLatencyListener.onStartTest(); }
                if (pSpeedTestListener != null) { pSpeedTestListener.onStartTest(); }
            }

            public void onProgressTest(int progress, int result) {
                Log.d(TAG, "Ping Progress : " + progress + " value: " + result);
                if (pLatencyListener != null) { pLatencyListener.onProgressTest(progress, result); }
            }

            // The handover check comes first, so a ping value is never stored for a test whose
            // network changed. After it passes, the ping is stored and the external-address lookup
            // is fired without waiting; its answer may land in mTestResult at any later point. The
            // latency listener is then told, and the download step starts from inside this
            // callback.
            public void onEndTest(int result, int nbTotalBytesUsed, int usePrincipalUrl) {
                Log.d(TAG, "Ping EndTest: result : " + result + " nbTotalBytesUsed:" + nbTotalBytesUsed + " usePrincipal: " + usePrincipalUrl);
                // check if no handover would have occurred
                if (mTestValidator.controlHandOver(speedTestCoreContext.getContext(), mTestResult.getType())) {
                    // The latency listener is always told about the handover. The result fields
                    // (not correct, handover flag, FAIL_HANDOVER_WIFI status) are only set when
                    // pSpeedTestListener is present.
                    Log.d(TAG, "Handover detected");
                    stopLocationUpdates();
                    if (pLatencyListener != null) { pLatencyListener.onFailTest(TestResult.FAIL_HANDOVER_WIFI); }
                    if (pSpeedTestListener != null) {
                        Log.d(TAG, "Test failing");
                        mTestResult.setTestCorrect(false);
                        mTestResult.setHandover(true);
                        mTestResult.setStatusId(TestResult.FAIL_HANDOVER_WIFI);
                        pSpeedTestListener.onFailTest(mTestResult);
                    }

                    // Returning here ends the chain: neither the download nor the upload step is
                    // created.
                    return;
                }

                // save result
                mTestResult.setPing(result);

                // Recuperer l'info d'ip extaddress
                retrieveIpExtAddress(getSpeedTestConfig().getUsePrincipalUrl());

                // Advert listener
                if (pLatencyListener != null) { pLatencyListener.onEndTest(result, usePrincipalUrl); }

                // Start Download Test
                startDownloadTask(pSpeedTestListener, pDownloadStepListener, pUploadStepListener);
            }

            // Location updates stop first so they don't keep running after the test ends. The
            // status is only written into the result when there is a speed-test listener to
            // receive it.
            public void onCancelTest() {
                Log.d(TAG, "Ping CancelTest");
                stopLocationUpdates();

                // Advert listener
                if (pLatencyListener != null) { pLatencyListener.onCancelTest(); }
                if (pSpeedTestListener != null) {
                    mTestResult.setStatusId(TestResult.FAIL_INTERRUPT_BY_USER);
                    pSpeedTestListener.onCancelTest(mTestResult);
                }
            }

            // The task's own failure code goes to the latency listener. The overall result always
            // gets the fixed FAIL_PING status, whatever the code was.
            public void onFailTest(int code) {
                Log.d(TAG, "Ping FailTest: " + code);
                stopLocationUpdates();

                // Save fail condition
                if (pLatencyListener != null) { pLatencyListener.onFailTest(code); }

                if (pSpeedTestListener != null) {
                    mTestResult.setTestCorrect(false);
                    mTestResult.setStatusId(TestResult.FAIL_PING);
                    pSpeedTestListener.onFailTest(mTestResult);
                }
            }
        });

        // Launch Test
        pingTask.execute(new Integer[]{getSpeedTestConfig().getPingTimeout(),
                                       getSpeedTestConfig().getPingUnitTimeout(),
                                       SpeedTestConstants.PROGRESS_RANGE});
        // Execution is asynchronous, so this log only marks that the ping task was started. It was
        // started with ping timeout, unit timeout and progress range as its three parameters, in
        // that order.
        Log.d(TAG, "<< launchSpeedTest");

    }

    /**
     * Called only from the ping step's successful onEndTest. It builds the download task, wires
     * its listener to start the upload step, and executes it.
     */
    private void startDownloadTask(SpeedTestListener pSpeedTestListener, CommonStepListener pDownloadStepListener, CommonStepListener pUploadStepListener) {
        Log.d(TAG, ">> startDownloadTask");
        SpeedTestHttpHelper httpHelper = getSpeedTestHttpHelper();
        if ( httpHelper == null ) {
            httpHelper = new SpeedTestHttpHelper();
        }
        // The principal/secondary choice is read from the shared config, which microSpeedTest may
        // have changed earlier through setUsePrincipal.
        boolean blnUsePrincipalUrl = getSpeedTestConfig().getUsePrincipalUrl();
        // The cleaner is built from the config's download high and low ratio filters. The
        // iteration constant is the full-test value; the micro test passes its own constant
        // instead.
        downloadTask = new DownloadOkHttpTask(this, blnUsePrincipalUrl, httpHelper, SpeedTestConstants.NUMBER_OF_ITERATIONS_DL_BEFORE_DISPLAY_SPEED_TEST)
                .withCleaner(new RatioCleaner(getSpeedTestConfig().getDownloadRatioHighFilter(), getSpeedTestConfig().getDownloadRatioLowFilter()));
        downloadTask.setListener(new CommonStepListener() {
            public void onStartTest() {
                Log.d(TAG, "downloadTask onStartTest");
                if (pDownloadStepListener != null) { pDownloadStepListener.onStartTest(); }
            }

            public void onProgressTest(int progress, int bytesRead) {
                Log.d(TAG, "downloadTask Progress: " + progress + " value: " + bytesRead);
                if (pDownloadStepListener != null) { pDownloadStepListener.onProgressTest(progress, bytesRead); }
            }

            // On handover, location updates stop, the speed-test listener gets FAIL_HANDOVER_WIFI,
            // and then the download step listener gets the same code. This is the reverse of the
            // ping step, where the step listener is told first.
            public void onEndTest(int result, int nbTotalBytesUsed, int usePrincipalUrl) {
                Log.d(TAG, "DownloadTask onEndTest: result : " + result + " nbTotalBytesUsed: " + nbTotalBytesUsed + " usePrincipalUrl: " + usePrincipalUrl);

                if (mTestValidator.controlHandOver(speedTestCoreContext.getContext(), mTestResult.getType())) {
                    stopLocationUpdates();
                    if (pSpeedTestListener != null) {
                        mTestResult.setHandover(true);
                        mTestResult.setTestCorrect(false);
                        mTestResult.setStatusId(TestResult.FAIL_HANDOVER_WIFI);
                        pSpeedTestListener.onFailTest(mTestResult);
                    }

                    if (pDownloadStepListener != null) {
                        pDownloadStepListener.onFailTest(TestResult.FAIL_HANDOVER_WIFI);
                    }

                    // Returning here means the download rate is not saved and the upload step
                    // never starts.
                    return;
                }

                // Save Download Rate
                mTestResult.setDownloadRate(result);
                // Advert listener of the result.
                if (pDownloadStepListener != null) { pDownloadStepListener.onEndTest(result, nbTotalBytesUsed, usePrincipalUrl); }

                // Launch Upload Test
                startUploadTask(pSpeedTestListener, pUploadStepListener);
            }

            public void onCancelTest() {
                Log.d(TAG, "downloadTask: Cancel");
                stopLocationUpdates();
                // Advert listener
                if (pDownloadStepListener != null) { pDownloadStepListener.onCancelTest(); }
                if (pSpeedTestListener != null) {
                    mTestResult.setStatusId(TestResult.FAIL_INTERRUPT_BY_USER);
                    pSpeedTestListener.onCancelTest(mTestResult);
                }
            }

            // As in the ping step, the step listener gets the task's code, while the overall
            // result gets the fixed FAIL_DOWNLOAD status.
            public void onFailTest(int code) {
                Log.d(TAG, "DownloadTask FailTest: " + code);
                stopLocationUpdates();
                // Save fail condition
                if (pDownloadStepListener != null) { pDownloadStepListener.onFailTest(code); }
                if (pSpeedTestListener != null) {
                    mTestResult.setTestCorrect(false);
                    mTestResult.setStatusId(TestResult.FAIL_DOWNLOAD);
                    pSpeedTestListener.onFailTest(mTestResult);
                }
            }
        });
        // The parameter order the task reads is timeout, thread count, buffer size, progress
        // range.
        downloadTask.execute(new Integer[]{getSpeedTestConfig().getDownloadTimeout(),
                getSpeedTestConfig().getDownloadThreads(),
                getSpeedTestConfig().getDownloadBufferSize(),
                SpeedTestConstants.PROGRESS_RANGE});
        Log.d(TAG, "<< startDownloadTask");

    }

    /**
     * Called only after a download step passed its handover check. The upload task is not told
     * which server to use; it gets its URLs from the core and config.
     */
    private void startUploadTask(SpeedTestListener pSpeedTestListener, CommonStepListener pUploadStepListener) {
        Log.d(TAG, ">> startUploadTask");
        SpeedTestHttpHelper httpHelper = getSpeedTestHttpHelper();

        if ( httpHelper == null ) {
            httpHelper = new SpeedTestHttpHelper();
        }

        // The cleaner uses the upload high and low ratio filters, and the iteration count uses the
        // upload constant.
        uploadTask = new UploadOkHttpTask(this, httpHelper, SpeedTestConstants.NUMBER_OF_ITERATIONS_UL_BEFORE_DISPLAY_SPEED_TEST)
                .withCleaner(new RatioCleaner(getSpeedTestConfig().getUploadRatioHighFilter(), getSpeedTestConfig().getUploadRatioLowFilter()));
            uploadTask.setListener(new CommonStepListener() {
            public void onStartTest() {
                Log.d(TAG, "downloadTask onStartTest");
                if (pUploadStepListener != null) { pUploadStepListener.onStartTest(); }
            }

            public void onProgressTest(int progress, int pResult) {
                Log.d(TAG, "uploadTask Progress: " + progress + " value: " + pResult);
                if (pUploadStepListener != null) { pUploadStepListener.onProgressTest(progress, pResult); }
            }

            // As the last step of the full flow, this method decides the final outcome: handover
            // failure, a validated end, or a validation failure.
            public void onEndTest(int result, int nbTotalBytesUsed, int usePrincipalUrl) {
                Log.d(TAG, "uploadTask onEndTest: result : " + result + " nbTotalBytesUsed: " + nbTotalBytesUsed + " usePrincipalUrl: " + usePrincipalUrl);

                // Location updates stop before the handover check because upload is the final
                // step, so every branch below ends the test.
                stopLocationUpdates();
                if (mTestValidator.controlHandOver(speedTestCoreContext.getContext(), mTestResult.getType())) {
                    if (pSpeedTestListener != null) {
                        mTestResult.setHandover(true);
                        mTestResult.setTestCorrect(false);
                        mTestResult.setStatusId(TestResult.FAIL_HANDOVER_WIFI);
                        pSpeedTestListener.onFailTest(mTestResult);
                    }

                    if (pUploadStepListener != null) {
                        pUploadStepListener.onFailTest(TestResult.FAIL_HANDOVER_WIFI);
                    }

                    // On handover the upload rate is not stored, and checkTestResult is not run.
                    return;
                }

                // Save upload Rate
                mTestResult.setUploadRate(result);

                // Advert listener
                if (pUploadStepListener != null) { pUploadStepListener.onEndTest(result, nbTotalBytesUsed, usePrincipalUrl); }

                // Get server used
                if ( usePrincipalUrl == 0 ) {
                    // A task report of 0 means the principal server was not used, so the secondary
                    // base URL is recorded as the server. For any other value the server field is
                    // left as it is.
                    mTestResult.setSpeedTestServer(getSpeedTestConfig().getBaseSecondaireUrl());
                }

                // Get private ip address of the user
                mTestResult.setIpPrivateAddress(NetworkUtils.getIPAddress(true));

                // Finish the test and publish results if necessary
                if (pSpeedTestListener != null) {
                    // Both branches pass the same result object. On the failure branch,
                    // checkTestResult has already set testCorrect to false and, where a rate was
                    // out of range, the matching status.
                    if (checkTestResult()) {
                        pSpeedTestListener.onEndTest(mTestResult);
                    } else {
                        pSpeedTestListener.onFailTest(mTestResult);
                    }
                }
            }

            public void onCancelTest() {
                Log.d(TAG, "uploadTask: Cancel");
                stopLocationUpdates();

                // Advert listener
                if (pUploadStepListener != null) { pUploadStepListener.onCancelTest(); }
                if (pSpeedTestListener != null) {
                    mTestResult.setStatusId(TestResult.FAIL_INTERRUPT_BY_USER);
                    pSpeedTestListener.onCancelTest(mTestResult);
                }
            }

            public void onFailTest(int code) {
                Log.d(TAG, "uploadTask FailTest: " + code);
                stopLocationUpdates();
                // Save fail condition
                if (pUploadStepListener != null) { pUploadStepListener.onFailTest(code); }

                if (pSpeedTestListener != null) {
                    mTestResult.setTestCorrect(false);
                    mTestResult.setStatusId(TestResult.FAIL_UPLOAD);
                    pSpeedTestListener.onFailTest(mTestResult);
                }
            }
        });
        // The parameter order is timeout, thread count, upload file size, progress range.
        uploadTask.execute(new Integer[]{getSpeedTestConfig().getUploadTimeout(),
                getSpeedTestConfig().getUploadThreads(),
                getSpeedTestConfig().getUploadFileSize(),
                SpeedTestConstants.PROGRESS_RANGE});
        Log.d(TAG, "<< startUploadTask");
    }

    // check if result is correct and update its status otherwise
    public boolean checkTestResult() {
        // Requires a launch to have set mTestResult and mTestValidator. The result passes only
        // when it is still marked correct and the validator accepts it as a whole. If it fails,
        // the download rate is checked before the upload rate. If both rates are out of bounds,
        // the status becomes FAIL_DOWNLOAD_VALUE_OUT_OF_BOUNDS. If both are in bounds, any status
        // already set is kept.
        if (mTestResult.isTestCorrect() && mTestValidator.isTestValid(mTestResult)) {
            mTestResult.setTestCorrect(true);
            Log.v(TAG, "Test is valid, adding usage map");
            return true;
        } else {
            // check if data rates could have changed test validity
            if (!mTestValidator.isDataDLValid(mTestResult.getType(), mTestResult.getDownloadRate(), mTestResult.isHandover())) {
                // Only the first out-of-range rate found sets the status, because of the else-if
                // below.
                mTestResult.setStatusId(TestResult.FAIL_DOWNLOAD_VALUE_OUT_OF_BOUNDS);
            } else if (!mTestValidator.isDataULValid(mTestResult.getType(), mTestResult.getUploadRate(), mTestResult.isHandover())) {
                mTestResult.setStatusId(TestResult.FAIL_UPLOAD_VALUE_OUT_OF_BOUNDS);
            }

            // incorrect test set to false for eventual broadcast in onEndTest
            mTestResult.setTestCorrect(false);

            Log.v(TAG, "Test not valid/correct");

            return false;
        }
    }


    /**
     * Fire-and-forget lookup of the external address. It builds a new OkHttp client and Retrofit
     * instance on every call, using the principal or secondary base URL according to the flag. No
     * step waits for it, and a failure doesn't fail the test.
     */
    private void retrieveIpExtAddress(boolean pUsePrincipalUrl) {
        // http client
        OkHttpClient client = RetrofitBuilders.getErableHttpClientBuilder(
                speedTestCoreContext.getContext(),
                SettingsManager.getInstance(speedTestCoreContext.getContext()).getPuid(),
                speedTestCoreContext.getStoredAppVersionName()
        ).build();

        // retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(pUsePrincipalUrl ? speedTestCoreContext.getSpeedTestConfig().getBasePrincipalUrl() : speedTestCoreContext.getSpeedTestConfig().getBaseSecondaireUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // API
        ExtAddressApi api = retrofit.create(ExtAddressApi.class);
        // The endpoint path passed to the API is the upload URL of the chosen server, not a
        // dedicated address URL.
        Call<ExtAddress> callExtAddress = api.getExtAddress(pUsePrincipalUrl ? speedTestCoreContext.getSpeedTestConfig().getUploadPrincipalUrl() : speedTestCoreContext.getSpeedTestConfig().getUploadSecondaireUrl());
        // enqueue runs the call on a background thread and returns at once. The callbacks below
        // may run after a step has already finished.
        callExtAddress.enqueue(new Callback<ExtAddress>() {
            @Override
            public void onResponse(Call<ExtAddress> call, Response<ExtAddress> response) {
                // The address is stored only for a successful HTTP status with a non-null body.
                // Error codes and transport failures are only logged, leaving the field as
                // createTestResult set it.
                if (response.isSuccessful()) {
                    Log.d(TAG, "retrieveIpExtAddress OK code = " + response.code());
                    if (response.body() != null) {
                        mTestResult.setIpExtAddress(response.body().getRemoteAddress());
                        Log.d(TAG, "retrieveIpExtAddress pResponse.body().getRemoteAddress() = " + response.body().getRemoteAddress());
                    }
                } else {
                    Log.d(TAG, "retrieveIpExtAddress KO code = " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ExtAddress> call, Throwable t) {
                Log.e(TAG, "retrieveIpExtAddress onFailure = " + t);
            }
        });
    }

    /**
     * Starts a download-only test after probing the ping principal URL. Unlike the full flow, the
     * last location is requested here whatever isTestLocated says, though the permission check
     * still applies. pSpeedTestListener.onStartTest fires from the download step rather than from
     * a ping step.
     */
    @Override
    public void launchMicroSpeedTest(SpeedTestListener pSpeedTestListener, CommonStepListener pDownloadStepListener) {
        Log.d(TAG, ">> launchMicroSpeedTest");

        requestLocationUpdates();
        SpeedTestHttpHelper httpHelper = getSpeedTestHttpHelper();

        if ( httpHelper == null )
            httpHelper = new SpeedTestHttpHelper();

        // Initialitation of the SpeedTestResult
        mTestResult = TestResult.createTestResult(speedTestCoreContext);

        mTestValidator = new TestValidator(speedTestCoreContext.getSpeedTestConfig());

        // look for LocationResult
        retrieveLastLocationForTest();

        Log.d(TAG, "Head before MicroSpeedTest to force radio wake up");


        // The probe client uses the ping timeout, in milliseconds, for both connect and read. A
        // slow principal server therefore falls back to the secondary one after that delay.
        final OkHttpClient headOkHttpClient = httpHelper.addInterceptors(new OkHttpClient.Builder())
                .connectTimeout(getSpeedTestConfig().getPingTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(getSpeedTestConfig().getPingTimeout(), TimeUnit.MILLISECONDS)
                .build();

        // HEAD fetches headers only, so the probe costs little data while still opening a
        // connection to the principal ping URL.
        Request.Builder headRequestBuilder = new Request.Builder()
                .url(getSpeedTestConfig().getPingPrincipalUrl())
                .addHeader("User-Agent", getSpeedTestCoreContext().getUserAgent())
                .addHeader("SpeedTest", "New")
                .head();
        Request headRequest = headRequestBuilder.build();


        try {
            // Any HTTP response, including an error status, counts as the principal server being
            // reachable. Only a transport failure (IOException) or an exception thrown while
            // setting up the call switches to the secondary URL.
            headOkHttpClient.newCall(headRequest).enqueue(new okhttp3.Callback()
            {
                @Override
                public void onFailure(okhttp3.Call pCall, IOException pE)
                {
                    Log.d(TAG, "Error use secondary url : Failure : " + pE);
                    microSpeedTest(pSpeedTestListener, pDownloadStepListener, false);
                }

                @Override
                public void onResponse(okhttp3.Call pCall, okhttp3.Response pResponse)
                {
                    microSpeedTest(pSpeedTestListener, pDownloadStepListener, true);
                }
            });
        } catch (Exception e) {
            // This path runs on the caller's thread, while onFailure and onResponse run on an
            // OkHttp background thread. So microSpeedTest may be entered from either.
            Log.d(TAG, "Error use secondary url : exception : " + e);
            microSpeedTest(pSpeedTestListener, pDownloadStepListener, false);
        }
    }

    /**
     * Records the server choice in the config, starts the external-address lookup for that server,
     * and runs a single download task. Its end callback is what completes the micro test.
     */
    private void microSpeedTest(SpeedTestListener pSpeedTestListener, CommonStepListener pDownloadStepListener, boolean pblnUsePrincipalUrl) {
        SpeedTestHttpHelper httpHelper = getSpeedTestHttpHelper();

        if ( httpHelper == null ) {
            httpHelper = new SpeedTestHttpHelper();
        }
        // This writes into the shared config object, so the choice persists. A later full test
        // reading getUsePrincipalUrl will see the value chosen here.
        setUsePrincipal(pblnUsePrincipalUrl);
        retrieveIpExtAddress(getSpeedTestConfig().getUsePrincipalUrl());

        //DownloadTask
        downloadTask = new DownloadOkHttpTask(this, getSpeedTestConfig().getUsePrincipalUrl(), httpHelper, SpeedTestConstants.NUMBER_OF_ITERATIONS_DL_BEFORE_DISPLAY_MICRO_SPEED_TEST)
                .withCleaner(new RatioCleaner(getSpeedTestConfig().getDownloadRatioHighFilter(), getSpeedTestConfig().getDownloadRatioLowFilter()));
        // This is the only step listener in the micro flow, so it also relays onStartTest to the
        // speed-test listener.
        downloadTask.setListener(new CommonStepListener() {
            public void onStartTest() {
                Log.d(TAG, "downloadTask onStartTest");
                if (pDownloadStepListener != null) { pDownloadStepListener.onStartTest(); }
                if (pSpeedTestListener != null) { pSpeedTestListener.onStartTest(); }
            }

            public void onProgressTest(int progress, int pValue) {
                Log.d(TAG, "downloadTask Progress: " + progress + " value: " + pValue);
                if (pDownloadStepListener != null) { pDownloadStepListener.onProgressTest(progress, pValue); }
            }

            // Location updates stop before the handover check, because this download is the only
            // step and every branch ends the test.
            public void onEndTest(int pResult, int pNbTotalBytesUsed, int pPrincipalUrlUsed) {
                Log.d(TAG, "downloadTask onEndTest: result : " + pResult + " nbTotalBytesUsed: " + pNbTotalBytesUsed + " usePrincipalUrl: " + pPrincipalUrlUsed);
                stopLocationUpdates();

                // Unlike the full flow, a handover here is reported only to the speed-test
                // listener; the download step listener is not told.
                if (mTestValidator.controlHandOver(speedTestCoreContext.getContext(), mTestResult.getType())) {
                    if (pSpeedTestListener != null) {
                        mTestResult.setHandover(true);
                        mTestResult.setTestCorrect(false);
                        mTestResult.setStatusId(TestResult.FAIL_HANDOVER_WIFI);
                        pSpeedTestListener.onFailTest(mTestResult);
                    }

                    return;
                }

                // A result of 0 with 0 bytes is treated as no data and routed through this
                // listener's own onFailTest. The step listener then gets FAIL_NO_DATA_RECEIVED and
                // the result gets FAIL_DOWNLOAD. Example: result 0 with 1200 bytes does not match,
                // so a rate of 0 is stored and the test ends normally.
                if (pResult == 0 && pNbTotalBytesUsed == 0) {
                    this.onFailTest(SpeedTestConstants.FAIL_NO_DATA_RECEIVED);
                    return;
                }
                // Save Download Rate
                mTestResult.setDownloadRate(pResult);

                // Get server used
                if ( pPrincipalUrlUsed == 0 ) {
                    mTestResult.setSpeedTestServer(getSpeedTestConfig().getBaseSecondaireUrl());
                }
                // Get private ip address of the user
                mTestResult.setIpPrivateAddress(NetworkUtils.getIPAddress(true));

                // Advert listener of the result.
                if (pDownloadStepListener != null) { pDownloadStepListener.onEndTest(pResult, pNbTotalBytesUsed, pPrincipalUrlUsed); }
                // The result is reported as ended without going through checkTestResult, so no
                // bounds validation is applied to a micro test.
                if (pSpeedTestListener != null) { pSpeedTestListener.onEndTest(mTestResult); }
            }

            public void onCancelTest() {
                Log.d(TAG, "downloadTask: Cancel");
                stopLocationUpdates();

                // Advert listener
                if (pDownloadStepListener != null) { pDownloadStepListener.onCancelTest(); }
                if (pSpeedTestListener != null) {
                    mTestResult.setStatusId(TestResult.FAIL_INTERRUPT_BY_USER);
                    pSpeedTestListener.onCancelTest(mTestResult);
                }
            }

            // This handles task failures and also the no-data case redirected from onEndTest.
            public void onFailTest(int pCode) {
                Log.d(TAG, "downloadTask FailTest: " + pCode);
                stopLocationUpdates();
                // Save fail condition
                if (pDownloadStepListener != null) { pDownloadStepListener.onFailTest(pCode); }
                if (pSpeedTestListener != null) {
                    mTestResult.setTestCorrect(false);
                    mTestResult.setStatusId(TestResult.FAIL_DOWNLOAD);
                    pSpeedTestListener.onFailTest(mTestResult);
                }
            }
        });
        // The parameters are the same as in the full download step: timeout, thread count, buffer
        // size, progress range.
        downloadTask.execute(new Integer[]{getSpeedTestConfig().getDownloadTimeout(),
                                           getSpeedTestConfig().getDownloadThreads(),
                                           getSpeedTestConfig().getDownloadBufferSize(),
                                           SpeedTestConstants.PROGRESS_RANGE});
        Log.d(TAG, "<< launchMicroSpeedTest");
    }

    /**
     * This changes the config returned by getSpeedTestConfig, not a field of this class.
     */
    private void setUsePrincipal(boolean pblnUsePrincipalUrl) {
        getSpeedTestConfig().setUsePrincipalUrl(pblnUsePrincipalUrl);
    }

    /**
     * The client is assigned even when tests are not located, which makes the later null check in
     * stopLocationUpdates pass. Updates are requested only for located tests, and only when at
     * least one of fine or coarse location is granted.
     */
    private void requestLocationUpdates() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(speedTestCoreContext.getContext());

        if (getSpeedTestConfig().isTestLocated()) {
            Log.v(TAG, "Request location updates");
            if (ActivityCompat.checkSelfPermission(speedTestCoreContext.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(speedTestCoreContext.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Could not request location, probably no permission allowed");
            } else {
                // Looper.myLooper() is the looper of the thread calling launch, so callbacks are
                // delivered there. mLocationCallback is the same object that stopLocationUpdates
                // removes.
                mFusedLocationClient.requestLocationUpdates(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY),
                        mLocationCallback,
                        Looper.myLooper());
            }
        }
    }

    /**
     * Uses the same isTestLocated condition as the request, so nothing is removed for tests that
     * never requested updates.
     */
    private void stopLocationUpdates() {
        // the client only exists once a test has requested location updates
        if (getSpeedTestConfig().isTestLocated() && mFusedLocationClient != null) {
            Log.v(TAG, "Test finished, stopping location update");
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    /**
     * Takes a single last-known fix through its own client, separate from mFusedLocationClient. It
     * writes the fix into the current result when the task succeeds. Task failures have no
     * listener and are silently ignored.
     */
    private void retrieveLastLocationForTest() {
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(speedTestCoreContext.getContext());

        // Either fine or coarse permission is enough. Without both, no location is set and the
        // test continues unlocated.
        if (ActivityCompat.checkSelfPermission(speedTestCoreContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(speedTestCoreContext.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // getLastLocation is asynchronous, so the location may be attached after some steps
            // have already run.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                // Got last known location. In some rare situations this can be null.
                                UserLocation userLocation = new UserLocation();
                                // Only fixes whose provider is exactly the GPS provider are marked
                                // GPS. Every other provider, including fused, is recorded as
                                // network.
                                if (location.getProvider() != null && LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                                    userLocation.setLocationType(UserLocation.LOCATION_GPS);
                                    Log.d(TAG, "getLastLocation accuracy : " + location.getAccuracy() + "/" + SpeedTestConstants.ACCURACY);
                                } else {
                                    userLocation.setLocationType(UserLocation.LOCATION_NETWORK);
                                }
                                Log.d(TAG, "getLastLocation accuracy : " + location.getAccuracy() + "/" + SpeedTestConstants.ACCURACY);

                                // The capture is built from altitude, latitude, longitude and
                                // accuracy, plus the two fixed trailing arguments given here.
                                userLocation.setLocationCapture(SpeedTestAndroidUtils.generateLocationCapture(location.getAltitude(), location.getLatitude(), location.getLongitude(), location.getAccuracy(), null, 0));
                                // This guard protects against a callback arriving while the static
                                // result is still null.
                                if (mTestResult != null)
                                    mTestResult.setUserLocation(userLocation);
                            }
                        }
                    });
        }
    }

    private void wakeUpRadio() {

    }


}
