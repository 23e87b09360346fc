package com.orange.orangeconnect.lib.authentication.amp;

import android.net.Uri;

import com.orange.orangeconnect.lib.authentication.AuthenticationManager;
import com.orange.orangeconnect.lib.utilities.HttpManager;
import com.orange.orangeconnect.lib.utilities.PuidManager;
import com.orange.orangeconnect.loggerlib.OLog;

import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Helper for sending a get owa id request to the server and retrieving a {@link OwaIdResponse}.
 * <p>
 */
public final class OwaIdHelper{

    /** Path in HTTP request for the get owa id web service. */
    private static final String GET_OWA_ID_PATH = "getOwaId";
        
    /** GET request parameter name for language. */
    private static final String GET_OWA_ID_PARAM_LANG = "lang";
    
    /** GET request parameter name for application name. */
    private static final String GET_OWA_ID_PARAM_APP_NAME = "appName";
        
    /** GET request parameter name for application version. */
    private static final String GET_OWA_ID_PARAM_APP_VERSION = "appVer";
    
    
    /** Header accept name. */
    private static final String HEADER_ACCEPT_NAME = "Accept";
    
    /** Anonymous User IDentifier header name. */
    private static final String HEADER_PUID_NAME = "puid";
    
    /** AMP IDentifier header name. */
    private static final String HEADER_AMP_ID_NAME = "X_AMP_UA";
    
    
    /** 
     * Prevent instance.
     */
    private OwaIdHelper() {
    }

    /**
     * Sends a get owa id request to the server and parses its answer.
     *
     * @return the parsed response, or null if the request or the parsing failed.
     */
    public static OwaIdResponse getOwaId() {
        Locale currentLocale = Locale.getDefault();

        AuthenticationManager manager = AuthenticationManager.getInstance();

        Uri.Builder builder = Uri.parse(manager.getOmSetupUrl()).buildUpon();
        // appendEncodedPath adds the segment unencoded after the base URL's own path. The query
        // parameters that follow are encoded.
        builder.appendEncodedPath(GET_OWA_ID_PATH);
        builder.appendQueryParameter(GET_OWA_ID_PARAM_APP_NAME, manager.getLocalizedAppId());
        builder.appendQueryParameter(GET_OWA_ID_PARAM_APP_VERSION, manager.getAppVersion());
        // EN is sent only when the ISO3 language is "eng". For example en_US gives "eng" and sends
        // EN, de_DE gives "deu" and sends FR, and a null locale also sends FR.
        if (currentLocale == null || !currentLocale.getISO3Language().equalsIgnoreCase("ENG")) {
            builder.appendQueryParameter(GET_OWA_ID_PARAM_LANG, "FR");
        }
        else {
            builder.appendQueryParameter(GET_OWA_ID_PARAM_LANG, "EN");            
        }
        
        Uri uri = builder.build();
        // Any failure, whether building, sending or parsing, ends in the catch below.
        try {
            HttpGet request = new HttpGet(uri.toString());
            request.setHeader(HEADER_ACCEPT_NAME, "application/xml");
            request.setHeader("Accept-Charset", "utf-8");
            // The PUID header is set on every request. The server uses it together with X_AMP_UA
            // to identify the caller.
            request.setHeader(HEADER_PUID_NAME, PuidManager.getPuid(manager.getContext()));
            request.setHeader(HEADER_AMP_ID_NAME, manager.getDeviceType());
            OLog.v("OwaIdHelper", "Setup request = " + request.getRequestLine());
            for (Header h : request.getAllHeaders()) {
                OLog.v("OwaIdHelper", "    " + h);
            }
            HttpResponse response = HttpManager.execute(request);
            return OwaIdResponseParser.parseHttp(response);
        }
        catch (Exception e) {
            OLog.d(OwaIdHelper.class.getSimpleName(), "Exception raised on request (" + uri + "): " + e);
            // Callers must handle null. It also covers a response whose module check or status
            // parsing failed.
            return null;
        }                
    }
}
