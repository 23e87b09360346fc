/*
 * Builds diagnostic statistics as DiagParams and posts them as JSON over HTTP on background
 * threads, storing failed items in a local repository for later resending. Each public push path
 * checks the remote boolean "pushStatEnabled" first. buildCommonParams gathers session, identity,
 * customer, connection and decoder data. The pushStat overloads then add service, failure, screen
 * and trace fields before handing off to sendStat. Each send spawns a SendPushStatsRequestThread.
 * On the first failed item, that thread stops sending and stores that item and every later one.
 * initManager resends stored items when the component is enabled and the device has data or WiFi
 * connectivity.
 */
package com.orange.pushstats;

import android.app.Application;

import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ConnectivityType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.devicedetection.IGrdDevice;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.LiveboxInfo;
import com.orange.grd.identity.PreDiagFilter;
import com.orange.pushstats.foundations.RequestConsts;
import com.orange.pushstats.foundations.Utils;
import com.orange.pushstats.model.entities.DiagParams;
import com.orange.pushstats.model.impl.DiagRepository;
import com.orange.tools.logger.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Class managing PUSH stats delivery.
 */
@Singleton
public class PushStatsManager {

    private static final String LOG_TAG = PushStatsManager.class.getName();

    /**
     * 30000 ms, so 30 seconds to establish a connection.
     */
    private static final int CONN_TIMEOUT = 30000;
    /**
     * 30000 ms, so 30 seconds without data before a read times out.
     */
    private static final int SOCKET_TIMEOUT = 30000;

    /**
     * Empty until resetSessionId is called. buildCommonParams copies the current value into each
     * DiagParams.
     */
    private String mCurrentSessionId = "";

    /**
     * Set by the constructor and assigned again from the same scope during member injection.
     */
    @Inject
    Application mApplication;

    @Inject ILiveboxConnectivityManager mConnectivity;
    @Inject IIdentity mIdentity;
    @Inject IErableCenter erableCenter;
    @Inject IDeviceDetection mDeviceDetection;

    /**
     * Opened and closed around each single use, always inside synchronized(this).
     */
    private final DiagRepository mRepository;

    /**
     * The repository is built from the constructor argument because the other injected fields are
     * still null at this point; member injection runs only after construction.
     */
    @Inject
    public PushStatsManager(Application application) {
        this.mApplication = application;
        mRepository = new DiagRepository(mApplication);
    }


    public final void resetSessionId(){
        // Stats built after this call carry the new session id; those built before keep the old
        // one.
        mCurrentSessionId = Utils.generateSession();
    }

    public final String getSessionId(){
        return mCurrentSessionId;
    }


    /**
     * Sends the given params as they are, without adding common fields or trace data.
     */
    public final void pushStat(DiagParams params) {
        if (isEnabled()) {
            sendStat(params);
        } else {
            Logger.d(LOG_TAG, "ignored as component disabled");
        }
    }




    /**
     * Fills only the fields shared by all stats; no isEnabled check is made here. Each field stays
     * null when its source object or value is null.
     */
    public final DiagParams buildCommonParams(){

        // Run before reading the user agent and the device identifier below.
        mIdentity.initUserAgentAndDeviceIdentifier();
        DiagParams diagParams = new DiagParams();

        String currentDate = getCurrentDate();
        String userAgent = mIdentity.getUserAgent();
        String deviceIdentifier = mIdentity.getDeviceIdentifier();
        String customerND = mIdentity.getCustomerInfo() != null ? mIdentity.getCustomerInfo().getNDSupport() : null;
        String email = mIdentity.getValidIdentity() != null ? mIdentity.getValidIdentity().getEmail() : null;

        String modelLB=null;
        String typeAccess = null;
        String typeVOIP = null;
        String typeTV = null;
        String fti = null;
        String typeDecoder = null;

        if(mIdentity.getLiveboxInfo() != null){
            if (mIdentity.getLiveboxInfo().getType() != null) {
                // Raw type and connection mode values are translated through RequestConsts and are
                // only converted when present.
                modelLB = RequestConsts.pushStatConvertLBType(mIdentity.getLiveboxInfo().getType());
            }
            if (mIdentity.getLiveboxInfo().getConnectionMode() != null) {
                typeAccess = RequestConsts.pushStatConvertAccessType( mIdentity.getLiveboxInfo().getConnectionMode());
            }
        }

        if(mIdentity.getCustomerInfo() != null) {
            if (mIdentity.getCustomerInfo().getVoIpAccessType() != null) {
                typeVOIP = RequestConsts.pushStatConvertVOIPType( mIdentity.getCustomerInfo().getVoIpAccessType());
            }
            if (mIdentity.getCustomerInfo().getTvAccessType() != null) {
                typeTV = RequestConsts.pushStatConvertTVType(mIdentity.getCustomerInfo().getTvAccessType());
            }
        }

        LiveboxInfo liveboxInfo = mIdentity.getLiveboxInfo();
        if (liveboxInfo != null) {
            // The fti field carries the PPP login.
            fti = liveboxInfo.getPppLogin();
        }

        // Takes the first connected device whose type is an STB. An empty model name becomes
        // "unknown", and no such device leaves typeDecoder null.
        for(IGrdDevice dev : mDeviceDetection.getDevices()){
            if(dev.isConnected() && dev.getType().isSTB()){
                typeDecoder = dev.getModelName();
                if(typeDecoder.length() == 0){
                    typeDecoder = "unknown";
                }
                break;
            }
        }


        // The session id is the value current at build time, which is "" if resetSessionId has
        // never run.
        diagParams.setIdSession(mCurrentSessionId);
        diagParams.setUserAgent(userAgent);
        diagParams.setDeviceIdentifier(deviceIdentifier);
        diagParams.setCustomerND(customerND);
        diagParams.setTraceDate(currentDate);
        diagParams.setEmail(email);
        diagParams.setModelLB(modelLB);
        diagParams.setTypeVOIP(typeVOIP);
        diagParams.setTypeTV(typeTV);
        diagParams.setTypeAccess(typeAccess);
        diagParams.setFti(fti);
        diagParams.setDecoderModel(typeDecoder);
        return diagParams;
    }


    /**
     * Builds the common params even before the enabled check, which happens in the five-argument
     * pushStat. The location is LOCAL to "HOME", REMOTE to "REMOTEACCESS", and anything else to
     * "".
     */
    public final void pushNonDiagStat(String serviceCode, String failureCode, String screenReference, String traceType) {
        DiagParams diagParams = buildCommonParams();

        if (mConnectivity.getLiveboxAccessType() == AccessType.LOCAL) {
            diagParams.setCustomerLocation("HOME");
        } else if (mConnectivity.getLiveboxAccessType() == AccessType.REMOTE) {
            diagParams.setCustomerLocation("REMOTEACCESS");
        } else {
            diagParams.setCustomerLocation("");
        }

        pushStat(serviceCode, failureCode, screenReference, traceType, diagParams);

    }


    /**
     * Unlike the non-diagnostic path, this checks isEnabled before building the common params.
     */
    public final void pushStat(String serviceCode, String failureCode, String screenReference, String traceType) {
        Logger.d(LOG_TAG, "entering");

        if (isEnabled()) {
            String alternateCode = "";
            // The alternate code is the filter code only for "PREDIAGNOSTIC" traces with an active
            // filter; otherwise it stays "".
            if (traceType.equals("PREDIAGNOSTIC")) {
                PreDiagFilter preDiagFilter = mIdentity.getPreDiagFilter();
                if (preDiagFilter != null && preDiagFilter.isFiltered()) {
                    alternateCode = preDiagFilter.getCode();
                }
            }

            DiagParams diagParams = buildCommonParams();

            diagParams.setServiceCode(serviceCode);
            // For the "MONWIFI" service the failureCode argument is stored as the resolution mode
            // rather than as the failure code.
            if (serviceCode.equals("MONWIFI")) {
                diagParams.setResolutionMode(failureCode);
            } else {
                diagParams.setFailureCode(failureCode);
            }
            diagParams.setScreenReference(screenReference);
            diagParams.setTraceType(traceType);
            diagParams.setPreDiagFilter(alternateCode);

            sendStat(diagParams);
        } else {
            Logger.d(LOG_TAG, "ignored as component disabled");
        }


    }

    /**
     * A missing constant (null) counts as disabled.
     */
    private boolean isEnabled() {
        Boolean isEnabled = erableCenter.getBooleanConstant("pushStatEnabled");
        return isEnabled != null ? isEnabled : false;
    }


    /**
     * The caller supplies params, usually from buildCommonParams. A null value is replaced by an
     * empty DiagParams, so that stat carries no common fields.
     */
    public final void pushStat(String serviceCode, String failureCode, String screenReference, String traceType, DiagParams diagParams) {
        Logger.d(LOG_TAG, "entering");

        if (isEnabled()) {

            String alternateCode = "";
            if (diagParams == null) {
                diagParams = new DiagParams();
            }

            if (traceType.equals("PREDIAGNOSTIC")) {
                PreDiagFilter preDiagFilter = mIdentity.getPreDiagFilter();
                if (preDiagFilter != null && preDiagFilter.isFiltered()) {
                    alternateCode = preDiagFilter.getCode();
                }
            }


            diagParams.setServiceCode(serviceCode);
            if (serviceCode.equals("MONWIFI")) {
                diagParams.setResolutionMode(failureCode);
            } else {
                diagParams.setFailureCode(failureCode);
            }
            diagParams.setScreenReference(screenReference);
            diagParams.setTraceType(traceType);
            diagParams.setPreDiagFilter(alternateCode);

            sendStat(diagParams);
        } else {
            Logger.d(LOG_TAG, "ignored as component disabled");
        }

        Logger.d(LOG_TAG, "returning");
    }

    /**
     * Resends stored stats only when enabled and on data or WiFi. Either condition failing logs
     * the same message.
     */
    public final void initManager() {
        Logger.d(LOG_TAG, "entering");
        if (isEnabled() && isConnected()) {
            sendPendingRequests();
        } else {
            Logger.d(LOG_TAG, "ignored as component disabled");
        }
        Logger.d(LOG_TAG, "returning");
    }

    /**
     * Synchronized with deleteParams and sendPendingRequests so repository open/close pairs never
     * interleave between worker threads.
     */
    private void saveParamsInBDD(DiagParams params) {
        synchronized (this) {
            Logger.d(LOG_TAG, "saveParams");
            mRepository.open();
            mRepository.save(params);
            mRepository.close();
        }
    }

    private void deleteParams(int id) {
        synchronized (this) {
            Logger.d(LOG_TAG, "deleteParams");
            mRepository.open();
            mRepository.delete(id);
            mRepository.close();
        }
    }


    /**
     * Only DATA and WIFI count as connected; any other connectivity type defers resending.
     */
    private boolean isConnected() {
        return mConnectivity.getConnectivityType().equals(ConnectivityType.DATA)
                || (mConnectivity.getConnectivityType().equals(ConnectivityType.WIFI));
    }


    /**
     * Stored items are deleted before the send thread starts. Any item that fails again is saved
     * anew by the worker thread. The nested deleteParams calls re-enter the same monitor, which
     * Java allows.
     */
    private void sendPendingRequests() {
        synchronized (this) {
            Logger.d(LOG_TAG, "sendPendingRequests");
            mRepository.open();
            List<DiagParams> diagsToSend = mRepository.getAll();
            mRepository.close();

            // An empty store starts no thread.
            if (!diagsToSend.isEmpty()) {
                for (DiagParams params : diagsToSend) {
                    deleteParams(params.getId());
                }
                Thread sendRequestThread = new Thread(new SendPushStatsRequestThread(diagsToSend));
                sendRequestThread.start();
            }
        }
    }

    /**
     * Each stat gets its own one-item batch and its own thread. Nothing is stored unless the send
     * fails.
     */
    private void sendStat(DiagParams params) {
        Logger.v(LOG_TAG, "sendStat");
        List<DiagParams> diagListToSend = new ArrayList<>();
        diagListToSend.add(params);
        Thread sendRequestThread = new Thread(new SendPushStatsRequestThread(diagListToSend));
        sendRequestThread.start();
    }

    /**
     * Sends one batch in order on its own thread, stopping at the first failure.
     */
    private class SendPushStatsRequestThread implements Runnable {

        /**
         * Once true, every remaining item in this batch is stored without a send attempt. Each
         * batch starts with its own false flag.
         */
        private boolean mCancelRequests = false;
        private final List<DiagParams> mDiagsToSend;

        SendPushStatsRequestThread(List<DiagParams> diagsToSend) {
            this.mDiagsToSend = diagsToSend;
        }

        @Override
        public final void run() {
            Logger.d(LOG_TAG, "run send...");

            for (DiagParams params : mDiagsToSend) {
                if (mCancelRequests) {
                    Logger.d(LOG_TAG, "Send cancelled: saving request");
                    saveParamsInBDD(params);
                    continue;
                }

                try {
                    // A new client per item, with 30-second connect and read timeouts and no
                    // automatic retry on connection failure.
                    OkHttpClient client = new OkHttpClient();
                    client = client.newBuilder()
                            .connectTimeout(CONN_TIMEOUT, TimeUnit.MILLISECONDS)
                            .readTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                            .retryOnConnectionFailure(false)
                            .build();

                    // The target URL is read from the "urlStats" entry for every item, and
                    // FORCE_NETWORK bypasses any HTTP cache.
                    Request.Builder builder = new Request.Builder()
                            .url(erableCenter.getUrl("urlStats"))
                            .cacheControl(CacheControl.FORCE_NETWORK);

                    builder.addHeader("Content-Type", "application/json");
                    // The user agent and device id headers are only added when set in the params.
                    if (params.getUserAgent() != null) {
                        builder.addHeader("X_AMP_UA", params.getUserAgent());
                    }
                    if (params.getDeviceIdentifier() != null) {
                        builder.addHeader("X_AMP_MID", params.getDeviceIdentifier());
                    }

                    // The body is the JSON built by the params themselves, sent as UTF-8 JSON.
                    RequestBody body = RequestBody.create(params.buildJSONParams().toString(), MediaType.parse("application/json;charset=utf-8"));
                    builder.post(body);

                    okhttp3.Request diagRequest = builder.build();
                    Response response = client.newCall(diagRequest).execute();
                    Logger.d(LOG_TAG, "Execute: " + params.getTraceDate());

                    // Any non-2xx response stores this item and cancels the rest of the batch.
                    if (!response.isSuccessful()) {
                        mCancelRequests = true;
                        saveParamsInBDD(params);
                        Logger.w(LOG_TAG, "Failed to send : HTTP response code is " + response.code() + ". Save stats");

                    } else {
                        Logger.d(LOG_TAG, "stat sent !");
                    }

                    // Closing releases the connection when a body is present.
                    if (response.body() != null) {
                        response.close();
                    }

                } catch (SocketTimeoutException e) {
                    // A timeout is handled like any failure: cancel the rest of the batch and
                    // store this item.
                    Logger.w(LOG_TAG, "SocketTimeoutException caught: SendPushStatsThread KO.", e);
                    mCancelRequests = true;
                    saveParamsInBDD(params);

                } catch (IOException e) {
                    Logger.w(LOG_TAG, "IOException caught: SendPushStatsThread KO.", e);
                    mCancelRequests = true;
                    saveParamsInBDD(params);

                } catch (Exception e) {
                    // Any other exception, for example while building the request or the JSON,
                    // gets the same cancel-and-store handling.
                    Logger.e(LOG_TAG, e.toString());
                    mCancelRequests = true;
                    saveParamsInBDD(params);
                }
            }
        }
    }

    /**
     * Uses a new formatter per call with second precision, for the trace date.
     */
    private static String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date());
    }


}
