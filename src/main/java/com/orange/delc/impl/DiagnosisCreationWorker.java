package com.orange.delc.impl;

import android.content.Context;

import com.orange.delc.model.requests.DiagnosisCreationInfos;
import com.orange.delc.model.requests.DiagnosisCreationResponse;
import com.orange.grd.identity.CustomerInfo;
import com.orange.tools.logger.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the create-diagnosis request on its own thread, with up to MAX_RETRY + 1 tries, and
 * notifies the listener once per run.
 */
public final class DiagnosisCreationWorker extends AbstractDELCDiagnosisWorker {

    static final String LOG_TAG = DiagnosisCreationWorker.class.getName();

    @Inject
    DELCLogger mDELCLogger;

    private DiagnosisCreationInfos mInfos;

    // constants
    /**
     * The channel parameter used for Creation URL
     */
    private static final String CHANNEL_HEADER = "channel";

    /**
     * The application code parameter used for Creation URL
     */
    private static final String APPLICATION_CODE_HEADER = "applicationCode";

    /**
     * Maximum number of retries when sending "creation diagnosis" request
     */
    private static final int MAX_RETRY = 2;

    /**
     * Added after CREATION_BASE_PARAMETERS, which is why it starts with "&".
     */
    private static final String CREATION_DATA_STUB_PARAMETER = "&BOUCHON-JDD=%s&ISERABLE=true";

    /**
     * Gives "?channel=MOBILE&applicationCode=MLI", which prepareRequest appends to the base URL.
     */
    private static final String CREATION_BASE_PARAMETERS = "?channel=%s&applicationCode=%s";


    public DiagnosisCreationWorker(Context context) {
        super(context);
    }

    @Override
    public void runRequest() {
        // initiate all required information for vertical
        initDiagnosisInformations();
        // launch connection on diagnosis url
        Runnable requestRunnable = new CreateDiagnosisRunnable();
        // runRequest returns at once, and the result reaches the listener on this new thread.
        new Thread(requestRunnable).start();
    }

    /**
     * Initiate all required information for create diagnosis request
     */
    private void initDiagnosisInformations() {

        // get customer info
        CustomerInfo customerInfo = mSequencer.getCustomerInfo();

        // init vertical
        // check if diagnosed service is TV, to specify type of access (ADSL or SAT)
        String verticalToDiagnose = mSequencer.getDiagnosedService();
        // For TV the vertical becomes e.g. "tv_ADSL" or "tv_SAT", keeping the case of the service
        // name. Any other access type leaves it unchanged.
        if (verticalToDiagnose.equalsIgnoreCase("tv")) {
            if (CustomerInfo.TvAccessType.ADSL == mSequencer.getCustomerInfo().getTvAccessType()) {
                verticalToDiagnose = verticalToDiagnose.concat("_ADSL");
            } else if (CustomerInfo.TvAccessType.SAT == mSequencer.getCustomerInfo().getTvAccessType()) {
                verticalToDiagnose = verticalToDiagnose.concat("_SAT");
            }
        }

        // init diagnosis request header informations
        mInfos = new DiagnosisCreationInfos(
                mSequencer.getSessionId(),
                customerInfo.getNDSupport(),
                customerInfo.getOfferCode(),
                customerInfo.getOfferLabel(),
                verticalToDiagnose,
                mSequencer.getDiagnosedSymptom(),
                mSequencer.getCustomerLocation(),
                customerInfo.getLastName(),
                customerInfo.getFirstName(),
                customerInfo.getInternetAccessType(),
                mSequencer.localDiagnosisStarted(),
                mSequencer.getTroubleContextJSON()
        );
    }

    /**
     * Inform listener that create diagnosis request status changed.
     *
     * @param bisSuccessful             Result of diagnosis creation
     * @param diagnosisCreationResponse Response parsed from the server answer
     * @param responseCodeOrStatus      HTTP response code, or status code for internal errors
     */
    private void notifyListener(final boolean bisSuccessful, final DiagnosisCreationResponse diagnosisCreationResponse, final String responseCodeOrStatus) {

        // Called on the request thread, not the main thread.
        if (getListener() != null) {
            getListener().onDiagnosisCreated(bisSuccessful, diagnosisCreationResponse, responseCodeOrStatus);
        }
    }

    /**
     * Thread to send Create diagnosis request and handle internal retry
     */
    private class CreateDiagnosisRunnable implements Runnable {

        @Override
        public final void run() {
            Logger.d(LOG_TAG, "Starting thread to send \"Create diagnosis\" request.");

            // response flag at true for successful request or at false for internal or
            // server error to inform the calling class (successful request listener)
            boolean isRequestSuccessful = false;

            // response body returned by the server
            String responseJsonString;

            // response Json string from the server
            responseJsonString = null;

            // response code from the server
            String responseCodeOrStatus = "";

            // true once no further try must be made
            boolean retry = false;

            // retry means "stop". The loop ends once it is true, or after three tries (retryCount
            // 0, 1, 2).
            for (int retryCount = 0; retryCount <= MAX_RETRY && !retry; retryCount++) {

                Logger.v(LOG_TAG, "Send Create diagnosis request (try #"+(retryCount+1)+").");

                // Complete the path with query parameter(s)
                String queryParams = String.format(CREATION_BASE_PARAMETERS, "MOBILE", "MLI");
                // The query and request are rebuilt on every try, so each try goes through
                // prepareRequest again and gets a newly built client.
                if (mSequencer.isStubUsed() && mSequencer.getStub().isSpecificDataUsed()) {
                    queryParams += String.format(CREATION_DATA_STUB_PARAMETER, mSequencer.getStub().getStubDataValue());
                }

                // prepare request with headers and path/group
                Request.Builder creationRequest = prepareRequest(queryParams);

                // prepare request informations
                String jsonParams = mInfos.getJsonFromInfos();

                // add parameters to the request
                creationRequest.post(RequestBody.create(
                        jsonParams, MediaType.parse("application/json;charset=utf-8")));

                // log request debugging information
                Request createDiagRequest = creationRequest.build();
                // Headers go into the session log, one entry per name. For a repeated name only
                // its last value is logged.
                for (String headerName : createDiagRequest.headers().names()) {
                    mDELCLogger.add(headerName, createDiagRequest.headers().get(headerName));
                }
                Logger.v(LOG_TAG, "sent entity: \n" + jsonParams);
                mDELCLogger.addAsJson("sent entity", jsonParams);
                Logger.d(LOG_TAG, "Diagnosis URL creation :" + createDiagRequest.url().toString());
                mDELCLogger.add("Creation URL", createDiagRequest.url().toString());

                // send request
                try {
                    Response response = getHTTPClient().newCall(createDiagRequest).execute();
                    if (response != null) {
                        // A non-2xx answer leaves retry false, so the request is sent again while
                        // tries remain.
                        if (!response.isSuccessful()) {
                            mDELCLogger.add("Request failed", "HTTP response code " + response.code());
                            Logger.w(LOG_TAG, "HTTP response code is not 200 but + " + response.code() + ": Create diagnosis KO.");
                            responseCodeOrStatus = String.valueOf(response.code());
                        } else {
                            // A 2xx answer ends the loop whatever its body holds. An empty body is
                            // reported as a failure after the loop, with the HTTP code.
                            responseJsonString = response.body().string();


                            if (responseJsonString.length() > 0) {
                                mDELCLogger.addAsJson("response", responseJsonString);
                                Logger.d(LOG_TAG, "Create diagnostic response: " + responseJsonString);
                                DiagnosisCreationResponse diagCreationResponse = DiagnosisCreationResponse.setDiagnosisCreationResponseFromJSON(responseJsonString);

                                // A body that does not parse gives a null response and a false
                                // result, reported here with the HTTP code. The check after the
                                // loop does not notify again, because the body is not empty.
                                isRequestSuccessful = (diagCreationResponse != null);
                                notifyListener(isRequestSuccessful, diagCreationResponse, String.valueOf(response.code()));
                            } else {
                                mDELCLogger.add("Request failed", "Empty Json received");
                                Logger.w(LOG_TAG, "Empty Json received");
                                responseCodeOrStatus = String.valueOf(response.code());
                            }
                            // set retry to true to exit the loop
                            retry = true;
                        }

                        // Closing releases the connection before the next try.
                        if (response.body() != null) response.close();
                    }
                } catch (SocketTimeoutException e) {
                    mDELCLogger.add("Request failed", "SocketTimeoutException");
                    Logger.w(LOG_TAG, "SocketTimeoutException caught: Create diagnosis KO.", e);
                    // "TO" marks a timeout. This catch comes before IOException because
                    // SocketTimeoutException is a subclass of it.
                    responseCodeOrStatus = "TO";
                } catch (IOException e) {
                    mDELCLogger.add("Request failed", "IOException");
                    Logger.w(LOG_TAG, "IOException", e);
                    responseCodeOrStatus = "IOException";
                }

                // internal error: no response or empty json => retry or stop
                if (!retry && (responseJsonString == null || responseJsonString.length() <= 0)) {
                    if (retryCount < MAX_RETRY) {
                        retry = false;
                    } else {
                        retry = true;
                    }
                }
            }

            // in case of internal error or empty response, notify listener
            if (responseJsonString == null || responseJsonString.length() <= 0) {
                // Exactly one notification per run: either the one above for a non-empty body, or
                // this one with the last HTTP code or status.
                notifyListener(false, null, responseCodeOrStatus);
            }
        }


    }
}
