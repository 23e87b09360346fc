/*
 * Constants for WISPr 1.0 client messages. They cover the MessageType and ResponseCode values
 * found in a gateway's XML, the element names of that XML, and the UserName/Password form field
 * names posted at logon. The class holds only constants and cannot be instantiated.
 */
package com.orange.orangeconnect.lib.authentication.wispr;

/**
 * This class implements WISPr protocol header and tag names.
 *
 */
public final class WISPr {

    // message type values
    public static final int MESSAGE_TYPE_INITIAL_REDIRECT = 100;
    public static final int MESSAGE_TYPE_PROXY = 110;
    public static final int MESSAGE_TYPE_AUTHENTICATION_REPLY = 120;
    public static final int MESSAGE_TYPE_LOGOFF_REPLY = 130;
    public static final int MESSAGE_TYPE_POLL_REPLY = 140;
    public static final int MESSAGE_TYPE_LOGIN_ABORT_REPLY = 150;

    // non standard message type values
    public static final int MESSAGE_TYPE_NON_STANDARD = -1;

    // response code values
    public static final int RESPONSE_CODE_NO_ERROR = 0;
    public static final int RESPONSE_CODE_AUTHENTICATION_SUCCESS = 50;
    public static final int RESPONSE_CODE_AUTHENTICATION_FAILURE = 100;
    public static final int RESPONSE_CODE_AUTHENTICATION_PENDING = 201;
    public static final int RESPONSE_CODE_LOGOFF_SUCCESS = 150;
    public static final int RESPONSE_CODE_INVALID_STATE = 252;
    public static final int RESPONSE_CODE_INTERNAL_ERROR = 255;

    public static final int RESPONSE_CODE_NO_SERVER = 105;

    // nodes
    static final String NODE_REPLY_MESSAGE = "ReplyMessage";
    static final String NODE_MESSAGE_TYPE = "MessageType";
    static final String NODE_PROXY = "Proxy";
    static final String NODE_RESPONSE_CODE = "ResponseCode";
    static final String NODE_LOGIN_URL = "LoginURL";
    static final String NODE_REDIRECT = "Redirect";
    static final String NODE_LOGOFF_URL = "LogoffURL";
    static final String NODE_LOGIN_RESULT_URL = "LoginResultsURL";
    static final String NODE_AUTHENTICATION_POLLING = "AuthenticationPollReply";
    static final String NODE_LOGIN_RESULT_DELAY = "Delay";
    static final String NODE_LOGOFF = "LogoffReply";
    static final String NODE_AUTHENTICATION_REPLY = "AuthenticationReply";
    static final String NODE_ABORT_LOGIN = "AbortLoginReply";
    static final String NODE_BR = "BR";

    // parameters
    public static final String PARAM_USERNAME = "UserName";
    /**
     * These are the keys a caller puts in the params map passed to WISPrProtocolV10.logon.
     */
    public static final String PARAM_PASSWORD = "Password";

    static final int DEFAULT_POLLING_INTERVAL = 0;

    /**
     * Private constructor to prevent instantiation.
     */
    private WISPr() {}
}
