/*
 * Drives a WISPr 1.0 hotspot login from the client side. It finds the portal's login information,
 * posts credentials or follows a redirect, polls for the result, and logs off. Each operation
 * starts from a default WISPrV10Response with the expected message type and, except getLoginInfo,
 * an internal-error code, then makes one request. getWISPrXML cuts the WISPAccessGatewayParam
 * block out of the page, and WISPrV10Parser's result replaces the default when it is non-null. IO
 * failures set code -2, and parse failures keep any partial parser result. The caller decides the
 * call order and passes in URLs and headers taken from earlier replies.
 */
package com.orange.orangeconnect.lib.authentication.wispr;

import android.text.TextUtils;
import android.util.Xml;

import com.orange.orangeconnect.lib.utilities.HttpManager;
import com.orange.orangeconnect.lib.utilities.NetworkTools;
import com.orange.orangeconnect.loggerlib.OLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

/**
 * This class is the WISPr protocol implementation.
 */
public final class WISPrProtocolV10 {

    static final String TAG = WISPrProtocolV10.class.getSimpleName();

    // WISPr tag
    private static final String WISPR_TAG_NAME = "WISPAccessGatewayParam";
    /**
     * Length of "</" plus ">", added to the tag name's length to reach the index just past the
     * closing tag.
     */
    private static final int WISPR_TAG_END_LENGTH = 3;

    // content-type
    private static final String LOGIN_CONTENT_TYPE = "application/x-www-form-urlencoded";

    /**
     * Gets login information.
     *
     * @return login information
     */
    public WISPrV10Response getLoginInfo() {
        WISPrV10Response response = new WISPrV10Response();
        response.setMessageType(WISPr.MESSAGE_TYPE_INITIAL_REDIRECT);

        NetworkTools.WanStatus status = NetworkTools.hasInternetAccess();
        String data = status.getEntity();
        // The codes set here are local negatives: -2 when the probe reports 2, -1 when it reports
        // 0, -4 if the thread was interrupted, and -3 when the page has no WISPr block.
        if (status.getResultCode() == 2) {
            response.setResponseCode(-2);
            return response;
        } else if (status.getResultCode() == 0) {
            response.setResponseCode(-1);
            return response;
        } else if (Thread.interrupted()) { // manage Interrupted exception
            response.setResponseCode(-4);
            return response;
        }

        // Only probe results other than 0 and 2 reach here, and the page content the probe
        // returned is scanned for a WISPr block.
        String wisPr = getWISPrXML(data);
        if (wisPr == null) {
            response.setResponseCode(-3);
            return response;
        }

        // Stays null on a parse error. A parsed reply without a login URL is also rejected, so
        // success requires a non-empty getUrl().
        WISPrV10Response loginInfo = null;
        WISPrV10Parser parser = new WISPrV10Parser();
        try {
            Xml.parse(wisPr, parser);
            loginInfo = parser.getResponse();
        } catch (SAXException e) {
            OLog.d(TAG, "getLoginInfo() - Exception raised: " + e);
        }

        // check URL
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getUrl())) {
            // loginInfo OK
            return loginInfo;
        }

        // else, error is notified by Internal error
        response.setResponseCode(WISPr.RESPONSE_CODE_INTERNAL_ERROR);
        // Returned with the INITIAL_REDIRECT type and code 255.
        return response;
    }

    /**
     * Logon.
     *
     * @param logonUrl url used to logon
     * @param params   parameters used (keys are UserName or Password)
     * @return logon response
     */
    public WISPrV10Response logon(final String logonUrl, final Map<String, String> params) {
        WISPrV10Response response = new WISPrV10Response();
        response.setMessageType(WISPr.MESSAGE_TYPE_AUTHENTICATION_REPLY);
        // This default is returned unchanged when no reply arrives or the reply holds no WISPr
        // block.
        response.setResponseCode(WISPr.RESPONSE_CODE_INTERNAL_ERROR);

        WISPrV10Parser parser = new WISPrV10Parser();
        try {
            // HttpPost rejects a malformed URL with IllegalArgumentException. That exception is
            // caught below, so the internal-error default is returned.
            HttpPost post = new HttpPost(logonUrl);
            post.setHeader("Content-Type", LOGIN_CONTENT_TYPE);

            // Build page request
            List<NameValuePair> formParams = new ArrayList<NameValuePair>();
            // params must be non-null. Each entry becomes one form field, for example UserName and
            // Password.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }

            post.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));
            OLog.v(TAG, "logon() - Logon request = " + post.getRequestLine());
            // Unlike the GET-based methods, this one does not check the HTTP status code: any body
            // with a WISPr block is parsed.
            HttpResponse httpResponse = HttpManager.execute(post);
            if (httpResponse != null) {
                OLog.v(TAG, "logon() - Logon response = " + httpResponse.getStatusLine());
                String data = EntityUtils.toString(httpResponse.getEntity());
                String wisPr = getWISPrXML(data);
                if (wisPr == null) {
                    return response;
                }
                Xml.parse(wisPr, parser);
                if (parser.getResponse() != null) {
                    response = parser.getResponse();
                }
            } else {
                OLog.w(TAG, " No Logon response (login/password)");
            }
        } catch (IOException e) {
            OLog.w(TAG, "Logon request (login/password) - Exception raised: " + e);
            // Raised by execute or by reading the body with EntityUtils.toString.
            response.setResponseCode(-2);
        } catch (SAXException e) {
            OLog.w(TAG, "Logon request (login/password) - Exception raised: " + e);
            // A parse error keeps whatever the parser had built before failing, if anything.
            if (parser.getResponse() != null) {
                response = parser.getResponse();
            }
        } catch (IllegalArgumentException e) {
            // Log the exception
            OLog.w(TAG, "Logon request (login/password) - Exception raised: " + e);
        }

        return response;
    }

    /**
     * Perform an explicite logon with token/cookie contains in redirectUrl.
     *
     * @return response explicite logon response
     */
    public WISPrV10Response explicitLogon(final String redirect, final Iterable<Header> headers) {
        WISPrV10Response response = new WISPrV10Response();
        response.setMessageType(WISPr.MESSAGE_TYPE_AUTHENTICATION_REPLY);
        response.setResponseCode(WISPr.RESPONSE_CODE_INTERNAL_ERROR);

        // Built outside the try, so a malformed redirect URL propagates IllegalArgumentException
        // to the caller.
        HttpGet httpGet = new HttpGet(redirect);
        // Caller-supplied headers, such as cookies from an earlier reply, are copied onto the
        // request. Null means none are added.
        if (headers != null) {
            for (Header header : headers) {
                httpGet.addHeader(header);
            }
        }

        WISPrV10Parser parser = new WISPrV10Parser();
        try {
            OLog.v(TAG, "explicitLogon() - Logon request = " + httpGet.getRequestLine());
            HttpResponse httpResponse = HttpManager.execute(httpGet);
            if (httpResponse != null) {
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                OLog.v(TAG, "explicitLogon() - Logon response = " + httpResponse.getStatusLine());
                String data = EntityUtils.toString(httpResponse.getEntity());
                // Only 302 and 200 bodies are scanned. Any other status keeps the internal-error
                // default.
                if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY || statusCode == HttpStatus.SC_OK) {
                    String wisPr = getWISPrXML(data);
                    if (wisPr != null) {
                        Xml.parse(wisPr, parser);
                        if (parser.getResponse() != null) {
                            response = parser.getResponse();
                        }
                    }
                }
            } else {
                OLog.w(TAG, " No Logon response (Cookie)");
            }
        } catch (IOException e) {
            OLog.w(TAG, "Logon request (Cookie) - Exception raised: " + e);
            e.printStackTrace();
            response.setResponseCode(-2);
        } catch (SAXException e) {
            OLog.w(TAG, "Logon request (Cookie) - Exception raised: " + e);
            if (parser.getResponse() != null) {
                response = parser.getResponse();
            }
        }

        return response;
    }

    /**
     * Poll state.
     *
     * @param pollUrl poll url given by server
     * @return poll response
     */
    public WISPrV10Response authenticationPoll(final String pollUrl, final Iterable<Header> headers) {
        WISPrV10Response response = new WISPrV10Response();
        response.setMessageType(WISPr.MESSAGE_TYPE_POLL_REPLY);
        response.setResponseCode(WISPr.RESPONSE_CODE_INTERNAL_ERROR);

        // Same flow as explicitLogon, but no request line is logged and exceptions are not logged.
        HttpGet httpGet = new HttpGet(pollUrl);
        if (headers != null) {
            for (Header header : headers) {
                httpGet.addHeader(header);
            }
        }

        WISPrV10Parser parser = new WISPrV10Parser();
        try {
            HttpResponse httpResponse = HttpManager.execute(httpGet);
            if (httpResponse != null) {
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                OLog.v(TAG, "poll response = " + httpResponse.getStatusLine());
                String data = EntityUtils.toString(httpResponse.getEntity());
                if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY || statusCode == HttpStatus.SC_OK) {
                    String wisPr = getWISPrXML(data);
                    if (wisPr != null) {
                        Xml.parse(wisPr, parser);
                        if (parser.getResponse() != null) {
                            response = parser.getResponse();
                        }
                    }
                }
            } else {
                OLog.e(TAG, "authenticationPoll() - No response");
            }
        } catch (IOException e) {
            response.setResponseCode(-2);
        } catch (SAXException e) {
            if (parser.getResponse() != null) {
                response = parser.getResponse();
            }
        }

        return response;
    }

    /**
     * Logoff.
     *
     * @param logoffUrl url used to logoff
     * @param headers   headers used to logoff if needed
     * @return logoff response
     */
    public WISPrV10Response logout(final String logoffUrl, final Iterable<Header> headers) {
        WISPrV10Response response = new WISPrV10Response();
        response.setMessageType(WISPr.MESSAGE_TYPE_LOGOFF_REPLY);
        response.setResponseCode(WISPr.RESPONSE_CODE_INTERNAL_ERROR);

        // check URL
        if (TextUtils.isEmpty(logoffUrl)) {
            // A null or empty logoff URL returns the internal-error default without sending any
            // request.
            OLog.d(TAG, "logout() - logOff URL could not be empty");
            return response;
        }

        HttpGet httpGet = new HttpGet(logoffUrl);
        if (headers != null) {
            for (Header header : headers) {
                httpGet.addHeader(header);
            }
        }

        WISPrV10Parser parser = new WISPrV10Parser();
        try {
            HttpResponse httpResponse = HttpManager.execute(httpGet);
            if (httpResponse != null) {
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                OLog.v(TAG, "logout() - Logoff response = " + httpResponse.getStatusLine());
                String data = EntityUtils.toString(httpResponse.getEntity());
                if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY || statusCode == HttpStatus.SC_OK) {
                    String wisPr = getWISPrXML(data);
                    if (wisPr != null) {
                        Xml.parse(wisPr, parser);
                        if (parser.getResponse() != null) {
                            response = parser.getResponse();
                        }
                    }
                }
            } else {
                OLog.w(TAG, "No logoff response");
            }
        } catch (IOException e) {
            OLog.w(TAG, "Logoff request - Exception raised: " + e);
            response.setResponseCode(-2);
        } catch (SAXException e) {
            OLog.w(TAG, "Logoff request - Exception raised: " + e);
            if (parser.getResponse() != null) {
                response = parser.getResponse();
            }
        }

        return response;
    }

    /**
     * Gets WISPr tag.
     *
     * @param data content where <code>data</code> are detected.
     * @return data contains within WISPr tag
     */
    public static String getWISPrXML(final String data) {
        // Returns null for empty input, and when either the opening tag or a closing tag after it
        // is missing.
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        final int start = data.indexOf("<" + WISPR_TAG_NAME);
        final int endTag = data.indexOf("</" + WISPR_TAG_NAME + ">", start);
        // For example, if the page is "x<WISPAccessGatewayParam>…</WISPAccessGatewayParam>y",
        // start is 1 and end is endTag + 22 + 3, the index just past '>'. The substring therefore
        // runs from the first opening tag to the first closing tag after it.
        final int end = endTag + WISPR_TAG_NAME.length()
                + WISPR_TAG_END_LENGTH;

        String wisPr = null;
        if (start > -1 && endTag > -1) {
            wisPr = new String(data.substring(start, end));
            // Escapes each & that does not already start a named entity or a numeric reference, so
            // raw query separators in URLs parse. For example, "a&b" becomes "a&amp;b" while
            // "&lt;" stays as it is.
            wisPr = wisPr.replaceAll("&(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "&amp;");
        }

        return wisPr;
    }

}
