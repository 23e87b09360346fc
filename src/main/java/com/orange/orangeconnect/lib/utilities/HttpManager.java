/*
 * Owns one process-wide Apache HTTP client, built once in the static initializer, and every
 * request from execute and executeJson goes through it. The client pools connections through a
 * thread-safe manager, uses 15-second connect and read timeouts, and inflates gzip responses with
 * a response interceptor. HTTPS connections pass through a host name verifier that adds a
 * certificate name requirement on top of the standard strict check. setUserAgent writes into the
 * same client's parameters, so the agent applies to all requests sent after it, whichever thread
 * sends them.
 */
package com.orange.orangeconnect.lib.utilities;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public final class HttpManager {
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;

    private static final String USER_AGENT_OS = "Android";
    private static final String USER_AGENT_FIELDS_SEPARATOR = "_";

    /**
     * Both timeouts are in milliseconds: 15 seconds to connect, and 15 seconds of socket silence
     * while reading.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 15000;

    private static final int BUFFER_SIZE = 16 * 1024;

    /**
     * Shared by all callers, and its parameters are mutable, so a change such as the user agent is
     * global.
     */
    private static final DefaultHttpClient HTTP_CLIENT;

    private HttpManager() {
        // Hidden constructor
    }

    static {

        final BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);
        // Pooled connections are reused without first checking whether the server has closed them.
        HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, READ_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(httpParameters, BUFFER_SIZE);

        final SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
        // Replaces the factory's verifier, so every https host name goes through
        // OrangeHostNameVerifier.
        sslFactory.setHostnameVerifier(new OrangeHostNameVerifier());

        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), HTTP_PORT));
        schemeRegistry.register(new Scheme("https", sslFactory, HTTPS_PORT));

        // The same parameter object configures both the connection manager and the client.
        HTTP_CLIENT = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParameters, schemeRegistry), httpParameters);

        // Runs on every response, including those from execute, which does not ask for gzip.
        HTTP_CLIENT.addResponseInterceptor(new HttpResponseInterceptor() {
            @Override
            public void process(final HttpResponse response, final HttpContext context) {
                // Inflate any responses compressed with gzip
                final HttpEntity entity = response.getEntity();
                if (null != entity) {
                    final Header encoding = entity.getContentEncoding();
                    if (null != encoding) {
                        for (HeaderElement element: encoding.getElements()) {
                            if ("gzip".equalsIgnoreCase(element.getName())) {
                                // Only the entity is swapped, and the Content-Encoding header
                                // stays on the response. Each getContent call opens a new
                                // GZIPInputStream over the wrapped content.
                                response.setEntity(new HttpEntityWrapper(entity) {
                                    @Override
                                    public InputStream getContent() throws IOException {
                                        return new GZIPInputStream(wrappedEntity.getContent());
                                    }

                                    @Override
                                    public long getContentLength() {
                                        // The declared length is that of the compressed body, so
                                        // the length is reported as unknown.
                                        return -1;
                                    }
                                });
                                // Stops at the first gzip element so that the entity is wrapped
                                // only once.
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the agent part transmitted in HTTP header.
     *
     * @param client Client name to set.
     * @param osVersion Version to set.
     */
    public static void setUserAgent(String client, String osVersion) {
        // Builds the client name followed by five underscore-separated fields, removing
        // underscores and spaces from each field and writing "ND" for an empty value. For example,
        // client "MyApp" with osVersion "2.1 beta" gives "MyApp_Android_2.1beta_" followed by the
        // manufacturer, model and release. The client name itself is not cleaned, and a null
        // client is appended as "null".
        StringBuilder builder = new StringBuilder();
        // Application name
        builder.append(client);
        builder.append(USER_AGENT_FIELDS_SEPARATOR);
        // OS
        if (!TextUtils.isEmpty(USER_AGENT_OS)) {
            builder.append(USER_AGENT_OS.replaceAll(USER_AGENT_FIELDS_SEPARATOR, "").replaceAll(" ", ""));
        } else {
            builder.append("ND");
        }
        builder.append(USER_AGENT_FIELDS_SEPARATOR);
        // Given version
        if (!TextUtils.isEmpty(osVersion)) {
            builder.append(osVersion.replaceAll(USER_AGENT_FIELDS_SEPARATOR, "").replaceAll(" ", ""));
        } else {
            builder.append("ND");
        }
        builder.append(USER_AGENT_FIELDS_SEPARATOR);
        // Device
        if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
            builder.append(Build.MANUFACTURER.replaceAll(USER_AGENT_FIELDS_SEPARATOR, "")
                    .replaceAll(" ", ""));
        } else {
            builder.append("ND");
        }
        builder.append(USER_AGENT_FIELDS_SEPARATOR);
        // Model
        if (!TextUtils.isEmpty(Build.MODEL)) {
            builder.append(Build.MODEL.replaceAll(USER_AGENT_FIELDS_SEPARATOR, "").replaceAll(" ", ""));
        } else {
            builder.append("ND");
        }
        builder.append(USER_AGENT_FIELDS_SEPARATOR);
        // OS version
        if (!TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            builder.append(Build.VERSION.RELEASE.replaceAll(USER_AGENT_FIELDS_SEPARATOR, "")
                    .replaceAll(" ", ""));
        } else {
            builder.append("ND");
        }
        // Overwrites any earlier agent on the shared client parameters.
        HttpProtocolParams.setUserAgent(HTTP_CLIENT.getParams(), builder.toString());
    }

    /**
     * Gets the agent part transmitted in HTTP header.
     *
     * @return the current agent, or null if not set.
     */
    public static String getUserAgent() {
        // Reads back the value that setUserAgent stored on the shared parameters.
        return HttpProtocolParams.getUserAgent(HTTP_CLIENT.getParams());
    }

    /**
     * Synchronous HTTP query with standard parameters.
     *
     * @param request A valid HTTP request.
     * @return a valid HTTP response.
     * @throws IOException on any network error. This exception will not be
     *            thrown on server internal errors (HTTP status 500).
     */
    public static HttpResponse execute(HttpUriRequest request) throws IOException {
        // Any status code, error statuses included, comes back as a response; the entity should be
        // consumed so that the pooled connection is released.
        return HTTP_CLIENT.execute(request);
    }

    /**
     * Synchronous HTTP query with standard parameters for JSON response.
     * 
     * @param request A valid HTTP request.
     * @return a valid HTTP response.
     * @throws IOException on any network error. This exception will not be
     *             thrown on server internal errors (HTTP status 500).
     */
    public static HttpResponse executeJson(HttpUriRequest request) throws IOException {
        // setHeader replaces any Accept or Accept-Encoding header already on the request, and the
        // gzip interceptor inflates the reply.
        request.setHeader("Accept", "application/json");
        request.setHeader("Accept-Encoding", "gzip");
        return HTTP_CLIENT.execute(request);
    }

    /**
     * Applies the library's strict host check first, then requires at least one certificate name
     * to contain the substring tested in the loop below.
     */
    static final class OrangeHostNameVerifier extends AbstractVerifier {
        @Override
        public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
            // With strict set to true, a wildcard matches only one subdomain level; a mismatch
            // throws SSLException here, before the name search runs.
            verify(host, cns, subjectAlts, true);

            final LinkedList<String> certificateNames = new LinkedList<String>();

            // Only the first common name joins the list, and null entries in either array are
            // skipped.
            if (null != cns && cns.length > 0 && null != cns[0]) {
                certificateNames.add(cns[0]);
            }
            if (null != subjectAlts) {
                for (String subjectAlt : subjectAlts) {
                    if (null != subjectAlt) {
                        certificateNames.add(subjectAlt);
                    }
                }
            }

            // Entries are tested as plain substrings, not as regular
            // expressions. One hit in any name is enough.
            for (String name : certificateNames) {
                if (null != name && name.contains("orange.")) {
                    return;
                }
            }

            // Reached when no name contains the substring, including when both arrays are empty or
            // null.
            throw new SSLException("No Orange certificate");
        }
    }
}
