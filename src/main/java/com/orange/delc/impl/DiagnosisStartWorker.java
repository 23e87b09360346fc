/*
 * Starts a diagnosis by sending a JSON PUT on a background thread, retrying when no response body
 * arrives, and reports the outcome to the listener. runRequest first builds mInfos from the
 * sequencer's diagnosis and action ids, then starts StartDiagnosisRunnable. The runnable rebuilds
 * the URL and body on each try, logs them with the injected DELCLogger and executes the call. A
 * successful HTTP status ends the loop; failures, timeouts and I/O errors are retried, for at most
 * three tries. The listener is called once per run: with the parsed response when a non-empty body
 * arrives, otherwise with false and the last status string.
 */
package com.orange.delc.impl;

import android.content.Context;

import com.orange.delc.model.requests.DiagnosisStartInfos;
import com.orange.delc.model.requests.DiagnosisStartResponse;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.tools.logger.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.inject.Inject;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Start Diagnosis Worker implementation.
 */
public final class DiagnosisStartWorker extends AbstractDELCDiagnosisWorker {

    private static final String ASYNCHRONOUS_HEADER = "executeAsynchronousTest";
    private static final String CHANNEL_HEADER = "channel";
    private static final String APPLICATION_CODE_HEADER = "applicationCode";
    private static final String ENFORCE_TEST = "enforceTest";

    /**
     * Filled in run with true, MOBILE and MLI, giving
     * "?executeAsynchronousTest=true&channel=MOBILE&applicationCode=MLI" after the diagnosis id.
     */
    private static final String CREATION_BASE_PARAMETERS = "?" + ASYNCHRONOUS_HEADER + "=%b&" + CHANNEL_HEADER + "=%s&" + APPLICATION_CODE_HEADER + "=%s" ;
    /**
     * Appended in stub mode when the stub has specific data; %s takes the stub data value.
     */
    private static final String CREATION_DATA_STUB_PARAMETER = "&BOUCHON-JDD=%s&ISERABLE=true" ;

    /**
     * Since nbTry starts at 1 and a retry needs nbTry <= MAX_RETRY, the loop makes at most
     * MAX_RETRY + 1 = 3 tries.
     */
    private static final int MAX_RETRY = 2;

    static final String LOG_TAG = DiagnosisStartWorker.class.getName();

    /**
     * Written by runRequest before the thread starts and read by the runnable on every try;
     * Thread.start makes that write visible to the new thread.
     */
    private DiagnosisStartInfos mInfos;

    @Inject
    DELCLogger mDELCLogger;
    @Inject
    IErableCenter mUrlCenter;

    /**
     * Constructor.
     *
     * @param pContext Application context.
     */
    public DiagnosisStartWorker(Context pContext){
        super(pContext);
    }

    @Override
    public void runRequest() {
        // Runs on the caller thread before the thread starts, so mInfos holds the sequencer's ids
        // as of this call.
        initDiagnosisInformations();
        StartDiagnosisRunnable lStartDiagnosisRunnable = new StartDiagnosisRunnable();
        Thread lThread = new Thread(lStartDiagnosisRunnable);
        lThread.start();
    }

    /**
     * Initialize diagnosis informations to send.
     */
    private void initDiagnosisInformations(){
        mInfos = new DiagnosisStartInfos(mSequencer.getIdDiag(), mSequencer.getIdAction());
    }


    /**
     * Start Diagnosis Task implementation.
     */
    private class StartDiagnosisRunnable implements Runnable {

        /**
         * Constructor.
         */
        protected StartDiagnosisRunnable() {
            // nothing.
        }

        @Override
        public final void run() {
            Logger.d(LOG_TAG,"Starting thread to send Start diagnosis request.");

            Request request;
            Request.Builder lRequestBuilder;
            Response response;
            boolean hasDiagnosisStartResponse = false;
            String responseString = null;
            String codeResultString = "";
            DiagnosisStartResponse startResponse;
            int nbTry = 0 ; //Nombre d'essai réalisé

            boolean stopFlow = false;

            while (!stopFlow) {
                nbTry++;

                // send HTTP request
                Logger.v(LOG_TAG,"Send Start diagnosis request (try #" + nbTry + ").");
                // Reset on every try so no request or response from an earlier try is reused.
                request = null;
                response = null;

                String urlString = String.format(mSequencer.getIdDiag() + CREATION_BASE_PARAMETERS,  true, "MOBILE", "MLI");

                // The constant is a Boolean that may be null; checking null first avoids an
                // unboxing NullPointerException.
                if ((mUrlCenter.getBooleanConstant("ATOLenforceTest")!= null) && (mUrlCenter.getBooleanConstant("ATOLenforceTest"))){
                    urlString = urlString + "&" + ENFORCE_TEST + "=true";
                }

                if (mSequencer.isStubUsed()) {
                    if (mSequencer.getStub().isSpecificDataUsed()) {
                        urlString = urlString + String.format(CREATION_DATA_STUB_PARAMETER, mSequencer.getStub().getStubDataValue());
                    }
                }

                lRequestBuilder = prepareRequest(urlString);
                // The JSON body is rebuilt from the same mInfos on each try, so retries send
                // identical content.
                String jsonRequest = mInfos.getJsonFromStartInfos();

                // Sends the body as a PUT with a UTF-8 JSON media type.
                lRequestBuilder.put(RequestBody.create(jsonRequest, MediaType.parse("application/json;charset=utf-8")));
                request=lRequestBuilder.build();

                mDELCLogger.add("Start URL", request.url().toString());

                Logger.d(LOG_TAG, "Diagnosis URL start :" + request.url().toString());

                Headers headers = request.headers();
                for (String headerName : headers.names()) {
                    mDELCLogger.add(headerName, headers.get(headerName));
                }

                mDELCLogger.addAsJson("sent entity", jsonRequest);

                Logger.v(LOG_TAG, "sent params: " + jsonRequest);

                try {
                    response = getHTTPClient().newCall(request).execute();
                    if (response != null) {
                        if (response.isSuccessful()) {
                            responseString = response.body().string();
                            // A non-empty body is parsed and reported right away; a null parse
                            // result is reported as false with the HTTP code.
                            if (responseString.length() > 0) {
                                Logger.d(LOG_TAG, "Start diagnostic response: " + responseString);
                                startResponse = DiagnosisStartResponse.setDiagnosisStartResponseFromJSON(responseString);

                                mDELCLogger.addAsJson("start response", responseString);

                                hasDiagnosisStartResponse = startResponse != null;
                                notifyListener(hasDiagnosisStartResponse, startResponse, String.valueOf(response.code()));
                            } else {
                                mDELCLogger.add("Request failed", "Empty Json received");
                                Logger.w(LOG_TAG, "Empty Json received");

                                // The code is only stored here; the loop then ends, and the final
                                // check below reports false with it.
                                codeResultString = String.valueOf(response.code());
                            }

                            // Any successful status ends the loop, even with an empty body, so an
                            // empty 2xx reply is not retried.
                            stopFlow = true;
                        } else {
                            mDELCLogger.add("Request failed", "HTTP response code " + response.code());
                            Logger.w(LOG_TAG, "HTTP response code is not 200 but + " + response.code() + ": Start diagnosis KO.");
                            // stopFlow stays false here, so the retry check below decides whether
                            // to try again.
                            codeResultString = String.valueOf(response.code());
                        }
                        // Closing releases the connection held by the response.
                        if (response.body() != null) {
                            response.close();
                        }
                    }
                }
                catch (SocketTimeoutException lException) {
                    mDELCLogger.add("Request failed", "SocketTimeoutException");
                    Logger.w(LOG_TAG, "SocketTimeoutException caught: Start diagnosis KO.", lException);
                    // "TO" lets the listener tell a timeout apart from HTTP codes and other I/O
                    // errors.
                    codeResultString = "TO";
                }
                catch(IOException lException){
                    mDELCLogger.add("Request failed", "IOException");
                    Logger.w(LOG_TAG, "IOException", lException);
                    codeResultString = "IOException";
                }

                //si la réponse n'est pas recue, on réessaie 2 fois
                if ((!stopFlow) && ((responseString == null) || (responseString.length() <= 0)) && (nbTry <= MAX_RETRY) ) {
                    stopFlow = false;
                } else {
                    stopFlow = true;
                }
            }

            // Reports failure only when no body text was received; when one was, the listener was
            // already called inside the loop.
            if ((responseString == null) || (responseString.length() <= 0)) {
                notifyListener(false, null, codeResultString);
            }
        }
    }

    /**
     * Notify listener of start diagnosis response received.
     *
     * @param hasDiagnosisStartResponse Has start diagnosis response parsing succeeded.
     * @param startResponse Start diagnosis response.
     * @param pStatusCode Server start request status code.
     */
    private void notifyListener(boolean hasDiagnosisStartResponse, DiagnosisStartResponse startResponse, String pStatusCode){
        // With no listener set, the outcome is dropped.
        if (getListener() != null) {
            getListener().onDiagnosisStarted(hasDiagnosisStartResponse, startResponse, pStatusCode);
        }
    }
}
