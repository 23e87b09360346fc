/*
 * Implements the low-level authentication API on top of one Volley request queue that every
 * instance shares. The public entry points for credentials, stored fingerprint passwords, stored
 * or SSO identities and implicit Wi-Fi login all go through startAuthentication and submitRequest,
 * which installs certificate pinning before queuing the request. Response and error handler
 * objects call back into the protected notify methods, which record currentIdentity and notify
 * snapshot copies of the registered listener lists. Mobile Connect runs as an availability
 * request, then an authenticate request, then Handler-scheduled polls that continue while
 * pollingInfo is non-null, until mobileConnectCancel clears it. Identity persistence goes through
 * LowLevelIdentityHandler, and on API level 23 and above the stored identities are checked against
 * SSO identities.
 */
package com.orange.authentication.lowLevelApi.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApi;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationCPListener;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationListener;
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType;
import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectAvailableListener;
import com.orange.authentication.lowLevelApi.api.LowLevelUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Per-instance state is the context, the configuration, the current identity, the pinning listener
 * and the two listener lists, while the request queue and the retry policies are static and shared
 * by every instance.
 */
public class LowLevelAuthenticationUsingVolley implements LowLevelAuthenticationApi {

    /**
     * Created once by getRequestQueue from the application context and then reused by every
     * instance; cancelling by tag therefore also reaches requests queued by other instances that
     * use the same tag.
     */
    private static RequestQueue requestQueue = null;

    /**
     * Volley's DefaultRetryPolicy takes a timeout in milliseconds, a maximum retry count and a
     * backoff multiplier, so each request gets 3000 ms and no retry, and the multiplier of 2 never
     * comes into play.
     */
    private static DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(3000, 0, 2);

    /**
     * Same values as defaultRetryPolicy, but applied to the Mobile Connect availability,
     * authenticate and polling requests, while defaultRetryPolicy covers credential and
     * stored-identity authentications.
     */
    private static DefaultRetryPolicy mobileConnectRetryPolicy = new DefaultRetryPolicy(3000, 0, 2);

    private LowLevelAuthenticationConfiguration configuration;

    private Context context;

    /**
     * Set only in notifyAuthenticationSuccess, and cleared by
     * shutdownAndReleaseCurrentAuthenticationSession, signOutAndRemoveLastStoredIdentity, or
     * setSsoDisconnected when the identifier matches it.
     */
    private LowLevelAuthenticationIdentityImpl currentIdentity;

    /**
     * Passed to the pinning installation before every authentication request; it may still be null
     * if setCertificatePinningListener was never called.
     */
    private LowLevelAuthenticationCPListener certificatePinningListener;

    /**
     * Untyped list holding LowLevelAuthenticationListener objects; addListener refuses nulls and
     * duplicates, and notifications iterate over a copy.
     */
    private ArrayList authenticationListeners;

    /**
     * Untyped list holding LowLevelMobileConnectAvailableListener objects, with the same rules as
     * authenticationListeners.
     */
    private ArrayList mobileConnectListeners;

    /**
     * A new instance starts with no current identity, no pinning listener and empty listener
     * lists; the shared queue is created here only if no earlier instance created it.
     */
    public LowLevelAuthenticationUsingVolley(Context context, LowLevelAuthenticationConfiguration configuration) {

        // Writes the static field through this; once the queue exists, getRequestQueue returns the
        // same object.
        this.requestQueue = getRequestQueue(context);
        this.context = context;
        this.configuration = configuration;
        this.authenticationListeners = new ArrayList();
        this.mobileConnectListeners = new ArrayList();
        this.currentIdentity = null;
        this.certificatePinningListener = null;
    }

    // thread-safe lazy getter of the shared request queue
    private static synchronized RequestQueue getRequestQueue(Context context) {
        // The method is synchronized on the class, so two constructors running at the same time
        // still create only one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Rewrites an INVALIDCREDENTIALS error whose message contains a WTResponse error document into
     * a more specific error constant; other error types, a null message or an unparseable message
     * come back unchanged. Example: code 1020 parses to TEMPORARY_PWD_EXPIRED and yields
     * EXPIREDTEMPORARYPASSWORD with message "TEMPORARY_PWD_EXPIRED"; code 1010 parses to
     * TEMPORARY_PWD, falls to the else branch and yields TEMPORARYPASSWORD with the lostlocation
     * text as its message.
     */
    private com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData translateErrorData(com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData errorData) {
        com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData transformedErrorData = errorData;

        /// On modifie les codes des erreurs temporairypassword
        if (errorData.getType().equals(
                com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData.INVALIDCREDENTIALS.getType()) &&
                errorData.get_message() != null) {

            // Holds {code name, lostlocation text}, or null when the message does not hold one of
            // the four recognised codes.
            String[] errorResponse = parseErrorResponse(errorData.get_message());
            if (errorResponse != null) {

                String errorType = errorResponse[0];
                String errorMessage = errorResponse[1];

                if (errorType.equals("BLACK_LISTED")) {
                    transformedErrorData = com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData.BLACKLISTED;
                } else if (errorType.equals("TEMPORARY_PWD_EXPIRED")) {
                    transformedErrorData = com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData.EXPIREDTEMPORARYPASSWORD;
                    // The expired case keeps its type name as the message and returns early, so
                    // the lostlocation text set further down never replaces it.
                    transformedErrorData.set_message(errorType);
                    return transformedErrorData;
                } else if (errorType.equals("NOT_COMPLIANT")) {
                    transformedErrorData = com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData.PASSWORDNOTCOMPLIANT;

                } else {
                    // Only TEMPORARY_PWD can reach this branch, because parseErrorResponse returns
                    // no code names besides the four checked here.
                    transformedErrorData = com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData.TEMPORARYPASSWORD;
                }

                // The message becomes the lostlocation text, or the code name itself when the
                // response had no lostlocation element.
                transformedErrorData.set_message(errorMessage);
            }
        }

        return transformedErrorData;
    }

    // handler used to schedule polling
    private Handler handler;

    // data used for polling requests
    private PollingDataImpl pollingInfo;

    // schedule next polling request
    private void schedulePolling(final int delay, final String tag, final LowLevelEnforcementType enforcementType) {

        // The handler is created on the first poll; a no-argument Handler binds to the Looper of
        // the current thread, so the first schedulePolling call must run on a thread that has one.
        if (handler == null) {
            handler = new Handler();
        }
        // The delay is given in seconds and multiplied by 1000 for postDelayed; for example, a
        // delay of 5 posts the poll 5000 ms later. Each run sends exactly one request, and another
        // poll happens only when restartPolling is called.
        handler.postDelayed(new Runnable() {
            public void run() {
                // mobileConnectCancel clears pollingInfo and removes the polls that were already
                // posted to the handler.
                if (pollingInfo != null) {
                    // Each poll is a Mobile Connect request to the path from pollingInfo; its
                    // handler carries the long cookie and the login from the same polling data,
                    // along with the cookie domain of the request URL.
                    RequestOrigin requestOrigin = new RequestOrigin(RequestOrigin.MOBILE_CONNECT);
                    RequestParams requestParams = new RequestParams(context, configuration, requestOrigin, pollingInfo.getPath());
                    ResponseHandler responseHandler = new ResponseHandler(LowLevelAuthenticationUsingVolley.this, configuration,
                            requestOrigin, RequestHelpersHolder.INSTANCE.getHelpers().getCookieDomain(requestParams.getUrl()),
                            pollingInfo.getLongCookie(), null, pollingInfo.getLogin(), tag, enforcementType);
                    com.android.volley.toolbox.JsonObjectRequest backendJsonRequest = new SignedJsonRequest(requestParams, responseHandler, responseHandler);
                    // Both callers pass "mcPollingId", which is the tag that mobileConnectCancel
                    // cancels on the queue.
                    backendJsonRequest.setTag(tag);
                    backendJsonRequest.setRetryPolicy(mobileConnectRetryPolicy);
                    requestQueue.add(backendJsonRequest);
                }
            }
        }, delay * 1000);
    }

    /**
     * stepUpIdentity must not be null, because it is dereferenced while building the cookie.
     * requestedLogin is taken from the first non-null of userGivenLogin, spaceLess and
     * email. The password goes to the response listener only when onlyFingerPrint is true.
     */
    private void startAuthentication(String tag, RequestOrigin requestOrigin, boolean forceUpdateFlag,
                                     boolean remoteCookieFlag, String userGivenLogin, String spaceLess, String email,
                                     String password, LowLevelAuthenticationIdentityImpl stepUpIdentity,
                                     boolean onlyFingerPrint, boolean useStoredCookie, LowLevelEnforcementType enforcementType) {

        // Prepare params;
        StringBuffer buffer = new StringBuffer();
        // initialCookieString stays null when neither branch below applies, for example for a
        // fresh identity that has no cookie; the request then carries only the identity's raw
        // value, which may also be null.
        String initialCookieString = null;

        // Only forceUpdate passes useStoredCookie as true; it sends the bare "name=value" pair,
        // and appending it to the empty buffer gives the same string.
        if (useStoredCookie) {
            initialCookieString = stepUpIdentity.getCookieName() + "=" + stepUpIdentity.getCookieValue();
            initialCookieString = buffer.append(initialCookieString).toString();

        } else if (stepUpIdentity.getRawValue() == null && stepUpIdentity.getCookieValue() != null && stepUpIdentity.getCookieExpiryDate() != null) {

            // Used when the identity has a cookie value and an expiry date but no raw value, and
            // builds "name=value; Domain=d; Expires=e; Path=p".
            buffer.append(stepUpIdentity.getCookieName() + "=" + stepUpIdentity.getCookieValue());
            buffer.append(";");

            buffer.append(" Domain=" + stepUpIdentity.getCookieDomain());
            buffer.append(";");

            buffer.append(" Expires=" + stepUpIdentity.getCookieExpiryDate());
            buffer.append(";");

            buffer.append(" Path=" + stepUpIdentity.getCookiePath());
            initialCookieString = buffer.toString();
        }

        AuthenticationRequestParams params;

        Boolean useRemoteCookie = remoteCookieFlag;

        // Both enforced types turn the remote cookie off for the request parameters only, while
        // the response listener still receives the caller's original remoteCookieFlag.
        if (enforcementType == LowLevelEnforcementType.enforcednocookie || enforcementType == LowLevelEnforcementType.enforcedwithcookie) {
            useRemoteCookie = false;
        }

        // The identity's raw value is sent only when the stored cookie is not used.
        params = new AuthenticationRequestParams(context, configuration, requestOrigin, forceUpdateFlag,
                useRemoteCookie, spaceLess,
                email, password, initialCookieString, (useStoredCookie ? null : stepUpIdentity.getRawValue()),
                useStoredCookie, enforcementType);

        String requestedLogin = null;

        // The explicit login takes precedence, then the space-stripped MSISDN, then the e-mail;
        // stored-identity calls pass none of them, so requestedLogin stays null.
        if (userGivenLogin != null) {
            requestedLogin = userGivenLogin;
        } else if (spaceLess != null) {
            requestedLogin = spaceLess;
        } else if (email != null) {
            requestedLogin = email;
        }

        String inputPassword = null;

        // Fingerprint callers pass true and password callers pass addOrReplaceFingerPrint, so the
        // listener gets the password only in those cases and null otherwise.
        if (onlyFingerPrint) {
            inputPassword = password;
        }

        AuthenticationResponseListener responseListener = new AuthenticationResponseListener(this,
                tag, configuration,
                requestOrigin, params.getCookieDomain(),
                remoteCookieFlag,
                requestedLogin, stepUpIdentity,
                inputPassword, enforcementType);

        // Successes go to responseListener and Volley errors go to an ErrorResponseHandler that
        // carries the same tag, so cancelOngoingAuthenticationRequest(tag) can remove the request.
        WtApiRequest jsObjRequest = new WtApiRequest(params, responseListener, new ErrorResponseHandler(this, tag));
        jsObjRequest.setTag(tag);
        jsObjRequest.setRetryPolicy(defaultRetryPolicy);

        submitRequest(tag, jsObjRequest);
    }

    private void submitRequest(String tag, WtApiRequest jsObjRequest) {
        try {
            // Pinning is installed again before every request; if it throws, the request is never
            // queued, and a CERTIFICATEISSUE error carrying the exception message is reported
            // under the tag instead.
            CertPinningTrustManager.CertPinningHelper.installPinning(context, certificatePinningListener, configuration);
        } catch (Exception e) {
            com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData errorData =
                    com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData.CERTIFICATEISSUE;
            errorData.set_message(e.getMessage());
            ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(this, tag);
            errorResponseHandler.reportError(errorData);
            return;
        }

        requestQueue.add(jsObjRequest);
    }

    private void authenticateWithIdentity(String tag, boolean addFingerPrint,
                                          String userName, boolean useMail, String password, boolean onlyFingerPrint, LowLevelEnforcementType enforcementType) {

        // Each credential login starts from a new empty identity for the configured platform, so
        // the cookie branches in startAuthentication find no cookie and send none.
        LowLevelAuthenticationIdentityImpl stepUpIdentity = new LowLevelAuthenticationIdentityImpl(configuration.getLowLevelAuthenticationPlatform().name());
        RequestOrigin requestOrigin = new RequestOrigin(RequestOrigin.CREDENTIALS);

        String spaceless = null;
        String email = null;
        // userName must be non-null when useMail is false, because the MSISDN branch calls
        // replaceAll on it.
        if (useMail) {
            // An e-mail login is passed as-is in the email slot.
            email = userName;
        } else {
            // Every space is removed, so "06 12 34 56 78" becomes "0612345678", while
            // userGivenLogin keeps the text as the user typed it.
            spaceless = userName.replaceAll(" ", "");
        }
        // The caller's addFingerPrint value becomes startAuthentication's remoteCookieFlag, and
        // onlyFingerPrint decides whether the password reaches the response listener.
        startAuthentication(tag, requestOrigin, false, addFingerPrint, userName, spaceless, email, password, stepUpIdentity, onlyFingerPrint, false, enforcementType);

    }

    /**
     * Returns {code name, lostlocation text} for a WTResponse document with exactly one error
     * element whose code is 1010, 1020, 1030 or 221; it returns null in every other case,
     * including any exception while parsing. Example:
     * "<WTResponse><error><code>1030</code></error></WTResponse>" gives {"NOT_COMPLIANT",
     * "NOT_COMPLIANT"}.
     */
    private String[] parseErrorResponse(String content) {

        try {
            int position = content.indexOf("<WTResponse");
            if (position == -1) {
                return null;
            }
            // Any text before the root element is dropped, so the parser starts at "<WTResponse".
            String errorResponse = content.substring(position);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities of the server response
            try {
                // If the parser rejects either feature, the exception is ignored and parsing
                // continues with the parser's defaults.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(errorResponse));
            Document doc = db.parse(is);
            Element element = doc.getDocumentElement();
            NodeList nl = element.getElementsByTagName("error");
            // Zero error elements, or more than one, give null.
            if (nl == null || nl.getLength() != 1) {
                return null;
            }
            Node errorNode = nl.item(0);
            if (errorNode == null)
                return null;
            NodeList nodeList = errorNode.getChildNodes();
            String code = null;
            String lostLocation = null;

            boolean isFound = false;
            // When several code or lostlocation children appear, the last recognised code and the
            // last lostlocation win; an empty element has no first child, and the resulting
            // exception is caught and yields null.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if ("lostlocation".equals(node.getNodeName())) {
                    lostLocation = node.getFirstChild().getNodeValue();
                }

                if ("code".equals(node.getNodeName())) {
                    if ("1010".equals(node.getFirstChild().getNodeValue())) {
                        code = "TEMPORARY_PWD";
                        isFound = true;
                    } else if ("1020".equals(node.getFirstChild().getNodeValue())) {
                        code = "TEMPORARY_PWD_EXPIRED";
                        isFound = true;
                    } else if ("1030".equals(node.getFirstChild().getNodeValue())) {
                        code = "NOT_COMPLIANT";
                        isFound = true;
                    } else if ("221".equals(node.getFirstChild().getNodeValue())) {
                        code = "BLACK_LISTED";
                        isFound = true;
                    }
                }
            }

            if (!isFound) {
                return null;
            }

            // A missing lostlocation falls back to the code name, so the error message is never
            // null.
            if (lostLocation == null) lostLocation = code;

            return new String[]{code, lostLocation};

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * On API 23 and above, an identity counts as missing when no SSO identity exists for the
     * login, and in that case its local record is deleted as a side effect; below API 23 the
     * result is always false.
     */
    private boolean isStoredIdentityMissing(String userGivenLogin) {
        boolean isReturnNull = false;

        if (Build.VERSION.SDK_INT >= 23) {

            LowLevelAuthenticationIdentityImpl identity = (
                    LowLevelAuthenticationIdentityImpl) LowLevelIdentityHandler.Companion.getSsoIdentity(userGivenLogin, context, configuration.getLowLevelAuthenticationPlatform().name());

            // if there is no identity then the identity is missing
            if (identity == null) {
                LowLevelIdentityHandler.Companion.removeIdentityByMsisdnOrEmail(userGivenLogin, context, configuration.getCountryCode());
                return true;
            }
        }
        return isReturnNull;
    }

    //LowLevelAuthenticationApi start implementation
    public LowLevelAuthenticationIdentity getLastStoredIdentity() {
        // The last identity is returned only if the SSO check still finds it; a stale record is
        // removed by that check and null is returned.
        LowLevelAuthenticationIdentity identity = LowLevelIdentityHandler.Companion.getLastIdentity(context);
        if (identity == null) {
            return null;
        }
        if (isStoredIdentityMissing(identity.getUserGivenLogin())) {
            return null;
        }
        return identity;
    }

    /**
     * The last-identity mark is cleared before the identity is stored, so the store call can set a
     * new mark without leaving an old one in place.
     */
    protected void onIdentityAuthenticated(LowLevelAuthenticationIdentityImpl identity) {

        identity.ignoreFlag(true);
        identity.setStartTimer();
        LowLevelIdentityHandler.Companion.unmarkLastIdentity(context);
        LowLevelIdentityHandler.Companion.storeIdentity(context, configuration, identity);
    }

    protected void notifyAuthenticationSuccess(String tag, LowLevelAuthenticationIdentityImpl identity) {
        // currentIdentity is assigned before the listeners run, so getCurrentIdentity already
        // returns the new identity inside onAuthenticationSuccess.
        currentIdentity = identity;

        // Listeners are notified from a copy, so one that adds or removes listeners during its
        // callback does not disturb this loop.
        ArrayList listeners = new ArrayList();
        listeners.addAll(authenticationListeners);

        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            LowLevelAuthenticationListener listener = (LowLevelAuthenticationListener) listeners.get(i);
            listener.onAuthenticationSuccess(tag);
        }

    }

    protected void notifyAuthenticationFailure(String tag, LowLevelAuthenticationApiErrorData error) {

        ArrayList listeners = new ArrayList();
        listeners.addAll(authenticationListeners);

        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            LowLevelAuthenticationListener listener = (LowLevelAuthenticationListener) listeners.get(i);
            // The error is translated again for each listener, and the same translated constant is
            // passed each time.
            listener.onAuthenticationFailure(tag, translateErrorData(error));
        }
    }

    protected void notifyMobileConnectAuthentStart(String tag, PollingDataImpl pollingData, LowLevelEnforcementType enforcementType) {

        ArrayList listeners = new ArrayList();
        listeners.addAll(mobileConnectListeners);

        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            LowLevelMobileConnectAvailableListener listener = (LowLevelMobileConnectAvailableListener) listeners.get(i);
            listener.onMobileConnectAuthentStart(tag, pollingData);
        }

        // pollingInfo is set only after the listeners are notified, and then the first poll is
        // scheduled after the initial delay in seconds under the tag "mcPollingId".
        pollingInfo = pollingData;
        schedulePolling(pollingData.getDelay(), "mcPollingId", enforcementType);
    }

    protected void notifyMobileConnectAuthentError(String tag, LowLevelErrorDataImpl errorData) {

        ArrayList listeners = new ArrayList();
        listeners.addAll(mobileConnectListeners);

        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            LowLevelMobileConnectAvailableListener listener = (LowLevelMobileConnectAvailableListener) listeners.get(i);
            // Unlike the start notification, an error does not clear pollingInfo or cancel any
            // poll already posted.
            listener.onMobileConnectAuthentError(tag, errorData);
        }
    }

    protected void restartPolling(LowLevelEnforcementType enforcementType) {
        if (pollingInfo != null) {
            // Follow-up polls wait getPeriod seconds instead of the initial delay; once
            // mobileConnectCancel has cleared pollingInfo, this does nothing.
            schedulePolling(pollingInfo.getPeriod(), "mcPollingId", enforcementType);
        }

    }


    protected void notifyMobileConnectAvailable(String tag, String message) {

        ArrayList listeners = new ArrayList();
        listeners.addAll(mobileConnectListeners);

        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            LowLevelMobileConnectAvailableListener listener = (LowLevelMobileConnectAvailableListener) listeners.get(i);
            // Forwards the availability message to a snapshot of the Mobile Connect listeners.
            listener.onMobileConnectAvailable(tag, message);
        }

    }

    protected void notifyMobileConnectUnAvailable(String tag, String reason, boolean needsLogin) {

        ArrayList listeners = new ArrayList();
        listeners.addAll(mobileConnectListeners);

        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            LowLevelMobileConnectAvailableListener listener = (LowLevelMobileConnectAvailableListener) listeners.get(i);
            // needsLogin is passed through unchanged, together with the reason.
            listener.onMobileConnectUnAvailable(tag, reason, needsLogin);
        }

    }

    /**
     * Synchronized on this instance; a null listener, or one already registered, is ignored, so
     * each listener is notified at most once per event.
     */
    @Override
    public synchronized void addListener(LowLevelAuthenticationListener listener) {
        if (listener == null || authenticationListeners == null) {
            return;
        }
        if (authenticationListeners.contains(listener)) {
            return;
        }

        authenticationListeners.add(listener);

    }

    /**
     * Same null and duplicate rules as addListener, but without synchronization.
     */
    @Override
    public void addMobileConnectAvailableListener(LowLevelMobileConnectAvailableListener listener) {
        if (listener == null || mobileConnectListeners == null) {
            return;
        }
        if (mobileConnectListeners.contains(listener)) {
            return;
        }

        mobileConnectListeners.add(listener);

    }

    /**
     * Implicit authentication runs only when the active network is Wi-Fi; with no active network,
     * or any other network type, a NOTREACHABLE error is reported instead. The request sends no
     * login or password and uses no enforcement.
     */
    @Override
    public void authenticateImplicitlyWithLiveBoxCollective(String tag, boolean remoteCookieFlag) {

        boolean isConnected = false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null && connManager.getActiveNetworkInfo() != null
                && connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
            isConnected = true;
        }

        if (isConnected) {
            LowLevelAuthenticationIdentityImpl stepUpIdentity = new LowLevelAuthenticationIdentityImpl(configuration.getLowLevelAuthenticationPlatform().name());
            RequestOrigin requestOrigin = new RequestOrigin(RequestOrigin.LIVEBOX);
            startAuthentication(tag, requestOrigin, false, remoteCookieFlag, null, null, null, null, stepUpIdentity, false, false, LowLevelEnforcementType.none);
        } else {
            LowLevelAuthenticationApiErrorData errorData =
                    LowLevelAuthenticationApiErrorData.NOTREACHABLE;
            errorData.set_message("implicit livebox authentication only available on wifi network");
            ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(this, tag);
            errorResponseHandler.reportError(errorData);
        }

    }

    @Override
    public void authenticateWithEmailAndFingerPrint(String tag, boolean remoteCookieFlag, String userMail, LowLevelEnforcementType enforcementType) {

        // Without a fingerprint provider, NOLOCALUSERSTORAGE is reported and no stored password is
        // read.
        if (FingerPrintProviderLocator.getProvider(context) == null) {
            LowLevelAuthenticationApiErrorData errorData =
                    LowLevelAuthenticationApiErrorData.NOLOCALUSERSTORAGE;
            errorData.set_message("no sso provider with fingerprint for this account");
            ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(this, tag);
            errorResponseHandler.reportError(errorData);
            return;
        }

        // A null stored password for this e-mail means no fingerprint is registered, and
        // NOAUTHENTICATEDUSER is reported.
        String userPass = FingerPrintStorage.getPassword(userMail, context, configuration.getCountryCode());
        if (userPass != null) {
            // onlyFingerPrint is true here, so the stored password also reaches the response
            // listener.
            authenticateWithIdentity(tag, remoteCookieFlag, userMail, true, userPass, true, enforcementType);
        } else {
            LowLevelAuthenticationApiErrorData errorData =
                    LowLevelAuthenticationApiErrorData.NOAUTHENTICATEDUSER;
            errorData.set_message("no fingerprint registred for this account");
            ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(this, tag);
            errorResponseHandler.reportError(errorData);
        }

    }

    /**
     * Passes addOrReplaceFingerPrint as onlyFingerPrint, so the password reaches the response
     * listener only when that flag is set.
     */
    @Override
    public void authenticateWithEmailAndPassword(String tag, boolean remoteCookieFlag, String userMail, String userPass, boolean addOrReplaceFingerPrint, LowLevelEnforcementType enforcementType) {

        authenticateWithIdentity(tag, remoteCookieFlag, userMail, true, userPass, addOrReplaceFingerPrint, enforcementType);
    }

    @Override
    public void authenticateWithLastStoredIdentity(String tag) {
        // The cast requires the stored identity to be a LowLevelAuthenticationIdentityImpl; a null
        // result, including one caused by the SSO check, reports USERNOTFOUNDINSHAREDSTORAGE.
        LowLevelAuthenticationIdentityImpl identity = (LowLevelAuthenticationIdentityImpl) getLastStoredIdentity();
        if (identity != null) {
            RequestOrigin requestOrigin = new RequestOrigin(identity.getOrigin());
            // Stored-identity logins reuse the identity's origin, set forceUpdateFlag and the
            // remote cookie flag to true, and never apply enforcement.
            startAuthentication(tag, requestOrigin, true, true, null, null, null, null, identity, false, false, LowLevelEnforcementType.none);
        } else {
            LowLevelAuthenticationApiErrorData errorData =
                    LowLevelAuthenticationApiErrorData.USERNOTFOUNDINSHAREDSTORAGE;
            errorData.set_message("Unable to authenticate with last stored identity, no stored identity available");
            ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(this, tag);
            errorResponseHandler.reportError(errorData);
        }
    }

    @Override
    public void authenticateWithMsisdnAndFingerPrint(String tag, boolean remoteCookieFlag, String userMsisdn, LowLevelEnforcementType enforcementType) {

        if (FingerPrintProviderLocator.getProvider(context) == null) {
            LowLevelAuthenticationApiErrorData errorData =
                    LowLevelAuthenticationApiErrorData.NOLOCALUSERSTORAGE;
            errorData.set_message("no sso provider with fingerprint for this account");
            ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(this, tag);
            errorResponseHandler.reportError(errorData);
            return;
        }
        // The MSISDN is used as typed for the lookup; the spaces are removed only later, for the
        // request.
        String userPass = FingerPrintStorage.getPassword(userMsisdn, context, configuration.getCountryCode());

        if (userPass != null) {
            authenticateWithIdentity(tag, remoteCookieFlag, userMsisdn, false, userPass, true, enforcementType);
        } else {
            LowLevelAuthenticationApiErrorData errorData =
                    LowLevelAuthenticationApiErrorData.NOAUTHENTICATEDUSER;
            errorData.set_message("no fingerprint registred for this account");
            ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(this, tag);
            errorResponseHandler.reportError(errorData);
        }

    }

    @Override
    public void authenticateWithMsisdnAndPassword(String tag, boolean remoteCookieFlag, String userMsisdn, String userPass, boolean addOrReplaceFingerPrint, LowLevelEnforcementType enforcementType) {

        // The same path as the e-mail variant, except that the login is stripped of spaces and
        // sent in the MSISDN slot.
        authenticateWithIdentity(tag, remoteCookieFlag, userMsisdn, false, userPass, addOrReplaceFingerPrint, enforcementType);
    }

    @Override
    public void authenticateWithSsoIdentity(String ssoIdentifier, String tag) {

        // The SSO identity is looked up directly, without the stored-record check, and
        // ssoIdentifier becomes requestedLogin.
        LowLevelAuthenticationIdentityImpl identity = (LowLevelAuthenticationIdentityImpl) LowLevelIdentityHandler.Companion.getSsoIdentity(ssoIdentifier, context, configuration.getLowLevelAuthenticationPlatform().name());
        if (identity != null) {
            RequestOrigin requestOrigin = new RequestOrigin(identity.getOrigin());
            startAuthentication(tag, requestOrigin, true, true, ssoIdentifier, null, null, null, identity, false, false, LowLevelEnforcementType.none);
        } else {
            LowLevelAuthenticationApiErrorData errorData =
                    LowLevelAuthenticationApiErrorData.USERNOTFOUNDINSHAREDSTORAGE;
            errorData.set_message("Unable to authenticate with sso identity, identity not found");
            ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(this, tag);
            errorResponseHandler.reportError(errorData);
        }
    }

    @Override
    public void authenticateWithStoredIdentity(String identifier, String tag) {
        // Goes through getStoredIdentity, so on API 23 and above a record with no SSO counterpart
        // is treated as not found.
        LowLevelAuthenticationIdentityImpl identity = (LowLevelAuthenticationIdentityImpl) getStoredIdentity(identifier);
        if (identity != null) {
            RequestOrigin requestOrigin = new RequestOrigin(identity.getOrigin());
            startAuthentication(tag, requestOrigin, true, true, null, null, null, null, identity, false, false, LowLevelEnforcementType.none);
        } else {
            LowLevelAuthenticationApiErrorData errorData =
                    LowLevelAuthenticationApiErrorData.USERNOTFOUNDINSHAREDSTORAGE;
            errorData.set_message("Unable to authenticate with stored identity, identity not found");
            ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(this, tag);
            errorResponseHandler.reportError(errorData);
        }
    }

    protected void storeFingerPrint(String userGivenLogin, String userPass) {
        // The password is stored under the given login and the configured country code.
        FingerPrintStorage.storePassword(userGivenLogin, userPass, context, configuration.getCountryCode());
    }

    @Override
    public void cancelOngoingAuthenticationRequest(String tag) {
        // Cancels every request queued with this tag on the shared queue, including polls if the
        // tag is "mcPollingId".
        requestQueue.cancelAll(tag);

    }

    @Override
    public void forceUpdate(String tag, LowLevelAuthenticationIdentity stepUpIdentity) {
        // addFingerPrint, sent as the remote cookie flag, is true only when a stored identity
        // still exists for the login; the identity must be a LowLevelAuthenticationIdentityImpl,
        // and its stored cookie is sent instead of its raw value.
        if (null != stepUpIdentity) {
            boolean addFingerPrint = null != getStoredIdentity(stepUpIdentity.getUserGivenLogin());
            startAuthentication(tag, new RequestOrigin(stepUpIdentity.getOrigin()), false,
                    addFingerPrint, stepUpIdentity.getUserGivenLogin(), null,
                    null, null, (LowLevelAuthenticationIdentityImpl) stepUpIdentity,
                    false, true, LowLevelEnforcementType.none);
        } else {
            LowLevelAuthenticationApiErrorData errorData =
                    LowLevelAuthenticationApiErrorData.FORCEUPDATEFAILED;
            errorData.set_message("Unable to update identity, no identity provided");
            ErrorResponseHandler errorResponseHandler = new ErrorResponseHandler(this, tag);
            errorResponseHandler.reportError(errorData);
        }

    }

    @Override
    public LowLevelAuthenticationIdentity getCurrentIdentity() {
        // This is the identity from the last successful authentication, or null if none happened
        // or it was cleared since.
        return currentIdentity;
    }

    @Override
    public String[] getEmailsOrTelsOfSsoIdentities() {
        return LowLevelIdentityHandler.Companion.getEmailsOrTels(context, configuration);
    }

    @Override
    public String[] getEmailsOrTelsOfStoredIdentities() {
        // Keeps only the stored logins whose SSO identity still exists; an empty result is
        // returned as null rather than as an empty array.
        String[] wasIdentities = LowLevelIdentityHandler.Companion.getWasIdentities(context, configuration);
        if (wasIdentities != null) {
            List finalIdentities = new ArrayList();
            for (String wasIdentity : wasIdentities) {
                LowLevelAuthenticationIdentity identity = LowLevelIdentityHandler.Companion.getIdentityByTelOrEmail(wasIdentity, context, configuration.getCountryCode());
                if (!isStoredIdentityMissing(identity.getUserGivenLogin())) {
                    finalIdentities.add(wasIdentity);
                }
            }
            if (finalIdentities.isEmpty()) {
                return null;
            }
            return (String[]) finalIdentities.toArray(new String[0]);
        } else {
            return null;
        }
    }

    @Override
    public String getLowLevelApiVersion() {
        // Falls back to "all" when no configuration was supplied.
        return configuration != null ? configuration.getLowLevelApiVersion() : "all";
    }

    @Override
    public LowLevelAuthenticationIdentity getStoredIdentity(String identifier) {
        // A record that fails the SSO check returns null and has also been deleted by that check.
        LowLevelAuthenticationIdentity identity = LowLevelIdentityHandler.Companion.getIdentityByTelOrEmail(identifier, context, configuration.getCountryCode());

        if (identity != null && isStoredIdentityMissing(identity.getUserGivenLogin())) {
            return null;
        }
        return identity;
    }

    @Override
    public String getUserAgent(Context context) {
        // Uses the context passed in, not the instance's context.
        return RequestHelpersHolder.INSTANCE.getHelpers().buildUserAgent(context);
    }

    @Override
    public boolean isFingerPrintAvailable(String userName) {
        return FingerPrintStorage.isAvailable(userName, context, configuration.getCountryCode());
    }

    @Override
    public boolean isLocalyConnected(String userName) {
        // On API 23 and above, the user counts as connected when an SSO identity with a non-empty
        // raw value exists; below that, a stored identity with a non-empty cookie value is
        // required.
        boolean isValid = true;

        if (Build.VERSION.SDK_INT >= 23) {
            LowLevelAuthenticationIdentityImpl identity = (LowLevelAuthenticationIdentityImpl) LowLevelIdentityHandler.Companion.getSsoIdentity(userName, context, configuration.getLowLevelAuthenticationPlatform().name());

            if (identity == null || TextUtils.isEmpty(identity.getRawValue())) {
                isValid = false;
            }
        } else {
            LowLevelAuthenticationIdentityImpl identity = (LowLevelAuthenticationIdentityImpl) LowLevelIdentityHandler.Companion.getIdentityByTelOrEmail(userName, context, configuration.getCountryCode());

            if (identity == null || TextUtils.isEmpty(identity.getCookieValue())) {
                isValid = false;
            }
        }
        return isValid;
    }

    @Override
    public void mobileConnectAuhentication(String loginValue, boolean addOrUpdateFingerPrint, boolean isEmail, String tag, LowLevelEnforcementType enforcementType) {
        RequestOrigin requestOrigin = new RequestOrigin(RequestOrigin.MOBILE_CONNECT);

        AuthenticateParams authenticateParams = null;

        // The login type is "msisdn" unless isEmail is set; both enforced types turn off
        // fingerprint registration.
        String loginType = "msisdn";
        if (isEmail) {
            loginType = "email";
        }

        Boolean addFingerPrint = addOrUpdateFingerPrint;

        if (enforcementType == LowLevelEnforcementType.enforcednocookie || enforcementType == LowLevelEnforcementType.enforcedwithcookie) {
            addFingerPrint = false;
        }

        authenticateParams = new AuthenticateParams(context, configuration, requestOrigin, loginValue, loginType, addFingerPrint, enforcementType);

        AuthenticateResponseHandler responseHandler = new AuthenticateResponseHandler(this, tag, enforcementType);
        com.android.volley.toolbox.JsonObjectRequest backendJsonRequest = new BackendJsonRequest(authenticateParams, responseHandler, responseHandler);
        backendJsonRequest.setTag(tag);
        backendJsonRequest.setRetryPolicy(mobileConnectRetryPolicy);

        // The response handler receives the enforcement type, so the polling that follows uses the
        // same enforcement.
        requestQueue.add(backendJsonRequest);


    }

    @Override
    public void mobileConnectAvailable(String userName, Boolean useMail, String tag) {
        // useMail is a Boolean that gets unboxed here, so it must not be null.
        String loginType = "msisdn";
        if (useMail) {
            loginType = "email";
        }
        MeansAvailabilityParams params = new MeansAvailabilityParams(context, configuration, userName, loginType);
        MsisdnResponseHandler responseHandler = new MsisdnResponseHandler(this, tag);
        com.android.volley.toolbox.JsonArrayRequest jsObjRequest = new MeansAvailabilityRequest(params, responseHandler, responseHandler);
        jsObjRequest.setTag(tag);
        jsObjRequest.setRetryPolicy(mobileConnectRetryPolicy);
        // The request is tagged with the caller's tag and uses the Mobile Connect retry policy;
        // the result arrives through the availability notify methods.
        requestQueue.add(jsObjRequest);

    }

    @Override
    public void mobileConnectCancel() {
        // pollingInfo is cleared first, and polls already scheduled on the Handler are removed.
        pollingInfo = null;
        // removeCallbacksAndMessages(null) drops every pending runnable on this handler, and
        // cancelAll then removes any poll that is already queued.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        requestQueue.cancelAll("mcPollingId");
    }

    @Override
    public void removeFingerPrintAccount(String userName) {
        // The fingerprint account is removed using the configured country code.
        FingerPrintStorage.removeAccount(userName, context, configuration.getCountryCode());
    }

    @Override
    public synchronized void removeListener(LowLevelAuthenticationListener listener) {
        // Synchronized like addListener; removing a listener that is not registered has no effect.
        if (listener != null && authenticationListeners.size() > 0) {
            authenticationListeners.remove(listener);
        }
    }

    @Override
    public void removeMobileConnectAvailableListener(LowLevelMobileConnectAvailableListener listener) {
        // Removing a listener that is not registered has no effect.
        if (listener != null && mobileConnectListeners.size() > 0) {
            mobileConnectListeners.remove(listener);
        }
    }

    @Override
    public boolean removeSsoIdentity(String userGivenLogin) {
        // The local record is removed first, but only the result of the SSO removal is returned.
        removeStoredIdentity(userGivenLogin);
        return LowLevelIdentityHandler.Companion.removeIdentityByTelOrEmail(userGivenLogin, context);
    }

    @Override
    public boolean removeStoredIdentity(String userGivenLogin) {
        // Returns the handler's result for deleting the record that matches the MSISDN or e-mail
        // under the configured country code.
        return LowLevelIdentityHandler.Companion.removeIdentityByMsisdnOrEmail(userGivenLogin, context, configuration.getCountryCode());
    }

    @Override
    public void setCertificatePinningListener(LowLevelAuthenticationCPListener listener) {
        // Takes effect from the next submitted request, because pinning is installed before each
        // one.
        this.certificatePinningListener = listener;
    }

    @Override
    public void setNewCookieValueForIdentity(LowLevelAuthenticationIdentity identity, String cookieValue) {
        if (cookieValue != null && identity != null) {
            // The persisted SSO token is keyed by the identity's session value and is updated
            // before the in-memory cookie; a null identity or cookie value changes nothing.
            LowLevelIdentityHandler.Companion.updateSsoToken(context, ((LowLevelAuthenticationIdentityImpl) identity).getSessionValue(), cookieValue);
            ((LowLevelAuthenticationIdentityImpl) identity).setCookieValue(cookieValue);
        }
    }

    @Override
    public void setSsoDisconnected(String identifier) {
        if (identifier != null) {
            // Both sides go through the same MSISDN formatter, so the identifier matches the
            // current identity whether it is written in local or international form; the e-mail is
            // compared as is.
            if (currentIdentity != null
                    && (currentIdentity.getEmail().equals(identifier)
                    || LowLevelUtils.Companion.formatToInternationalMsisdnIfPhoneNumber(currentIdentity.getMsisdn(), configuration.getCountryCode())
                    .equals(LowLevelUtils.Companion.formatToInternationalMsisdnIfPhoneNumber(identifier, configuration.getCountryCode())))) {
                currentIdentity = null;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                // On API 23 and above, the local record is removed and the SSO session is
                // disconnected; below that, the SSO token is cleared and the last-identity mark is
                // removed, but only when a session value exists.
                LowLevelIdentityHandler.Companion.removeIdentityByMsisdnOrEmail(identifier, context, configuration.getCountryCode());
                LowLevelIdentityHandler.Companion.disconnectSso(identifier, context, configuration);
            } else {
                LowLevelAuthenticationIdentityImpl identity = (LowLevelAuthenticationIdentityImpl) LowLevelIdentityHandler.Companion.getIdentityByTelOrEmail(identifier, context, configuration.getCountryCode());
                if (identity != null && !TextUtils.isEmpty(identity.getSessionValue())) {
                    LowLevelIdentityHandler.Companion.updateSsoToken(context, identity.getSessionValue(), null);
                    LowLevelIdentityHandler.Companion.unmarkLastIdentity(context);
                }
            }
        }
    }

    @Override
    public void shutdownAndReleaseCurrentAuthenticationSession() {
        // Only the in-memory identity is dropped; stored identities and pending requests are left
        // in place.
        currentIdentity = null;
    }

    @Override
    public boolean signOutAndRemoveLastStoredIdentity() {
        // The stored last identity is removed and the in-memory identity cleared, and the method
        // always returns true.
        LowLevelIdentityHandler.Companion.removeLastIdentity(context);
        currentIdentity = null;
        return true;
    }
}
