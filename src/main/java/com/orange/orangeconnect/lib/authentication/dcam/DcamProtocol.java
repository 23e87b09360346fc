/*
 * Sends DCAM authentication requests and turns the XML reply into an AuthenticationResponse. Each
 * public authenticate method fills a map of form fields (origin, mode, cvt plus one credential)
 * and hands it to the private authenticate. That method POSTs the fields URL-encoded through
 * HttpManager and feeds the body to a SAX parser. The parser takes the status from a status
 * element outside wassup_data and the token from any token element. Any failure ends in one shared
 * error response. isTokenValid stands apart: it decodes a hex token and checks the expiry date
 * embedded in it.
 */
package com.orange.orangeconnect.lib.authentication.dcam;

import android.text.TextUtils;
import android.util.Xml;

import com.orange.orangeconnect.lib.utilities.HttpManager;
import com.orange.orangeconnect.loggerlib.OLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class that implements DCAM protocol.
 */
public final class DcamProtocol implements DcamConstants {

    // our tag
    static final String TAG = DcamProtocol.class.getSimpleName();

    /**
     * Authentication Response containing error.
     */
    private static final AuthenticationResponse AUTHENTICATION_RESPONSE_ERROR = new AuthenticationResponse(DCAM_STATUS_ERROR);

    /**
     * Authentication Url.
     */
    private final String mUrl;

    /**
     * Origin used for query.
     */
    private final String mOrigine;

    /* *************************************** */
    /* ********** T O K E N methods ********** */
    /* *************************************** */

    /**
     * Checks if a token is valid.
     *
     * @param token the token to check
     * @return true if token is valid
     */
    public static boolean isTokenValid(final String token) {
        // A null or empty token is never valid.
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        final int length = token.length();

        // Each pair of hex digits encodes one character, so a token of odd length cannot be
        // decoded.
        if (length % 2 != 0) {
            return false;
        }

        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i += 2) {
                // For example, "41" parses to 65 and is appended as 'A'. A pair that is not hex
                // throws NumberFormatException, which the catch turns into false.
                int ascii = Integer.parseInt(token.substring(i, i + 2), DcamConstants.HEXA);
                sb.append((char) ascii);
            }
            String decoded = sb.toString();

            // matches() requires the whole decoded text to fit: any text, then the date key, then
            // digits, then any text.
            Matcher matcher = DCAM_DATE_PATTERN.matcher(decoded);
            if (!matcher.matches()) {
                return false;
            }

            // The pattern declares exactly three groups, so this test passes for DCAM_DATE_PATTERN
            // as written.
            if (matcher.groupCount() >= DCAM_DATE_PATTERN_GROUP_COUNT) {
                String group = matcher.group(2);
                SimpleDateFormat format = new SimpleDateFormat(DCAM_DATE_FORMAT);
                // The digits are read as yyyyMMddHHmmss in the default time zone. The token counts
                // as valid only if that instant is strictly later than now. Unparsable digits
                // raise ParseException, which yields false.
                Date date = format.parse(group);
                Date currentDate = new Date();
                return date.compareTo(currentDate) > 0;
            }
        } catch (Exception e) {
            OLog.d(TAG, "DcamProtocol.isTokenValid() - Exception raised: " + e.toString());
        }

        return false;
    }

    /* ************************************************************ */
    /* ********************** PUBLIC methods ********************** */
    /* ************************************************************ */

    /**
     * Constructor.
     *
     * @param url    authentication url
     * @param origin endpoint used
     */
    public DcamProtocol(final String url, final String origin) {
        mUrl = url;
        mOrigine = origin;
    }

    /**
     * Authenticates user by login/password.
     *
     * @param cvt      : {@link #DCAM_SHORT_CVT} or {@link #DCAM_LONG_CVT}
     * @param login    {@link String}
     * @param password {@link String}
     * @return {@link AuthenticationResponse} response
     */
    public AuthenticationResponse authenticateLogPwd(final String cvt, final String login, final String password) {
        // The password goes in the form body, and this mode passes true so the body is sent over
        // HTTPS.
        final Map<String, String> params = new HashMap<String, String>();
        params.put(DCAM_PARAM_ORIGINE, mOrigine);
        params.put(DCAM_PARAM_MODE, DCAM_LOGAUTH_MODE);
        params.put(DCAM_PARAM_CVT, cvt);
        params.put(DCAM_PARAM_LOGIN, login);
        params.put(DCAM_PARAM_PASSWORD, password);

        return authenticate(true, params);
    }

    /**
     * Authenticates user by IP.
     *
     * @param nivid NIVID param used by DCAM protocol
     * @return {@link AuthenticationResponse} response
     */
    public AuthenticationResponse authenticateIP(final String nivid) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put(DCAM_PARAM_ORIGINE, mOrigine);
        // IP mode is the only mode sent over plain http, and it always uses the short cvt.
        params.put(DCAM_PARAM_MODE, DCAM_IPAUTH_MODE);
        params.put(DCAM_PARAM_CVT, DCAM_SHORT_CVT);
        params.put(DCAM_PARAM_NIVID, nivid);

        return authenticate(false, params);
    }

    /**
     * Authenticates user by cookie DCAM.
     *
     * @param cvt    : {@link #DCAM_SHORT_CVT} or {@link #DCAM_LONG_CVT}
     * @param cookie {@link String}
     * @return {@link AuthenticationResponse} response
     */
    public AuthenticationResponse authenticateCookie(final String cvt, final String cookie) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put(DCAM_PARAM_ORIGINE, mOrigine);
        params.put(DCAM_PARAM_MODE, DCAM_COOKIEAUTH_MODE);
        params.put(DCAM_PARAM_CVT, cvt);
        params.put(DCAM_PARAM_COOKIE, cookie);

        return authenticate(true, params);
    }

    /**
     * Authenticates user by token DCAM.
     *
     * @param cvt   : {@link #DCAM_SHORT_CVT} or {@link #DCAM_LONG_CVT}
     * @param token {@link String}
     * @return {@link AuthenticationResponse} response
     */
    public AuthenticationResponse authenticateToken(final String cvt, final String token) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put(DCAM_PARAM_ORIGINE, mOrigine);
        // Token authentication reuses the cookieauth mode and differs only by sending a token
        // field instead of a cookie field.
        params.put(DCAM_PARAM_MODE, DCAM_COOKIEAUTH_MODE);
        params.put(DCAM_PARAM_CVT, cvt);
        params.put(DCAM_PARAM_TOKEN, token);

        return authenticate(true, params);
    }

    private AuthenticationResponse authenticate(final boolean haveToUseHttps, Map<String, String> params) {
        // The shared user agent is sent lower-cased.
        final String userAgent = HttpManager.getUserAgent().toLowerCase();
        final String scheme = haveToUseHttps ? "https://" : "http://";
        final String url = scheme + mUrl;

        final HttpPost request = new HttpPost(url);
        request.setHeader("User-Agent", userAgent);

        try {
            List<NameValuePair> formparams = new ArrayList<NameValuePair>();

            // Write params in form param list
            if (params != null) {
                // The fields follow the map's iteration order, which a HashMap leaves unspecified,
                // so field order in the body is not fixed.
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    formparams.add(new BasicNameValuePair(key, params.get(key)));
                }
            }
            final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
            request.setEntity(entity);

            // Debug trace...
            OLog.v(TAG, "Setup request = " + request.getRequestLine());
            final Header[] headers = request.getAllHeaders();
            for (final Header header : headers) {
                OLog.v(TAG, "    " + header);
            }
            // the entity holds credentials, so only its size is traced
            OLog.v(TAG, "    Entity length: " + request.getEntity().getContentLength());

            // HttpManager.execute can return null. In that case the method logs and falls through
            // to the error response.
            final HttpResponse response = HttpManager.execute(request);
            if (response != null) {
                final String data = EntityUtils.toString(response.getEntity());
                OLog.v(TAG, "Setup response = " + response.getStatusLine());
                final Header[] headersResponse = response.getAllHeaders();
                for (final Header header : headersResponse) {
                    OLog.v(TAG, "    " + header);
                }
                // the response may hold the authentication token, so only its size is traced
                OLog.v(TAG, "    Entity length: " + (data == null ? 0 : data.length()));

                final AuthenticationResponseParser parser = new AuthenticationResponseParser();
                // Malformed XML throws SAXException, which is caught below. A well-formed reply
                // with no status element keeps the parser's default KO status.
                Xml.parse(data, parser);

                // Non-null after a parse, because startDocument creates the response object.
                return parser.getResponse();
            } else {
                OLog.d(TAG, "Failed to execute request");
            }
        } catch (final Exception e) {
            OLog.d(TAG, "Failed to parse Authentication response e=" + e);
        }

        // Every failure path returns this one shared instance, whose status is DCAM_STATUS_ERROR.
        return AUTHENTICATION_RESPONSE_ERROR;
    }

    /**
     * {@link AuthenticationResponse} parser.
     */
    static final class AuthenticationResponseParser extends DefaultHandler {

        // result node
        private static final String WASSUP_DATA_NODE = "wassup_data";
        /**
         * Element names are matched against localName without regard to case.
         */
        private static final String STATUS_NODE = "status";
        private static final String TOKEN_NODE = "token";

        /**
         * Authentication response.
         */
        private AuthenticationResponse mResponse = null;

        /**
         * Parser building helper.
         */
        private StringBuilder mBuilder;

        /**
         * Query whether parser is in wassup_data.
         */
        private boolean mIsWassupData = false;

        /**
         * SAX may deliver one element's text in several chunks, so the chunks are accumulated
         * here.
         */
        @Override
        public void characters(final char[] ch, final int start, final int length) throws SAXException {
            super.characters(ch, start, length);

            mBuilder.append(ch, start, length);
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();

            // State is created at startDocument, so getResponse returns null until a parse has
            // started.
            mBuilder = new StringBuilder();
            mResponse = new AuthenticationResponse();
        }

        @Override
        public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
                throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            // While this flag is set, status elements are ignored, so a status nested inside
            // wassup_data cannot override the top-level one.
            if (WASSUP_DATA_NODE.equalsIgnoreCase(localName)) {
                mIsWassupData = true;
            }

            // clean result
            mBuilder.setLength(0);
        }

        @Override
        public void endElement(final String uri, final String localName, final String qName) throws SAXException {
            super.endElement(uri, localName, qName);

            // Clearing the buffer at every start and end tag keeps only the text that sits
            // directly before a closing tag. For example, <status>AUTHENT_OK</status> yields
            // exactly AUTHENT_OK.
            if (WASSUP_DATA_NODE.equalsIgnoreCase(localName)) {
                mIsWassupData = false;
            }

            if (mResponse != null) {
                // Any text other than AUTHENT_OK, compared ignoring case and including empty text,
                // sets KO.
                if (!mIsWassupData && STATUS_NODE.equalsIgnoreCase(localName)) {
                    if (DCAM_AUTH_STATUS_OK.equalsIgnoreCase(mBuilder.toString())) {
                        mResponse.setStatus(DCAM_STATUS_OK);
                    } else {
                        mResponse.setStatus(DCAM_STATUS_KO);
                    }
                } else if (TOKEN_NODE.equalsIgnoreCase(localName)) {
                    // The token is taken wherever it appears, inside or outside wassup_data. A
                    // later token element overwrites an earlier one.
                    mResponse.setToken(mBuilder.toString());
                }
            }

            // release result
            mBuilder.setLength(0);
        }

        /**
         * Gets authentication response.
         *
         * @return {@link AuthenticationResponse}
         */
        AuthenticationResponse getResponse() {
            return mResponse;
        }
    }

    /**
     * Class containing information related to Authentication.
     */
    public static final class AuthenticationResponse {

        private int mStatus;
        private String mToken;

        public AuthenticationResponse() {
            // Defaults to KO, so a response built without an explicit status reads as a refusal
            // rather than a success.
            this(DCAM_STATUS_KO);
        }

        public AuthenticationResponse(int status) {
            mStatus = status;
        }

        public int getStatus() {
            return mStatus;
        }

        public void setStatus(int status) {
            mStatus = status;
        }

        public String getToken() {
            return mToken;
        }

        public void setToken(String token) {
            mToken = token;
        }

    }

    /**
     * Class containing information related to Logout.
     */
    public static class LogoutResponse {

        private int mStatus;

        public int getStatus() {
            return mStatus;
        }

        public void setStatus(int status) {
            mStatus = status;
        }

    }

    /**
     * Logout.
     *
     * @return {@link LogoutResponse} response
     */
    public LogoutResponse logout() {
        return null;
    }
}
