package com.orange.grd.identity;

import com.orange.tools.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * App version information
 * <ul>
 * <li><i>type</i> is the type of the message from the server</li>
 * <li><i>message</i> is the message from the server</li>
 * <li><i>updateUrl</i> is the update url</li>
 * </ul>
 * 
 */
public class InitInfo {

    private static final String LOG_TAG = InitInfo.class.getName();

    /**
     * Numeric codes the server sends in "type". CANCELLED and UNKNOWN use negative values, apart
     * from the server codes 0 to 4.
     */
    public enum VersionType {
        UPDATED(0x0000), MANDATORY_UPDATE_AVAILABLE(0x0001), UPDATE_AVAILABLE(0x0002), END_OF_LIFE(0x0003), INFORMATIONAL_MESSAGE(
                0x0004), CANCELLED(-2), UNKNOWN(-1);

        private final int mIntValue;

        VersionType(int val) {
            this.mIntValue = val;
        }

        /**
         * Overloads the generated valueOf(String). Any code without a match gives UNKNOWN, never
         * null. For example, 2 gives UPDATE_AVAILABLE and 7 gives UNKNOWN.
         */
        public static VersionType valueOf(int val) {
            VersionType result = VersionType.UNKNOWN;
            for (VersionType type : values()) {
                if (val == type.toInt()) {
                    result = type;
                    break;
                }
            }
            return result;
        }

        public int toInt() {
            return mIntValue;
        }
    }

    /**
     * Starts as UNKNOWN so that a response that was not parsed still reports a type.
     */
    private VersionType mVersionType = VersionType.UNKNOWN;
    private String mMessage;
    private String mUpdateUrl;

    /**
     * INTERNAL USE Returns the version type
     * 
     * @return the version type
     */
    public final VersionType getVersionType() {
        return mVersionType;
    }

    /**
     * INTERNAL USE Sets the version type
     * 
     * @param type
     *            the version type
     */
    public final void setVersionType(VersionType type) {
        mVersionType = type;
    }

    /**
     * Returns the final user version message
     * 
     * @return the final user update message
     */
    public final String getMessage() {
        return mMessage;
    }

    /**
     * INTERNAL USE Sets final user update message
     * 
     * @param message
     *            final user update message
     */
    public final void setMessage(String message) {
        mMessage = message;
    }

    /**
     * Returns the update url (Common)
     * 
     * @return update url
     */
    public final String getUpdateUrl() {
        return mUpdateUrl;
    }

    /**
     * INTERNAL USE Sets the update url (Common)
     * 
     * @param updateUrl
     *            update url
     */
    public final void setUpdateUrl(String updateUrl) {
        mUpdateUrl = updateUrl;
    }

    @Override
    public final String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("InitInfo [mVersionType=");
        // Prints the numeric code, not the constant name.
        builder.append(mVersionType.toInt());
        builder.append(",\n");
        builder.append("mMessage=");
        builder.append(mMessage);
        builder.append(",\n");
        builder.append("mUpdateUrl=");
        builder.append(mUpdateUrl);
        builder.append("\n");
        builder.append("]");
        return builder.toString();
    }

    /**
     * Returns a InitInfo object representing a JSON string
     * 
     * @param jsonString
     *            JSON string to convert into objet
     * @return InitInfo object representing JSON string type, message and
     *         updateUrl
     */
    public static InitInfo createInitInfoFromJSON(String jsonString) {

        // Always returns an object, never null. A null string gives the defaults: UNKNOWN with a
        // null message and URL.
        InitInfo initInfo = new InitInfo();

        if (jsonString != null) {
            try {
                JSONTokener tokener = new JSONTokener(jsonString);
                // A top-level array or other non-object value makes this cast throw
                // ClassCastException, which is caught below.
                JSONObject jsonObject = (JSONObject) tokener.nextValue();

                if (!jsonObject.isNull("type")) {
                	// "type" must be decimal text such as "2". Other text throws
                	// NumberFormatException and the type stays UNKNOWN.
                	int typeValue = Integer.parseInt(jsonObject.getString("type"));
                    initInfo.setVersionType(VersionType.valueOf(typeValue));
                } else {
                    initInfo.setVersionType(VersionType.UNKNOWN);
                }

                if (!jsonObject.isNull("content")) {
                    initInfo.setMessage(jsonObject.getString("content"));
                }

                if (!jsonObject.isNull("store")) {
                    initInfo.setUpdateUrl(jsonObject.getString("store"));
                }

            } catch (JSONException e) {
                // An exception leaves any field already set in place, so the result can be partly
                // filled.
                Logger.e(LOG_TAG, "JSON exception", e);
            } catch (ClassCastException e) {
            	Logger.e(LOG_TAG, "ClassCastException: cannot cast initInfo String to JSONObject.");
            } catch (NumberFormatException e) {
            	Logger.e(LOG_TAG, "NumberFormatException: cannot cast type String to int.");
            }
        }

        return initInfo;
    }
}
