package com.orange.labs.owtv.data.remote;

/**
 * Represent a statusCode of a STB query
 *
 */
public class STBStatusCode {
    private static final String LOG_TAG = STBInfosData.class.getName();

    /**
     * Response Code of the query
     */
    private String responseCode;

    /**
     * Custom message according to the response
     */
    private String message;

    /**
     * @return the responseCode
     */
    public final String getResponseCode() {
        return responseCode;
    }

    /**
     * @param responseCode the responseCode to set
     */
    public final void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * @return the message
     */
    public final String getMessage() {
        return message;
    }

    /**
     * @param message the message to set
     */
    public final void setMessage(String message) {
        this.message = message;
    }

    @Override
    public final String toString() {
        // Null fields print as "null". Example: code "200" and message "OK" give "STBStatusCode,
        // 200 :  OK", with two spaces after the colon.
        return String.format("STBStatusCode, %s :  %s", responseCode, message);
    }
}
