/*
 * Holds the pre-diagnosis filtering result read from a server JSON reply: three flags (filtered,
 * blocking, naked ADSL) and five text fields (code, message, additional message, url, button
 * label). createPreDiagFilterFromJSON walks the nodes response, then status, then filteringInfo,
 * and checks that the status code is 200 or 201. It then reads every field and fills a new
 * instance through the setters. If a node is missing, the status code is different, or parsing
 * throws, it logs and returns null. The copy constructor moves each field through the getters and
 * setters, and toString prints every field for logging.
 */
package com.orange.grd.identity;

import com.orange.tools.logger.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Pre-diagnosis filtering information
 * <ul>
 * <li><i>filtered</i></li>
 * <li><i>code</i></li>
 * <li><i>message</i></li>
 * <li><i>additionalMessage</i></li>
 * <li><i>url</i></li>
 * <li><i>buttonLabel</i></li>
 * <li><i>isBlocking</i></li>
 * <li><i>nakedADSL</i></li>
 * </ul>
 * 
 */
public final class PreDiagFilter implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize; changing it makes those stored
     * objects unreadable.
     */
    private static final long serialVersionUID = -5722058081810855592L;

    private static final String LOG_TAG = PreDiagFilter.class.getName();

    /**
     * Flags default to false, the same value the parser uses when a flag key is absent or JSON
     * null.
     */
    private boolean mIsFiltered = false;
    private boolean mIsBlocking = false;
    private boolean mNakedADSL = false;

    /**
     * Text fields start empty, but the parser stores null for absent keys, so a parsed instance
     * can hold null where a default-constructed one holds "".
     */
    private String mCode = ""; //$NON-NLS-1$
    private String mMessage = ""; //$NON-NLS-1$
    private String mAdditionalMessage = ""; //$NON-NLS-1$
    private String mUrl = ""; //$NON-NLS-1$
    private String mButtonLabel = ""; //$NON-NLS-1$

    /**
     * PreDiagFilter constructor
     */
    public PreDiagFilter() {
    }

    /**
     * Copies all eight fields; the strings are immutable, so sharing them is enough. A null
     * argument throws NullPointerException on the first getter call.
     */
    public PreDiagFilter(PreDiagFilter preDiagFilter) {
        setIsFiltered(preDiagFilter.isFiltered());
        setCode(preDiagFilter.getCode());
        setMessage(preDiagFilter.getMessage());
        setAdditionalMessage(preDiagFilter.getAdditionalMessage());
        setUrl(preDiagFilter.getUrl());
        setButtonLabel(preDiagFilter.getButtonLabel());
        setIsBlocking(preDiagFilter.isBlocking());
        setNakedADSL(preDiagFilter.isAdslNaked());
    }

    public void setIsFiltered(boolean isFiltered) {
        mIsFiltered = isFiltered;
    }

    /**
     * Returns the filtered value
     * 
     * @return the filtered
     */
    public boolean isFiltered() {
        return mIsFiltered;
    }

    public void setCode(String code) {
        mCode = code;
    }

    /**
     * Returns the code
     * 
     * @return the code
     */
    public String getCode() {
        return mCode;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * Returns the message
     * 
     * @return the message
     */
    public String getMessage() {
        return mMessage;
    }

    public void setAdditionalMessage(String additionalMessage) {
        mAdditionalMessage = additionalMessage;
    }

    /**
     * Returns the additionalMessage
     * 
     * @return the additionalMessage
     */
    public String getAdditionalMessage() {
        return mAdditionalMessage;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Returns the url
     * 
     * @return the url
     */
    public String getUrl() {
        return mUrl;
    }

    public void setButtonLabel(String buttonLabel) {
        mButtonLabel = buttonLabel;
    }

    /**
     * Returns the buttonLabel
     * 
     * @return the buttonLabel
     */
    public String getButtonLabel() {
        return mButtonLabel;
    }

    public void setIsBlocking(boolean isBlocking) {
        mIsBlocking = isBlocking;
    }

    /**
     * Returns the isBlocking
     * 
     * @return the isBlocking
     */
    public boolean isBlocking() {
        return mIsBlocking;
    }

    public void setNakedADSL(boolean nakedADSL) {
        mNakedADSL = nakedADSL;
    }

    /**
     * Returns the nakedADSL
     * 
     * @return the nakedADSL
     */
    public boolean isAdslNaked() {
        return mNakedADSL;
    }

    /**
     * Returns a PreDiagFilter representing a JSON string
     * 
     * @param jsonString
     *            JSON string to convert into object
     * @return PreDiagFilter representing the JSON jsonString containing all the filtering information
     */

    public static PreDiagFilter createPreDiagFilterFromJSON(String jsonString) {
        // Stays null unless every node is present and the status check passes; a null jsonString
        // skips parsing and returns null directly.
        PreDiagFilter preDiagFilter = null;

        if (jsonString != null) {
            try {
                // Malformed text throws JSONException, and a top-level value that is not an
                // object, such as "[]", fails the cast with ClassCastException; both are caught
                // below.
                JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();

                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case only logs and leaves the result null.
                if (jsonObject.isNull("response")) { //$NON-NLS-1$
                    Logger.w(LOG_TAG, "createPreDiagFilterFromJSON() Error: response node is null."); //$NON-NLS-1$
                } else {
                    JSONObject jsonResponseNode = (JSONObject) jsonObject.get("response"); //$NON-NLS-1$
                    if (jsonResponseNode.isNull("status")) { //$NON-NLS-1$
                        Logger.w(LOG_TAG, "createPreDiagFilterFromJSON() Error: status node is null."); //$NON-NLS-1$
                    } else {
                        // A status value that is present but not an object fails this cast, and a
                        // status object without a "code" key makes getInt below throw
                        // JSONException. Both end in the catch blocks.
                        JSONObject jsonStatusObject = (JSONObject) jsonResponseNode.get("status"); //$NON-NLS-1$

                        // Check status code which is 200 or 201 :
                        if (jsonStatusObject != null
                                && (jsonStatusObject.getInt("code") == 200 || jsonStatusObject.getInt("code") == 201)) { //$NON-NLS-1$

                            if (jsonResponseNode.isNull("filteringInfo")) { //$NON-NLS-1$
                                Logger.w(LOG_TAG, "createPreDiagFilterFromJSON() Error: filteringInfo node is null."); //$NON-NLS-1$
                            } else {
                                JSONObject jsonFiltering = (JSONObject) jsonResponseNode.get("filteringInfo"); //$NON-NLS-1$

                                // A flag that is missing or null defaults to false. A value that
                                // getBoolean cannot read throws JSONException, which discards the
                                // whole result, not just this flag.
                                boolean isFiltered = jsonFiltering.isNull("filtered") ? false : jsonFiltering //$NON-NLS-1$
                                        .getBoolean("filtered");

                                // Missing text keys give null, not the empty default, and the
                                // setters below store that null.
                                String code = jsonFiltering.isNull("code") ? null : jsonFiltering.getString("code"); //$NON-NLS-1$

                                String message = jsonFiltering.isNull("msg") ? null : jsonFiltering.getString("msg"); //$NON-NLS-1$

                                String message2 = jsonFiltering.isNull("additionalMsg") ? null : jsonFiltering //$NON-NLS-1$
                                        .getString("additionalMsg");

                                String url = jsonFiltering.isNull("url") ? null : jsonFiltering.getString("url"); //$NON-NLS-1$

                                // The button label comes from the key "urlLabel", not from a key
                                // named after the field.
                                String button = jsonFiltering.isNull("urlLabel") ? null : jsonFiltering //$NON-NLS-1$
                                        .getString("urlLabel");
                                
                                boolean isBlocking = jsonFiltering.isNull("blocking") ? false : jsonFiltering //$NON-NLS-1$
                                        .getBoolean("blocking"); //$NON-NLS-1$
                                
                                boolean nakedADSL = jsonFiltering.isNull("nakedAdsl") ? false : jsonFiltering //$NON-NLS-1$
                                        .getBoolean("nakedAdsl"); //$NON-NLS-1$

                                // The instance is created only after every field has been read. A
                                // throw partway through therefore returns null, never a
                                // half-filled object.
                                preDiagFilter = new PreDiagFilter();

                                preDiagFilter.setIsFiltered(isFiltered);
                                preDiagFilter.setMessage(message);
                                preDiagFilter.setCode(code);
                                preDiagFilter.setAdditionalMessage(message2);
                                preDiagFilter.setUrl(url);
                                preDiagFilter.setButtonLabel(button);
                                preDiagFilter.setIsBlocking(isBlocking);
                                preDiagFilter.setNakedADSL(nakedADSL);
                            }

                        } else {
                            // Reached for any other status code, for example 404 or 204; the
                            // result stays null.
                            Logger.w(LOG_TAG, "createPreDiagFilterFromJSON() Error: status code != 200 && != 201"); //$NON-NLS-1$
                        }
                    }
                }
            } catch (JSONException e) {
                // Exceptions are logged and not rethrown. The caller only sees null and cannot
                // tell a parse error from a missing node or a bad status.
                Logger.e(LOG_TAG, "JSON exception", e); //$NON-NLS-1$
            } catch (ClassCastException e) {
            	Logger.e(LOG_TAG, "ClassCastException : cannot cast preDiagInfo String to JSONObject.", e);
            }
        }

        // Returns null for null input, for missing response, status or filteringInfo nodes, for
        // status codes other than 200 and 201, and for any caught exception.
        return preDiagFilter;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {

        // Fields are separated by ",\n", so the output spans several log lines; it prints null
        // text fields as "null".
        StringBuilder builder = new StringBuilder();
        builder.append("PreDiagFilter [mIsFiltered="); //$NON-NLS-1$
        builder.append(mIsFiltered);
        builder.append(",\n"); //$NON-NLS-1$
        builder.append("mCode="); //$NON-NLS-1$
        builder.append(mCode);
        builder.append(",\n"); //$NON-NLS-1$
        builder.append("mMessage="); //$NON-NLS-1$
        builder.append(mMessage);
        builder.append(",\n"); //$NON-NLS-1$
        builder.append("mAdditionalMessage="); //$NON-NLS-1$
        builder.append(mAdditionalMessage);
        builder.append(",\n"); //$NON-NLS-1$
        builder.append("mUrl="); //$NON-NLS-1$
        builder.append(mUrl);
        builder.append(",\n"); //$NON-NLS-1$
        builder.append("mButtonLabel="); //$NON-NLS-1$
        builder.append(mButtonLabel);
        builder.append(",\n"); //$NON-NLS-1$
        builder.append("mIsBlocking="); //$NON-NLS-1$
        builder.append(mIsBlocking);
        builder.append(",\n"); //$NON-NLS-1$
        builder.append("mNakedADSL="); //$NON-NLS-1$
        builder.append(mNakedADSL);
        builder.append("]"); //$NON-NLS-1$

        return builder.toString();
    }
}
