/*
 * Fetches a diagnosis result with one HTTP GET on a background thread and reports the outcome to
 * the listener. runRequest starts a thread running GetDiagnosisRunnable. That runnable builds the
 * URL from the sequencer's diagnosis id and session id, and adds stub parameters when the
 * sequencer uses a stub. It logs the URL and headers to the injected DELCLogger, then executes the
 * call. Non-success codes, empty or non-empty bodies, timeouts and I/O errors each end in one
 * notifyListener call, with a success flag, the parsed DiagnosisResult or null, and a status
 * string. mDELCLogger must be injected before runRequest is called, since run uses it.
 */
package com.orange.delc.impl;

import android.content.Context;

import com.orange.delc.model.requests.DiagnosisResult;
import com.orange.tools.logger.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Get Diagnosis Result Worker implementation.
 */
public class DiagnosisResponseWorker extends AbstractDELCDiagnosisWorker {

    static final String LOG_TAG = DiagnosisResponseWorker.class.getName();

    @Inject
    DELCLogger mDELCLogger;

    private static final String SESSIONID_HEADER = "sessionId";
    private static final String CHANNEL_HEADER = "channel";
    private static final String APPLICATION_CODE_HEADER = "applicationCode";
    private static final String CREATION_BASE_PARAMETERS = "?" + SESSIONID_HEADER + "=%s&" + CHANNEL_HEADER + "=%s&" + APPLICATION_CODE_HEADER + "=%s";
    /**
     * Appended only in stub mode when the stub's try count is above one; %d takes that count.
     */
    private static final String CREATION_NB_TRY_STUB_PARAMETER = "&BOUCHON-COMPTEURESSAI=%d";

    /**
     * Constructor
     *
     * @param pContext Application context.
     */
    public DiagnosisResponseWorker(Context pContext){
        super(pContext);
    }

    /**
     * Returns at once; the request runs on a new thread, so the listener callback arrives on that
     * thread, not on the caller's.
     */
    @Override
    public void runRequest() {
        GetDiagnosisRunnable lGetDiagnosisRunnable = new GetDiagnosisRunnable();
        Thread lThread = new Thread(lGetDiagnosisRunnable);
        lThread.start();
    }

    /**
     * Worker task that implements diagnosis result request.
     */
    private class GetDiagnosisRunnable implements Runnable {

        /**
         * Constructor.
         */
        protected GetDiagnosisRunnable() {
            // nothing.
        }

        @Override
        public final void run() {
            Logger.d(LOG_TAG,"Starting thread to send Get diagnosis result request.");

            Request      request      = null;
            Request.Builder lRequestBuilder;
            Response response = null;
            boolean hasDiagnosisResult = false;
            String responseString = null;
            String codeResultString = "";

            String urlString;

            // With session id "abc" this yields the diagnosis id followed by
            // "?sessionId=abc&channel=MOBILE&applicationCode=MLI"; Locale.ROOT keeps the
            // formatting independent of the device locale.
            urlString = mSequencer.getIdDiag() + String.format(Locale.ROOT, CREATION_BASE_PARAMETERS, mSequencer.getSessionId(), "MOBILE", "MLI");

            if (mSequencer.isStubUsed()) {

                urlString = urlString + "&ISERABLE=true" ;

                //Ajout du parmetre pour le nombre d'appels
                if (mSequencer.getStub().getNbTryBeforeResult() > 1) {
                    // Each call in stub mode uses up one try: a count of 3 sends 3 and leaves 2,
                    // the next call sends 2 and leaves 1, and after that the condition fails and
                    // no count is sent.
                    int nbTryBeforeResult = mSequencer.getStub().getNbTryBeforeResult();
                    urlString = urlString + String.format(Locale.ROOT, CREATION_NB_TRY_STUB_PARAMETER, nbTryBeforeResult);
                    mSequencer.getStub().setNbTryBeforeResult(nbTryBeforeResult - 1);
                }
            }

            // The logged URL is the sequencer's base URL plus the relative path; the address
            // actually sent is logged after the request is built.
            mDELCLogger.add("Get Response URL", mSequencer.getBaseUrl() + urlString);

            lRequestBuilder = prepareRequest(urlString);
            lRequestBuilder.get();
            // FORCE_NETWORK bypasses the OkHttp cache, so a repeated GET of the same URL is not
            // answered with a stored earlier reply.
            lRequestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
            request=lRequestBuilder.build();

            Logger.d(LOG_TAG,"Diagnosis URL get response :" + request.url().toString());

            Headers headers = request.headers();
            // Copies each request header name with one of its values into the DELC log, so the log
            // shows what was sent.
            for (String headerName : headers.names()) {
                mDELCLogger.add(headerName, headers.get(headerName));
            }

            try {
                // execute blocks this worker thread until a response or an exception;
                // SocketTimeoutException is caught before the broader IOException so timeouts get
                // their own status.
                response = getHTTPClient().newCall(request).execute();
                if (response != null) {
                    if (!response.isSuccessful()) {
                        mDELCLogger.add("Request failed", "HTTP response code " + response.code());
                        Logger.w(LOG_TAG, "HTTP response code is not 200 but + " + response.code() + ": Get diagnosis result KO.");
                        // The failure status is the numeric HTTP code as text, for example "404".
                        codeResultString = String.valueOf(response.code());
                        notifyListener(false, null, codeResultString);
                    } else {

                        // string() reads and consumes the whole body; an I/O error while reading
                        // goes to the IOException handler.
                        responseString = response.body().string();

                        // An empty body counts as no result: the listener gets false, null and the
                        // code, for example "200".
                        if (responseString.length() > 0) {
                            hasDiagnosisResult = true;
                            mDELCLogger.addAsJson("response", responseString);
                            Logger.d(LOG_TAG, "Get diagnostic response: " + responseString);
                        } else {
                            mDELCLogger.add("Request failed", "Empty Json received");
                            Logger.w(LOG_TAG, "Empty Json received");
                        }

                        if (hasDiagnosisResult) {
                            DiagnosisResult result = null;
                            result = DiagnosisResult.setDiagnosisGetResponseFromJSON(responseString);

                            // A body that parses to null is reported as a failure, still carrying
                            // the HTTP code.
                            hasDiagnosisResult = result != null;
                            notifyListener(hasDiagnosisResult, result, String.valueOf(response.code()));
                        } else {
                            codeResultString = String.valueOf(response.code());
                            notifyListener(hasDiagnosisResult, null, codeResultString);
                        }
                    }
                    // Closing releases the connection held by the response.
                    if (response.body() != null) {
                        response.close();
                    }
                }
            }
            catch (SocketTimeoutException lException) {
                mDELCLogger.add("Request failed", "SocketTimeoutException");
                Logger.w(LOG_TAG, "SocketTimeoutException caught: Get diagnosis KO.", lException);
                // "TO" lets the listener tell a timeout apart from HTTP codes and other I/O
                // errors.
                codeResultString = "TO";
                notifyListener(false, null, codeResultString);
            }
            catch(IOException lException){
                mDELCLogger.add("Request failed", "IOException");
                Logger.w(LOG_TAG, "IOException", lException);
                codeResultString = "IOException";
                notifyListener(false, null, codeResultString);
            }
        }
    }

    /**
     * Notify the listener of a new response.
     *
     * @param isDiagnosisGetResponse Tell if a response has been successfully retrieved or not.
     * @param getResponse Diagnosis result.
     * @param pStatusCode Server get result status code.
     */
    private void notifyListener(boolean isDiagnosisGetResponse, DiagnosisResult getResponse, String pStatusCode){
        // With no listener set, the outcome is dropped.
        if (getListener() != null) {
            getListener().onDiagnosisResponse(isDiagnosisGetResponse, getResponse, pStatusCode);
        }
    }
}
