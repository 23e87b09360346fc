package com.orange.delc.impl;

import android.app.Application;
import android.text.TextUtils;

import com.orange.delc.IDELCDiagnosisResultListener;
import com.orange.delc.IDELCDiagnosisStepListener;
import com.orange.delc.IDELCDiagnosisWorker;
import com.orange.delc.mock.DELCStub;
import com.orange.delc.model.DiagnosisErrorStatus;
import com.orange.delc.model.requests.DELCStatusParser;
import com.orange.delc.model.requests.DiagnosisCreationResponse;
import com.orange.delc.model.requests.DiagnosisResult;
import com.orange.delc.model.requests.DiagnosisStartResponse;
import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.identity.CustomerInfo;
import com.orange.grd.identity.IIdentity;
import com.orange.pushstats.PushStatsManager;
import com.orange.pushstats.model.entities.DiagParams;
import com.orange.tools.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;

/**
 * Singleton holding the state of one diagnosis at a time. A new launchDiagnosis resets that state,
 * so the getters always describe the latest run. The run chains three steps: creation, a start
 * request after 1000 ms, then up to three GET requests for the result.
 */
@Singleton
public class DELCSequencer implements IDELCDiagnosisStepListener {

    private static final String LOG_TAG = DELCSequencer.class.getName();

    /**
     * Url to stub accessing the web service with the infrastructure of the validation tests.
     */
    private static final String DIAGNOSTIC_URL_STUBS = "http://stubs.example/sistubs/stubs.php/DELC";
    /**
     * The period during which the result from additional naked ADSL line can be obtained by DELC server.
     */
    private static final int WAIT_FOR_RESULT_FROM_ADDITIONAL_NAKED_ADSL_TIME = 150;

    /**
     * Timer used to wait before getting results.
     */
    private Timer mWaitTimer;
    /**
     * {@linkplain TimerTask} used with the {@linkplain Timer}.
     */
    private TimerTask mWaitTimerTask;

    @Inject
    Application mApplication;

    @Inject
    PushStatsManager mPushstatsManager;

    @Inject
    IErableCenter erableCenter;

    @Inject
    DELCLogger mDELCLogger;

    @Inject
    IGrdConfiguration mGrdConfiguration;

    @Inject
    ILiveboxConnectivityManager mConnectivity;

    @Inject
    IIdentity mIdentity;

    /**
     * Listener on events related to the diagnosis.
     */
    private IDELCDiagnosisResultListener mListener;


    /**
     * Data relative to the Diagnostic creation.
     */
    private DiagnosisCreationResponse mDiagCreationParams;

    /**
     * Data relative to the Diagnostic start.
     */
    private DiagnosisStartResponse mDiagStartResponse;

    /**
     * Data relative to the Diagnostic status.
     */
    private DiagnosisResult mDiagEndResult;

    /**
     * Customer Information.
     */
    private CustomerInfo mCustomerInfo;

    /**
     * Diagnosed service (to be initialised by the caller).
     */
    private String mDiagnosedService;

    /**
     * Diagnosed symptom (to be initialised by the caller).
     */
    private String mDiagnosedSymptom;

    /**
     * The diagnosis ID.
     */
    private int idDiag;

    /**
     * The next action ID.
     */
    private int idAction;

    /**
     * Error trace Type for PushStats.
     */
    private String mErrorCodeTraceType;

    /**
     * User away or home information.
     */
    private boolean mIsUserAway;

    /**
     * Is the first diagnosis step handled by device ?
     */
    private boolean mLocalDiagnosisStarted;

    /**
     * Contains the Refine trouble context if the error is thrown from a refine
     */
    private JSONArray troubleContext;

    /**
     * Current diagnosis error.
     */
    private DiagnosisErrorStatus mDiagError = DiagnosisErrorStatus.NO_ERROR;

    /**
     * Current diagnosis error label.
     */
    private String mDiagErrorLabel = null;

    /**
     * The number of GET request has been made.
     */
    private int nbGetRequests = 0;

    /**
     * Wait time for requests.
     */
    private long waitTimer = 5000l;

    /**
     * Worker of the current diagnosis step.
     */
    private volatile IDELCDiagnosisWorker mCurrentStep;

    /**
     * Value of the Diagnosis launch timestamp. This date is used by Pushstats.
     */
    private Date mDiagTimeStamp;

    /**
     * Stub used to replace web service data.
     */
    private DELCStub mStub;

    /**
     * Cancel flag.
     */
    private volatile boolean mCancelFlag = false;

    @SuppressWarnings("MagicNumber")
    private static final long WAIT_FOR_RESULT_TIMER_DEFAULT = 5000L;
    @SuppressWarnings("MagicNumber")
    private static final long WAIT_BEFORE_START_TIMER_DEFAULT = 1000L;
    @SuppressWarnings("MagicNumber")
    private static final long WAIT_FOR_RESULT_FROM_CACHE_TIMER_DEFAULT = 3000L;

    /**
     * Get the baseURl of DELC.
     *
     * @return the DELC url from the configuration if defined, the stub url if a stub is used, otherwise the value
     * of the urlDiagnostic defined in ErableCenter, always ending with "/".
     */
    final String getBaseUrl() {
        String delcUrl;
        // Precedence: configured URL, then the stub URL, then ErableCenter's "urlDiagnostic". An
        // empty configured URL counts as undefined.
        if (mGrdConfiguration.getDELCUrl() != null && mGrdConfiguration.getDELCUrl().length() > 0) {
            delcUrl = mGrdConfiguration.getDELCUrl();
        } else if (isStubUsed()) {
            delcUrl = DIAGNOSTIC_URL_STUBS;
        } else {
            delcUrl = erableCenter.getUrl("urlDiagnostic");
        }
        // A trailing "/" is appended only when missing, so "a/b" and "a/b/" both give "a/b/".
        if (!delcUrl.endsWith("/")) {
            delcUrl += "/";
        }
        return delcUrl;
    }

    /**
     * Get the current error code.
     *
     * @return the current diagnosis error label.
     */
    public final String getDiagErrorLabel() {
        return mDiagErrorLabel;
    }

    @Override
    public final void onDiagnosisCreated(final boolean requestSuccess, final DiagnosisCreationResponse creationParams, final String errorMessage) {
        // Every callback is dropped once cancelDiagnosis has run. A request already in flight
        // still calls back, and nothing may chain a further step after a cancel.
        if (mCancelFlag) {
            Logger.v(LOG_TAG, "Diagnosis cancelled : onDiagnosisCreated callback ignored.");
        } else {
            Logger.v(LOG_TAG, "Diagnosis created: " + requestSuccess);
            if (requestSuccess && creationParams != null) {
                final DiagnosisErrorStatus errorStatus = DELCStatusParser.getErrorStatus(creationParams);
                if (DiagnosisErrorStatus.NO_ERROR.equals(errorStatus)) {
                    if (creationParams.isResponseCodeOk()) {
                        int translatedMaxDuration = creationParams.getMaxDuration();
                        // The extra 150 seconds apply only at home with naked ADSL. They are
                        // written back into creationParams, so the retry delays computed later
                        // from getMaxDuration include them.
                        if (!mIsUserAway && isNakedAdslUsed()) {
                            translatedMaxDuration +=  WAIT_FOR_RESULT_FROM_ADDITIONAL_NAKED_ADSL_TIME;
                            creationParams.setMaxDuration(translatedMaxDuration);
                        }
                        Logger.v(LOG_TAG, "Response: \n" + creationParams.toString());
                        // Ids and creation data are kept before the start step runs. Retry delays
                        // and statistics read mDiagCreationParams later.
                        idDiag = creationParams.getDiagnosticId();
                        idAction = creationParams.getNextActionId();
                        mDiagCreationParams = creationParams;
                        mDELCLogger.addToSummary("Diag Id", String.valueOf(idDiag));
                        mDELCLogger.addToSummary("Probable Disconnection", String.valueOf(creationParams.canDisconnect()));

                        // A stub that cannot wait replaces the server timings with a fixed 5000 ms
                        // delay.
                        if (isStubUsed() && mStub.cannotWait()) {
                            waitTimer = WAIT_FOR_RESULT_TIMER_DEFAULT;
                        } else {
                            // Average duration is given in seconds
                            waitTimer = creationParams.getAverageDuration() * 1000L;
                        }
                        startDiagnosis();
                    } else {
                        setTraceTypeError("CREATEDIAGNOSTIC", creationParams.getStatus(), creationParams.getFunctionnalResponseCode());
                        Logger.w(LOG_TAG, "onDiagnosisCreated: Response code not OK.");
                        notifyListenersDiagnosisFailed(DiagnosisErrorStatus.DIAGNOSIS_FAILURE);
                    }
                } else {
                    setTraceTypeError("CREATEDIAGNOSTIC", creationParams.getStatus(), creationParams.getFunctionnalResponseCode());
                    // The label is set before notifying, so the listener can read it through
                    // getDiagErrorLabel.
                    mDiagErrorLabel = creationParams.getErrorLabel();
                    notifyListenersDiagnosisFailed(errorStatus);
                }
            } else {
                setTraceTypeError("CREATEDIAGNOSTIC", errorMessage, null);
                notifyListenersDiagnosisFailed(DiagnosisErrorStatus.DIAGNOSIS_FAILURE);
            }

        }
    }

    @Override
    public final void onDiagnosisStarted(final boolean requestSuccess, final DiagnosisStartResponse startResponse, final String errorMessage) {
        if (mCancelFlag) {
            Logger.v(LOG_TAG, "Diagnosis cancelled : onDiagnosisStarted callback ignored.");
        } else {
            if (requestSuccess && startResponse != null) {
                final DiagnosisErrorStatus errorStatus = DELCStatusParser.getErrorStatus(startResponse);
                if (DiagnosisErrorStatus.NO_ERROR.equals(errorStatus)) {
                    mDELCLogger.addToSummary("Start Return Code", startResponse.getResponseCode());
                    if (startResponse.isResponseCodeOk()) {
                        mDiagStartResponse = startResponse;
                        notifyListenersDiagnosisStarted(mDiagCreationParams);
                        Logger.v(LOG_TAG, "Response OK: \n" + startResponse.toString());
                        // "200.112" resets the counter before the first GET. The cached path below
                        // keeps the count left by the start wait, which also counts toward the
                        // limit. Any other OK code notifies the start but schedules no GET
                        // request.
                        if (startResponse.getResponseCode().equals("200.112")) {
                            nbGetRequests = 0;
                            getDiagResponse();
                        } else if (startResponse.getResponseCode().equals("200.111")) {
                            Logger.v(LOG_TAG, "response cached, wait 3 secs and perform get request");
                            getDiagResponseFromCache();
                        }
                    } else {
                        setTraceTypeError("STARTDIAGNOSTIC", startResponse.getStatus(), startResponse.getResponseCode());
                        notifyListenersDiagnosisFailed(DiagnosisErrorStatus.DIAGNOSIS_FAILURE);
                    }
                } else {
                    setTraceTypeError("STARTDIAGNOSTIC", startResponse.getStatus(), startResponse.getResponseCode());
                    mDiagErrorLabel = startResponse.getErrorLabel();
                    notifyListenersDiagnosisFailed(errorStatus);
                }
            } else {
                setTraceTypeError("STARTDIAGNOSTIC", errorMessage, null);
                notifyListenersDiagnosisFailed(DiagnosisErrorStatus.DIAGNOSIS_FAILURE);
            }
        }
    }

    @Override
    public final void onDiagnosisResponse(final boolean requestSuccess, final DiagnosisResult diagnosisResult, final String errorMessage) {
        if (mCancelFlag) {
            Logger.v(LOG_TAG, "Diagnosis cancelled : onDiagnosisResponse callback ignored.");
        } else {
            if (requestSuccess && diagnosisResult != null) {
                final DiagnosisErrorStatus errorStatus = DELCStatusParser.getErrorStatus(diagnosisResult);
                if (DiagnosisErrorStatus.NO_ERROR.equals(errorStatus)) {
                    if (diagnosisResult.isStillRunning()) {
                        // The counter was reset to 0 before the first GET on the normal path, and
                        // each waitForResponse adds one. It reaches 3 after the third GET is
                        // scheduled, so a third "still running" answer ends the diagnosis as a
                        // failure.
                        if (nbGetRequests != 3) {
                            if (isStubUsed() && mStub.cannotWait()) {
                                waitTimer = WAIT_FOR_RESULT_TIMER_DEFAULT;
                            } else {
                                // Half of the remaining duration, from seconds to milliseconds
                                waitTimer = (mDiagCreationParams.getMaxDuration() - mDiagCreationParams.getAverageDuration()) * 500L;
                            }
                            waitForResponse(waitTimer);
                        } else {
                            setTraceTypeError("GETDIAGNOSTIC", diagnosisResult.getStatus(), diagnosisResult.getFunctionnalResponseCode());
                            notifyListenersDiagnosisFailed(DiagnosisErrorStatus.DIAGNOSIS_FAILURE);
                        }
                    } else if (diagnosisResult.isDiagnosticFinished()) {
                        // A finished diagnosis records a fixed trace type in place of an error
                        // trace.
                        setTraceTypeError("DIAGNOSTIC_DELC");
                        mDiagEndResult = diagnosisResult;
                        notifyListenersDiagnosisSuccess(diagnosisResult);
                    } else {
                        setTraceTypeError("GETDIAGNOSTIC", diagnosisResult.getStatus(), diagnosisResult.getFunctionnalResponseCode());
                        notifyListenersDiagnosisFailed(DiagnosisErrorStatus.DIAGNOSIS_FAILURE);
                    }
                } else {
                    setTraceTypeError("GETDIAGNOSTIC", diagnosisResult.getStatus(), diagnosisResult.getFunctionnalResponseCode());
                    mDiagErrorLabel = diagnosisResult.getErrorLabel();
                    notifyListenersDiagnosisFailed(errorStatus);
                }
            } else {
                // A transport failure is retried while fewer than three waits have been scheduled.
                // A failed request therefore never schedules a fourth GET.
                if (nbGetRequests < 3) {
                    if (isStubUsed() && mStub.cannotWait()) {
                        waitTimer = WAIT_FOR_RESULT_TIMER_DEFAULT;
                    } else {
                        waitTimer = (mDiagCreationParams.getMaxDuration() - mDiagCreationParams.getAverageDuration()) * 500L;
                        Logger.v(LOG_TAG, "Request failed, but max number of GET request not reached. keep goin'");
                    }
                    waitForResponse(waitTimer);
                } else {
                    setTraceTypeError("GETDIAGNOSTIC", errorMessage, null);
                    notifyListenersDiagnosisFailed(DiagnosisErrorStatus.DIAGNOSIS_FAILURE);
                }

            }
        }
    }

    /**
     * Get the customer information.
     *
     * @return the customer information from the {@linkplain CustomerInfo} class.
     */
    public final CustomerInfo getCustomerInfo() {
        return mCustomerInfo;
    }

    /**
     * Check if data returned by the webservice must be stubbed with local file data.
     *
     * @return true if data used instead of real web service data (given from stub). Else return false (data comes from web service).
     */
    final boolean isStubUsed() {
        // A stub object alone is not enough. Its data value must also be non-empty.
        return this.mStub != null && !TextUtils.isEmpty(mStub.getStubDataValue());
    }

    /**
     * Get the stub used to replace WebServices data.
     *
     * @return the mStub instance.
     */
    public final DELCStub getStub() {
        return mStub;
    }

    /**
     * Get the {@linkplain java.util.Date} used as creation timestamp of the Diagnosis.
     *
     * @return the timestamp formated with "yyyyMMddHHmmssSSS" pattern, or an empty String if there is none.
     */
    final String getTimeStampParam() {
        SimpleDateFormat df;
        if (mDiagTimeStamp != null) {
            // Produces 17 digits, down to milliseconds. Before the first launch there is no
            // timestamp, so the result is "".
            df = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
            return df.format(mDiagTimeStamp);
        }
        return "";
    }

    /**
     * Let UTs access to stubbed elements.
     *
     * @param stub DELCStub to be used
     */
    public final void setStub(final DELCStub stub) {
        mStub = stub;
    }

    /**
     * Define the listener that will be notified of diagnosis results.
     *
     * @param listener Listener to be notified of diag event.
     */
    public final void setListener(final IDELCDiagnosisResultListener listener) {
        mListener = listener;
    }

    /**
     * Get the locaton of the user.
     *
     * @return a string describing the location of the user.
     */
    public String getCustomerLocation() {
        // Remote access takes precedence over the away flag.
        return (mConnectivity.getLiveboxAccessType() == AccessType.REMOTE) ? "REMOTEACCESS"
                : (isUserAway()) ? "ANYWHERE" : "HOME";
    }

    /**
     * Launch the whole diagnosis process.
     *
     * @param diagnosedService  Service identifier diagnosed by DELC (adsl, tv, voix...)
     * @param diagnosedSymptome Symptom diagnosed by DELC (perte, lenteur...)
     */
    public final void launchDiagnosis(final String diagnosedService, final String diagnosedSymptome) {
        mDiagnosedService = diagnosedService;
        mDiagnosedSymptom = diagnosedSymptome;
        initDiagnosis();
    }

    /**
     * Setup all the step needed to accomplish the whole diagnosis.
     */
    private void initDiagnosis() {
        mDiagCreationParams = null;
        mDiagEndResult = null;
        mDiagErrorLabel = null;
        mDiagStartResponse = null;
        nbGetRequests = 0;
        mDiagError = DiagnosisErrorStatus.NO_ERROR;
        if (mWaitTimer != null) {
            mWaitTimer.cancel();
            mWaitTimer = null;
        }
        if (mWaitTimerTask != null) {
            mWaitTimerTask.cancel();
            mWaitTimerTask = null;
        }
        // A cancelled java.util.Timer cannot schedule new tasks, so each run creates a fresh one.
        // It must exist before the creation callback reaches startDiagnosis and schedules on it.
        mWaitTimer = new Timer();
        // Cleared before the creation request runs, otherwise its callback would be ignored as
        // cancelled.
        mCancelFlag = false;
        mDiagTimeStamp = new Date();
        mDiagErrorLabel = null;
        // Reset before initialiseDiagData, which adds this run's customer, service and symptom to
        // the summary.
        mDELCLogger.init();
        initialiseDiagData();
        // The creation worker runs at once. Its result arrives in onDiagnosisCreated, which chains
        // the start step.
        mCurrentStep = new DiagnosisCreationWorker(mApplication);
        mCurrentStep.addDiagListener(this);
        mCurrentStep.runRequest();

    }

    /**
     * Setup and launch a worker to start the diagnosis.
     */
    private void startDiagnosis() {
        if (mCancelFlag) {
            Logger.v(LOG_TAG, "Diagnosis cancelled : startDiagnosis ignored.");
        } else {
            mCurrentStep = new DiagnosisStartWorker(mApplication);
            mCurrentStep.addDiagListener(this);
            // The start request is delayed by 1000 ms after creation. The worker is set as current
            // step first so the timer task accepts it.
            waitBeforeStarting(WAIT_BEFORE_START_TIMER_DEFAULT);
        }
    }


    /**
     * Wait a given duration before running the next step.
     *
     * @param waitTime Milliseconds to wait before running the next step
     */
    private void waitBeforeStarting(final long waitTime) {
        // The start wait is counted like a GET wait. Only the "200.112" path resets the counter
        // afterwards.
        nbGetRequests++;
        Logger.d(LOG_TAG, "Wait " + waitTime + " ms before starting diagnosis.");
        if (mWaitTimerTask != null) {
            mWaitTimerTask.cancel();
        }
        mWaitTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mCancelFlag) {
                    Logger.v(LOG_TAG, "Diagnosis cancelled : waitBeforeStarting ignored.");
                } else {
                    // The task runs on the Timer thread. It fires only if the current step is
                    // still a start worker, so a step replaced in the meantime is not run.
                    final IDELCDiagnosisWorker step = mCurrentStep;
                    if (step instanceof DiagnosisStartWorker) {
                        step.runRequest();
                    }
                }
            }
        };
        mWaitTimer.schedule(mWaitTimerTask, waitTime);
    }

    /**
     * Setup and launch a worker to retrieve the diagnosis status.
     */
    private void getDiagResponse() {
        if (mCancelFlag) {
            Logger.v(LOG_TAG, "Diagnosis cancelled : getDiagResponse ignored.");
        } else {
            mCurrentStep = new DiagnosisResponseWorker(mApplication);
            mCurrentStep.addDiagListener(this);
            // The first GET uses waitTimer as set from the average duration in onDiagnosisCreated.
            waitForResponse(waitTimer);
        }
    }

    /**
     * Setup and launch a worker to retrieve the diagnosis status from the cache.
     */
    private void getDiagResponseFromCache() {
        if (mCancelFlag) {
            Logger.v(LOG_TAG, "Diagnosis cancelled : getDiagResponseFromCache ignored.");
        } else {
            mCurrentStep = new DiagnosisResponseWorker(mApplication);
            mCurrentStep.addDiagListener(this);
            // A cached response is fetched after a fixed 3000 ms instead of the average duration.
            waitForResponse(WAIT_FOR_RESULT_FROM_CACHE_TIMER_DEFAULT);
        }
    }

    /**
     * Wait a given duration before running the GET request.
     *
     * @param waitTime Milliseconds to wait before running the next step
     */
    private void waitForResponse(final long waitTime) {
        // Each call counts as one GET request toward the limit of three checked in
        // onDiagnosisResponse.
        nbGetRequests++;
        Logger.d(LOG_TAG, "Wait " + waitTime + " ms before asking diagnosis response.");
        // Only one pending wait is kept. Scheduling a new one cancels the previous task.
        if (mWaitTimerTask != null) {
            mWaitTimerTask.cancel();
        }
        mWaitTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mCancelFlag) {
                    Logger.v(LOG_TAG, "Diagnosis cancelled : waitForResponse ignored.");
                } else {
                    // Runs the GET only if the current step is still a response worker when the
                    // delay expires.
                    final IDELCDiagnosisWorker step = mCurrentStep;
                    if (step instanceof DiagnosisResponseWorker) {
                        step.runRequest();
                    }
                }
            }
        };
        mWaitTimer.schedule(mWaitTimerTask, waitTime);
    }

    /**
     * Initialise data about the Diagnosis.
     */
    private void initialiseDiagData() {
        CustomerInfo newCustomerInfo = new CustomerInfo();
        // Falls back to an empty CustomerInfo when identity or its customer info is null.
        if (mIdentity != null && mIdentity.getCustomerInfo() != null) {
            newCustomerInfo = mIdentity.getCustomerInfo();
        }
        // If stubs are used, the stubbed customer ND has to be used
        if (isStubUsed() && mStub.isSpecificCustomerNDused()) {
            newCustomerInfo.setNDSupport(mStub.getCustomerND());
        }
        mCustomerInfo = newCustomerInfo;

        // Diagnostic params for DELCLogger
        mDELCLogger.addToSummary("Customer", newCustomerInfo.getFirstName() + " " + newCustomerInfo.getLastName());
        mDELCLogger.addToSummary("ND Support", newCustomerInfo.getNDSupport());
        mDELCLogger.addToSummary("Service", mDiagnosedService);
        mDELCLogger.addToSummary("Symptom", mDiagnosedSymptom);
    }

    /**
     * Get last session ID associated with the PushStats instance.
     *
     * @return the session ID of the stub if defined, otherwise the one of PushStats
     */
    public final String getSessionId() {
        String session;
        // The stub session is used only when stubbing is active and the stub session id is
        // non-empty. Otherwise PushStats provides it.
        if (isStubUsed() && mStub.getSessionId() != null && mStub.getSessionId().length() > 0) {
            session = mStub.getSessionId();
        } else {
            session = mPushstatsManager.getSessionId();
        }
        return session;
    }

    /**
     * Define error trace type form HTTP errors or diagnosis terminal error.
     *
     * @param urlType    the endpoint url.
     * @param response   the DELC HTTP response.
     * @param returnCode the DELC return code.
     */
    private void setTraceTypeError(final String urlType, final String response, final String returnCode) {

        // Each part is prefixed with "_" and left out when null. Example: ("GETDIAGNOSTIC", "KO",
        // "500") gives "ERREUR_GETDIAGNOSTIC_KO_500". With a null return code it gives
        // "ERREUR_GETDIAGNOSTIC_KO".
        final CharSequence urlCode = returnCode != null ? "_" + returnCode : "";

        final CharSequence url = urlType != null ? "_" + urlType : "";
        final CharSequence errorReason = response != null ? "_" + response : "";
        CharSequence defaultDiagCode = "ERREUR";
        CharSequence traceType = defaultDiagCode.toString().concat(url.toString()).concat(errorReason.toString()).concat(urlCode.toString());

        mErrorCodeTraceType = traceType.toString();
    }


    /**
     * Setter of DELC TraceType error call.
     *
     * @param errorTraceType value of the DELC Trace Type.
     */
    public final void setTraceTypeError(final String errorTraceType) {
        mErrorCodeTraceType = errorTraceType;
    }

    /**
     * Get the current diagnosis ID.
     *
     * @return the ID of the diagnosis.
     */
    public final int getIdDiag() {
        return idDiag;
    }

    /**
     * Get the current action ID.
     *
     * @return the ID of the action.
     */
    final int getIdAction() {
        return idAction;
    }

    /**
     * Tell if the user is away.
     *
     * @return true if the user is away, false otherwise
     */
    public final boolean isUserAway() {
        return mIsUserAway;
    }

    /**
     * Set the flag to tell if the user is away.
     *
     * @param isUserAway true if the user is away, false otherwise
     */
    public final void setUserAway(final boolean isUserAway) {
        mIsUserAway = isUserAway;
    }

    /**
     * Tell if the first step of the diagnosis has been handled by the device.
     *
     * @return true if the first step is handled by device, false otherwise
     */
    final boolean localDiagnosisStarted() {
        return mLocalDiagnosisStarted;
    }

    /**
     * Set the flag to tell if the first step of the diagnosis has been handled by device.
     *
     * @param localDiagnosisStarted true if the first step is handled by the device, false otherwise
     */
    public final void setLocalDiagnosisStarted(final boolean localDiagnosisStarted) {
        mLocalDiagnosisStarted = localDiagnosisStarted;
    }

    /**
     * Set the trouble context context to be sent in the create diagnostic
     *
     * @param refineContext the json array of the refine trouble context
     */
    public final void setTroubleContextJSON(final JSONArray refineContext) {
        this.troubleContext = refineContext;
    }

    /**
     * Get the trouble context context to be sent in the create diagnostic
     *
     * @return the refine trouble context
     */
    final JSONArray getTroubleContextJSON() {
        return this.troubleContext;
    }

    /**
     * Get the service diagnosed by DELC.
     *
     * @return the service diagnosed (adsl, tv...)
     */
    final String getDiagnosedService() {
        return mDiagnosedService;
    }

    /**
     * Get the symptom diagnosed by DELC.
     *
     * @return the symptom diagnosed (perte, lenteur...)
     */
    final String getDiagnosedSymptom() {
        return mDiagnosedSymptom;
    }

    /**
     * Tell if an error occured.
     *
     * @return the current error code.
     */
    public final DiagnosisErrorStatus getError() {
        return mDiagError;
    }

    /**
     * Define a newdiagnosis error label.
     *
     * @param newDiagError the diagnosis error to set.
     */
    public final void setDiagErrorLabel(final String newDiagError) {
        mDiagErrorLabel = newDiagError;
    }

    /**
     * Get data relative to the diagnosis creation.
     *
     * @return the Diagnostic creation parameters
     */
    public final DiagnosisCreationResponse getCreationParams() {
        return mDiagCreationParams;
    }

    /**
     * Get data relative to the diagnosis start.
     *
     * @return the Diagnostic start parameters
     */
    public final DiagnosisStartResponse getStartParams() {
        return mDiagStartResponse;
    }

    /**
     * Get data relative to the diagnosis result.
     *
     * @return the Diagnostic End response parameters.
     */
    public final DiagnosisResult getResultParams() {
        return mDiagEndResult;
    }

    /**
     * Cancel diagnosis, that is cancel all waiting processes.
     */
    public final void cancelDiagnosis() {
        Logger.d(LOG_TAG, "DELC diagnosis cancelled.");
        // Set before the timers are cancelled. A task already running or a late callback checks
        // this flag and stops there. An in-flight request is not interrupted.
        mCancelFlag = true;
        if (mWaitTimer != null) {
            mWaitTimer.cancel();
            // Set to null because a cancelled Timer cannot be reused. initDiagnosis creates a new
            // one.
            mWaitTimer = null;
        }
        if (mWaitTimerTask != null) {
            mWaitTimerTask.cancel();
            mWaitTimerTask = null;
        }
    }

    /**
     * Notify listeners that the diagnosis is started.
     */
    private void notifyListenersDiagnosisStarted(final DiagnosisCreationResponse creationResponse) {
        if (mListener != null) {
            mListener.onDiagnosisStarted(creationResponse);
        }
    }

    /**
     * Notify listeners that the diagnosis was a success.
     */
    private void notifyListenersDiagnosisSuccess(final DiagnosisResult result) {
        // Save completion reason
        mDELCLogger.addToSummary("Response Result", "success");
        if (mListener != null) {
            mListener.onDiagnosisSucceded(result);
        }
    }

    /**
     * Notify listeners that the diagnosis failed.
     */
    private void notifyListenersDiagnosisFailed(final DiagnosisErrorStatus errorType) {
        // Stored before the listener is called, so getError already returns this status inside
        // onDiagnosisFailed.
        mDiagError = errorType;
        // Save completion reason
        mDELCLogger.addToSummary("Response Result", "failure");
        if (mListener != null) {
            mListener.onDiagnosisFailed(mDiagError);
        }
    }

    /**
     * Test if the preDiag on Naked ADSL is available with the current identity.
     *
     * @return true if available or false.
     */
    private boolean isNakedAdslUsed() {
        // False when identity or its pre-diagnosis filter is missing.
        return (mIdentity != null && (mIdentity.getPreDiagFilter() != null && mIdentity.getPreDiagFilter().isAdslNaked()));
    }

    /**
     * Push a local Diagnosis result.
     *
     * @param localDiagData JSon data to push.
     */
    public final void pushLocalDiagnosisCode(final JSONArray localDiagData) {
        // Runs outside the sequence. It neither checks the cancel flag nor changes the current
        // step.
        final DiagnosisPushWorker pushWorker = new DiagnosisPushWorker(mApplication, localDiagData);
        pushWorker.runRequest();
    }

    @Override
    public final String toString() {
        // The text form is the logger summary collected for the current run.
        return mDELCLogger.toString();
    }

    /**
     * Send a statistics to PushStats.
     *
     * @param screenRef the screen reference sent to PushStats.
     * @param stepName  the step name sent to PushStats.
     */
    public final void pushDELCStat(final String screenRef, final String stepName) {
        final DiagParams pushStatToSend = getDELCStats();
        pushStatToSend.setScreenReference(screenRef);
        // A null step name leaves the resolution status as built by buildCommonParams.
        if (stepName != null) {
            pushStatToSend.setResolutionStatus(stepName);
        }
        mPushstatsManager.pushStat(pushStatToSend);
    }


    /**
     * Fills a DiagParams instance with the needed Stats in DELC.
     *
     * @return instance of DiagParams with previous initialized data.
     */
    public final DiagParams getDELCStats() {
        final DiagParams stat = mPushstatsManager.buildCommonParams();

        // Diagnosis and resolution codes are filled only after a finished diagnosis. The diagnosis
        // id needs only a successful creation.
        if (mDiagEndResult != null) {
            // Sets the code of the diagnosis DELC.
            stat.setDiagnosticCode(mDiagEndResult.getCodeDiagnostic());
            // Sets the code of the DELC adsl and voix
            stat.setResolutionCode(mDiagEndResult.getCodeResolution());
            // sets the resolution mode code. (local, automatic, etc).
            stat.setResolutionMode(mDiagEndResult.getResolutionModeCode().getCode());
        }
        // sets the Diagnosis ID returned by DELC after creation.
        if (mDiagCreationParams != null) {
            stat.setDiagnosticID(String.valueOf(mDiagCreationParams.getDiagnosticId()));
        }

        // Build the transaction ID with data saved during and after creation request
        stat.setTransactionID("DIAGNOSTIC_".concat(this.getSessionId()).concat("_").concat(this.getTimeStampParam()));

        stat.setCustomerLocation(getCustomerLocation());
        stat.setServiceCode(getDiagnosedService());
        stat.setFailureCode(getDiagnosedSymptom());
        // Holds the last trace type set: an error trace, "DIAGNOSTIC_DELC" or a value from the
        // public setter.
        stat.setTraceType(mErrorCodeTraceType);
        return stat;
    }

    /**
     * DELC Resolution code provided after diagnosis.
     */
    @SuppressWarnings("LineLength")
    public enum DELCResolution {

        /**
         * The Unknowned resolution.
         */
        DELC_RESOLUTION_UNKNOWN("UNKNOWN"),

        /**
         * The replace TV card automatically resolution code.
         */
        DELC_RESOLUTION_REPLACE_TV_CARD("AUTO_ECHANGE_CARTE"),

        /**
         * The replace Livebox automatically resolution code.
         */
        DELC_RESOLUTION_REPLACE_LIVEBOX("AUTO_ECHANGE_LB"),

        /**
         * The replace ONT automatically resolution code.
         */
        DELC_RESOLUTION_REPLACE_ONT("AUTO_ECHANGE_ONT"),

        /**
         * The exchange automatically resolution code.
         */
        DELC_RESOLUTION_EXCHANGE("AUTO_ECHANGE"),

        /**
         * The public Auto intervention resolution code.
         */
        DELC_RESOLUTION_AUTO_INTERVENTION("AUTO_INTERVENTION"),

        /**
         * The public Auto intervention resolution code with rendez vous.
         */
        DELC_RESOLUTION_AUTO_INTERVENTION_RDV("AUTO_INTERVENTION_RDV"),

        /**
         * The chat resolution code.
         */
        DELC_RESOLUTION_CHAT("CHAT"),

        /**
         * The chat home resolution code.
         */
        DELC_RESOLUTION_CHAT_HOME("CHAT_DOMICILE"),

        /**
         * The support contact resolution code.
         */
        DELC_RESOLUTION_SUPPORT_CONTACT("MISE_EN_RELATION"),

        /**
         * The support contact at home resolution code.
         */
        DELC_RESOLUTION_SUPPORT_CONTACT_HOME("MISE_EN_RELATION_DOMICILE"),

        /**
         * The page returned to get the customer answer to a binary question.
         */
        DELC_RESOLUTION_PAGE_BINARY_QUESTION("PAGE_QUESTION_BINAIRE"),

        /**
         * The local Diagnosis to trigger from DELC response.
         */
        DELC_RESOLUTION_LOCAL_DIAGNOSIS("SCRIPT_MLB_DEBUT"),

        /**
         * The local WiFi code triggered in DELC.
         */
        DELC_RESOLUTION_WIFI_DEBUT("WIFI_MLB_DEBUT"),

        /**
         * The local Diagnosis ask credential code.
         */
        DELC_RESOLUTION_LOCAL_ASK_CREDENTIALS("SCRIPT_MLB_SAISIE_ID_LB"),

        /**
         * The end node that must be exit.
         */
        DELC_RESOLUTION_PAGE_END("PAGE_FIN"),

        /**
         * The end node with a link that must be exit.
         */
        DELC_RESOLUTION_PAGE_END_LINK("PAGE_FIN_LIEN"),

        /**
         * The page that must be exit, the customer is away from home.
         */
        DELC_RESOLUTION_PAGE_END_BACK_HOME("PAGE_FIN_HORS_DOMICILE");

        /**
         * The DELC Code.
         */
        private final String mCode;

        /**
         * Private constructor.
         *
         * @param code DELC Code.
         */
        private DELCResolution(final String code) {
            mCode = code;
        }

        /**
         * Get the local Code.
         *
         * @return the code of this mode.
         */
        public String getCode() {
            return mCode;
        }

        /**
         * Get the resolution enum matching resolution code.
         *
         * @param code that must be matched.
         * @return unknown mode if there is no matching
         */
        public static DELCResolution getResolutionMatchingCode(final String code) {
            DELCResolution result = DELC_RESOLUTION_UNKNOWN;
            for (DELCResolution resolution : DELCResolution.values()) {
                // Matching ignores case and stops at the first hit. A null code matches nothing
                // and yields DELC_RESOLUTION_UNKNOWN.
                if (resolution.getCode().equalsIgnoreCase(code)) {
                    result = resolution;
                    break;
                }
            }
            return result;
        }

    }

}
