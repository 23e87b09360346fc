package com.orange.labs.owtv.data.remote;

import com.orange.tools.logger.Logger;

/**
 * Represents informations about the Stb currently connected
 *
 */
public class STBInfosData {
    /**
     * LOG_TAG is the full class name and is used by isOff; prettyPrint logs under the literal
     * "STBInfosData" instead.
     */
    private static final String LOG_TAG = STBInfosData.class.getName();
    protected static final String TAG = "STBInfosData";

    /**
     * Expected values for playedMediaType; the setter does not check them, so any string can be
     * stored.
     */
    public static final String TYPE_VOD = "VOD";
    public static final String TYPE_LIVE = "LIVE";
    public static final String TYPE_MENU = "HOMEPAGE";

    public static final String TYPE_NA = "NA";

    /**
     * Mac address of the stb
     */
    private String macAddress;

    /**
     * Friendly name
     */
    private String friendlyName;

    /**
     * The state of the stb
     */
    private String activeStandbyState;

    /**
     * Response statusCode
     */
    private STBStatusCode statusResponse;

    /**
     * OSD context of the stb
     */
    private String osdContext;

    /**
     * Id of the playing resource
     */
    private String playedMediaId;

    /**
     * ip address of stb
     */
    private String ipAddress;

	/**
	 * Playing resource state
	 */
	private String playedMediaState;

	/**
	 * Playing resource type
	 *
	 * @see STBInfosData#TYPE_MENU, STBInfosData#TYPE_VOD, STBInfosData#TYPE_LIVE
	 */
	private String playedMediaType;

    /**
     * Test if the current box is Off
     *
     * @return {@code true} if the stb is Off, {@code false} otherwise
     */
    public final boolean isOff() {
        // Defaults to off: only a state that parses to exactly 0 counts as on. Example: "0" gives
        // false, while "1", null, "" or " 0" give true.
        boolean result = true;
        try {
            // Integer.valueOf throws NumberFormatException on null or non-numeric text; the catch
            // below keeps the default.
            if (Integer.valueOf(this.getActiveStandbyState()) == 0) {
                result = false;
            }
        } catch (Exception e) {
            // Parse failures are only logged and never rethrown, so callers always get a boolean.
            Logger.d(LOG_TAG, "isOff() An exception occured while parsing activeStandbyState", e);
        }

        // Log
        Logger.d(LOG_TAG, "isOff() returning = " + result);

        return result;
    }

    /**
     * @return the macAddress
     */
    public final String getMacAddress() {
        return macAddress;
    }

    /**
     * @param macAddress the macAddress to set
     */
    public final void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * @return the friendlyName
     */
    public final String getFriendlyName() {
        return friendlyName;
    }

    /**
     * @param friendlyName the friendlyName to set
     */
    public final void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /**
     * @return the activeStandbyState
     */
    public final String getActiveStandbyState() {
        return activeStandbyState;
    }

    /**
     * @param activeStandbyState the activeStandbyState to set
     */
    public final void setActiveStandbyState(String activeStandbyState) {
        this.activeStandbyState = activeStandbyState;
    }

    /**
     * @return the statusResponse
     */
    public final STBStatusCode getStatusResponse() {
        return statusResponse;
    }

    /**
     * @param statusResponse the statusResponse to set
     */
    public final void setStatusResponse(STBStatusCode statusResponse) {
        this.statusResponse = statusResponse;
    }

    /**
     * @return the osdContext
     */
    public final String getOsdContext() {
        return osdContext;
    }

    /**
     * @param osdContext the osdContext to set
     */
    public final void setOsdContext(String osdContext) {
        this.osdContext = osdContext;
    }

    /**
     * @return the playedMediaId
     */
    public final String getPlayedMediaId() {
        return playedMediaId;
    }

    /**
     * @param playedMediaId the playedMediaId to set
     */
    public final void setPlayedMediaId(String playedMediaId) {
        this.playedMediaId = playedMediaId;
    }

    /**
     * pretty print the object
     */
    public final void prettyPrint() {
        // Only friendlyName is printed; the other fields are left out.
        Logger.v("STBInfosData", "friendlyName: " + friendlyName);
    }

    /**
     * @return the ipAddress
     */
    public final String getIpAddress() {
        return ipAddress;
    }

    /**
     * @param ipAddress the ipAddress to set
     */
    public final void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

	public String getPlayedMediaState() {
		return playedMediaState;
	}

	public void setPlayedMediaState(String playedMediaState) {
		this.playedMediaState = playedMediaState;
	}

	public String getPlayedMediaType() {
		return playedMediaType;
	}

	public void setPlayedMediaType(String playedMediaType) {
		this.playedMediaType = playedMediaType;
	}

}
