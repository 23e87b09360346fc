package com.orange.delc.impl;

import android.content.Context;

import com.orange.delc.IDELCDiagnosisStepListener;
import com.orange.delc.model.requests.DiagnosisPushInfos;
import com.orange.tools.logger.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * Worker that pushes the local diagnosis code of the current diagnosis to the server.
 */
public final class DiagnosisPushWorker extends AbstractDELCDiagnosisWorker {

    /**
     * Path segment that follows the diagnosis id, giving e.g.
     * "<idDiag>/local?channel=MOBILE&applicationCode=MLI".
     */
    private static final String CREATION_URL = "local";
    private static final String CHANNEL_HEADER = "channel";
    private static final String APPLICATION_CODE_HEADER = "applicationCode";

    private static final String CREATION_DATA_STUB_PARAMETER = "&BOUCHON-JDD=%s&ISERABLE=true";
    private static final String CREATION_BASE_PARAMETERS = "?channel=%s&applicationCode=%s";

    static final String LOG_TAG = DiagnosisPushWorker.class.getName();

    private DiagnosisPushInfos mInfos;
    private JSONArray mCode;

    // Constructor without listener
    public DiagnosisPushWorker(Context context, JSONArray code) {
        super(context);
        // The code array is stored as passed and sent together with the diagnosis id.
        mCode = code;
    }

    @Override
    public void runRequest() {
        // initiate all required information for vertical
        initDiagnosisInformations();
        // launch connection on diagnosis url
        Runnable requestRunnable = new PushDiagnosisRunnable();
        new Thread(requestRunnable).start();
    }

    /**
     * Initiate all required information for push request
     */
    private void initDiagnosisInformations() {
        // The diagnosis id is read when runRequest is called, not when the worker is constructed.
        mInfos = new DiagnosisPushInfos(mSequencer.getIdDiag(),mCode);
    }

    /**
     * Listeners are not supported by this worker.
     *
     * @param listener ignored
     */
    @Override
    public void addDiagListener(IDELCDiagnosisStepListener listener) {
        // this method is empty as this class does not needs to inform anyone
    }

    /**
     * Listeners are not supported by this worker.
     *
     * @param listener ignored
     */
    @Override
    public void removeDiagListener(IDELCDiagnosisStepListener listener) {
        // this method is empty as this class does not needs to inform anyone
    }

    /**
     * Sends the diagnosis code push request in a dedicated thread.
     * Failures (HTTP error, socket timeout, IOException) are only logged.
     */
    private class PushDiagnosisRunnable implements Runnable {

        /**
         * One attempt only, with no retry and no listener. Failures only produce Logger entries.
         */
        @Override
        public final void run() {
            Logger.d(LOG_TAG, "Starting thread to send diagnosis code request.");

            // Complete the path with query parameter(s)
            String queryParams = mSequencer.getIdDiag() + "/"+ CREATION_URL;

            // add base query parameters, plus stub data if stub is used
            queryParams += String.format(CREATION_BASE_PARAMETERS, "MOBILE", "MLI");
            if (mSequencer.isStubUsed() && mSequencer.getStub().isSpecificDataUsed()) {
                queryParams += String.format(CREATION_DATA_STUB_PARAMETER,mSequencer.getStub().getStubDataValue());
            }

            // prepare request with headers and path/group
            Request.Builder createDiagRequest = prepareRequest(queryParams);

            // prepare request informations
            String jsonParams = mInfos.getJsonFromInfos();

            // add parameters to the request
            createDiagRequest.put(RequestBody.create(jsonParams, MediaType.parse("application/json;charset=utf-8")));

            // log request debugging information
            Request pushRequest = createDiagRequest.build();
            // Unlike the creation request, this request is logged only to Logger, not to the
            // session report.
            Logger.d(LOG_TAG, "Diagnosis URL code push :" + pushRequest.url().toString());
            for (String headerName : pushRequest.headers().names()) {
                Logger.v(LOG_TAG, headerName + " : " + pushRequest.headers().get(headerName));
            }
            Logger.v(LOG_TAG, "sent entity: \n" + jsonParams);
            // Logs the toString of the body object, not its content; the content is logged on the
            // line above.
            Logger.v(LOG_TAG, "sent params: " + pushRequest.body().toString());

            // send request
            try {
                Response response = getHTTPClient().newCall(pushRequest).execute();
                if (response != null) {
                    if(!response.isSuccessful()) {
                        Logger.w(LOG_TAG,
                                "HTTP response code is not 200 but + " + response.code() + ": Push diagnosis code KO.");
                    } else {
                        String responseJsonString = response.body().string();
                        if (responseJsonString.length() > 0) {
                            Logger.d(LOG_TAG, "Push diagnostic code response: " + responseJsonString);
                        } else {
                            Logger.w(LOG_TAG, "Empty Json received");
                        }
                    }
                    // Closing releases the connection.
                    if (response.body() != null) response.close();
                }
            } catch(SocketTimeoutException e) {
                Logger.w(LOG_TAG, "SocketTimeoutException caught: Push diagnosis KO.", e);
            } catch(IOException e) {
                Logger.w(LOG_TAG, "IOException", e);
            }
        }
    }

}
