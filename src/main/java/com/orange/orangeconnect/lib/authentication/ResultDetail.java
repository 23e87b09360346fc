package com.orange.orangeconnect.lib.authentication;

/**
 * Authentication result detail class.
 * This class contains:
 * <ul>
 * <li>the authentication type it belongs to
 * <li>a string that contains information about the authentication operation result.
 * </ul>
 *
 * This information can be used in case of a failure to understand its reason.
 */
public final class ResultDetail {

    /**
     * These detail strings are shared by all types. Type-specific details such as "twin_sim" or
     * "AR2" are plain literals in each implementation.
     */
    public static final String REQUEST_ERROR = "request_error";
    public static final String BUSY = "busy";
    public static final String UNDEFINED_TYPE = "undefined_type";

    /**
     * Specifies that no error occurred (normal mode).
     */
    public static final String NO_ERROR = "ok";

    /**
     * Authentication type in which the error occurs.
     */
    private final Authentication.Type mType;

    /**
     * Error identifier.
     */
    private final String mDetail;

    /**
     * Constructor.
     *
     * @param type
     *         Authentication type to which belongs this result (i.e. the authentication that was requested).
     * @param detail
     *         String that describes the authentication operation result.
     */
    public ResultDetail(Authentication.Type type, String detail) {
        // No check is made on either value. A null detail is stored as is and printed as "null" by
        // toString().
        mType = type;
        mDetail = detail;
    }

    /**
     * Get the authentication type to which belongs this result (i.e. the authentication that was requested).
     *
     * @return the authentication identifier.
     */
    public Authentication.Type getAuthenticationType() {
        return mType;
    }

    /**
     * Get the String that describes the authentication operation result.
     *
     * @return an error string.
     */
    public String getDetail() {
        return mDetail;
    }

    @Override
    public String toString() {
        // For example, NO_ERROR prints as "ResultDetail[Type: <type>; Detail: ok]".
        StringBuilder tmp = new StringBuilder(getClass().getSimpleName());
        tmp.append("[Type: ").append(mType).append("; ");
        tmp.append("Detail: ").append(mDetail).append("]");
        return tmp.toString();
    }
}
