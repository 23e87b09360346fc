/*
 * Shared constants for the DCAM protocol: the numeric result statuses, the status strings found in
 * a server reply, the form field names and their values, and the regex that pulls a validity date
 * out of a decoded token. DcamProtocol implements this interface so it can use them unqualified.
 */
package com.orange.orangeconnect.lib.authentication.dcam;

import java.util.regex.Pattern;

interface DcamConstants {

    // status
    int DCAM_STATUS_OK = 0;
    int DCAM_STATUS_KO = 1;
    int DCAM_STATUS_ERROR = 2;

    // authentication status values
    String DCAM_AUTH_STATUS_OK = "AUTHENT_OK";
    String DCAM_AUTH_STATUS_KO = "AUTHENT_KO";

    // response parameters
    String DCAM_PARAM_TOKEN = "token";

    // request parameters
    String DCAM_PARAM_ORIGINE = "origine";
    String DCAM_PARAM_MODE = "mode";
    String DCAM_PARAM_CVT = "cvt";
    String DCAM_PARAM_LOGIN = "login";
    String DCAM_PARAM_PASSWORD = "password";
    String DCAM_PARAM_NIVID = "nivid";
    String DCAM_PARAM_COOKIE = "cookie";

    // authentication request - values
    String DCAM_PSS_ORIGINE = "pss";
    String DCAM_WMCK_ORIGINE = "dc-wfi";
    String DCAM_LOGAUTH_MODE = "logauth";
    String DCAM_IPAUTH_MODE = "ipauth";
    String DCAM_COOKIEAUTH_MODE = "cookieauth";
    String DCAM_LOGOUT_MODE = "logout";
    String DCAM_SHORT_CVT = "1";
    String DCAM_LONG_CVT = "4";

    // hidden data
    String DCAM_DATE_KEY = "X_WASSUP_VALID_DATE=";
    String DCAM_DATE_FORMAT = "yyyyMMddHHmmss";
    /**
     * Group 2 holds the digits right after the key. The greedy first group makes the last
     * occurrence of the key win, and `.` does not cross line breaks.
     */
    Pattern DCAM_DATE_PATTERN = Pattern.compile("(.*)" + DCAM_DATE_KEY + "(\\d+)(.*)");
    int DCAM_DATE_PATTERN_GROUP_COUNT = 3;

    // misc
    int HEXA = 16;
}
