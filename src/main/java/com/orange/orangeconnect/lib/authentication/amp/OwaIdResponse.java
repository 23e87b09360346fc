package com.orange.orangeconnect.lib.authentication.amp;

/**
 * Contains all information about the get owa id response sent by the server to the
 * client using OM client sdk.
 * <p>
 */
public final class OwaIdResponse {
    
    /** No error code. */
    public static final int STATUS_OK = 0;
    
    /** Enabler error code. */
    public static final int STATUS_ENABLER_ERROR = 1;
    
    /** Options connection error code. */
    public static final int STATUS_OPTIONS_CONNECTION_ERROR = 2;

    /** Bad application version error code. */
    public static final int STATUS_BAD_APPLICATION_VERSION_ERROR = 3;

    /** Bad application name error code. */
    public static final int STATUS_BAD_APPLICATION_NAME_ERROR = 4;

    /** Unknown application name error code. */
    public static final int STATUS_UNKNOWN_APPLICATION_NAME_ERROR = 5;

    /** Bad user agent error code. */
    public static final int STATUS_BAD_USER_AGENT = 6;

    /** Bad MSISDN code. */
    public static final int STATUS_BAD_MSISDN = 7;    

    /** Bad PUID error code. */
    public static final int STATUS_BAD_PUID = 8;
        
    /** Versionning error code. */
    public static final int STATUS_VERSIONNING_ERROR = 9;

    /** Invalid wi-fi profile option (credit, condition...). */
    public static final int STATUS_INVALID_WIFI_PROFILE_OPTION_ERROR = 10;

    /** Wi-Fi Connection error. */
    public static final int STATUS_WIFI_CONNECTION_ERROR = 11;

    /** Wi-Fi get static information error. */
    public static final int STATUS_WIFI_GET_STATIC_INFO_ERROR = 12;

    /** Wi-Fi provisioning error. */
    public static final int STATUS_WIFI_PROVISIONING_ERROR = 13;

    /** Service not activated error. */
    public static final int STATUS_SERVICE_NOT_ACTIVATED_ERROR = 14;

    /** Parental control error. */
    public static final int STATUS_PARENTAL_CONTROL_ERROR = 15;

    /** Geocoding error. */
    public static final int STATUS_GEOCODING_ERROR = 16;

    /** Bad parameter error. */
    public static final int STATUS_BAD_PARAMETER_ERROR = 17;

    /** Unknown status. */
    public static final int STATUS_UNKNOWN = -1;

    /** No condition on credit nor age. */
    public static final String OWA_ACCESS_FREE = "0";

    /** Condition on credit or age. */
    public static final String OWA_ACCESS_CONDTIONNAL_CREDIT = "1";

    /** Status of the get owa id response. Default is unknown. */
    private int mStatus = STATUS_UNKNOWN;

    /** Login (null by default). */
    private String mLogin;

    /** Password (null by default). */
    private String mPassword;

    /** Profile (default is free access). */
    private String mProfile = OWA_ACCESS_FREE;

    /**
     * Reset all the data of a response. Useful if the response is recycled.
     */
    public void reset() {
        // These restore the same defaults as the field initializers. A recycled response then
        // reads exactly like a new one.
        mStatus = STATUS_UNKNOWN;
        mLogin = null;
        mPassword = null;
        // Profile resets to "0" (free access) rather than null. getProfile is non-null unless
        // setProfile(null) was called.
        mProfile = OWA_ACCESS_FREE;
    }

    /**
     * Get status of the answer.
     *
     * @return the status.
     * @see #setStatus(int)
     */
    public int getStatus() {
        // This stays STATUS_UNKNOWN (-1) when the parsed XML had no respstatus element. Any other
        // int the server sends is kept as-is, so values outside 0 to 17 are possible.
        return mStatus;
    }

    /**
     * Sets status of the answer.
     *
     * @param status status.
     * @see #getStatus()
     */
    public void setStatus(int status) {
        // There is no range check. Callers compare this against the STATUS_ constants.
        mStatus = status;
    }

    /**
     * Get login for the Wi-Fi connection.
     * <p>
     * If the login is specified, it shall be specified in the request to 
     * ensure the user is registered on the server.
     * <p>
     * @return the login.
     * @see #setLogin(String)
     */
    public String getLogin() {
        // This is null until a login element is parsed. An empty element gives "", not null.
        return mLogin;
    }

    /**
     * Set the login.
     *
     * @param login the login.
     * @see #getLogin()
     */
    public void setLogin(String login) {
        mLogin = login;
    }

    /**
     * Get password for the Wi-Fi connection.
     * <p>
     * If the password is specified, it shall be specified in the request to 
     * ensure the user is registered on the server.
     * <p>
     * @return the password.
     * @see #setPassword(String)
     */
    public String getPassword() {
        // Like the login, this is null unless parsed, and "" for an empty element.
        return mPassword;
    }

    /**
     * Set the password.
     *
     * @param password the password.
     * @see #getPassword()
     */
    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * Get profile for the Wi-Fi connection.
     * <p>
     * The profile is specified only if accounts are restricted in terms of age.
     * <p>
     * If the profile is specified, it shall be specified in the request to 
     * ensure the correct profile is given to the user by the server.
     * <p>
     * @return the age restriction.
     * @see #setProfile(String)
     */
    public String getProfile() {
        return mProfile;
    }

    /**
     * Set the profile.
     *
     * @param profile the age restriction.
     * @see #getProfile()
     */
    public void setProfile(String profile) {
        // Any string is accepted. OWA_ACCESS_FREE ("0") and OWA_ACCESS_CONDTIONNAL_CREDIT ("1")
        // are the declared values.
        mProfile = profile;
    }
}
