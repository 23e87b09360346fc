/*
 * Turns a Livebox 3 step 4 device info JSON reply into a LiveboxDeviceInfo holding manufacturer,
 * software version and uptime. It first asks the step 4 error parser for errors and throws if any
 * are found, then scans the parameters array for name/value entries. A null reply yields null
 * instead of an exception.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers;

import com.orange.liveboxmanager.business.datamodel.LiveboxDeviceInfo;
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException;
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException;
import com.orange.tools.logger.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Livebox3Step4DeviceInfoParser {

    private static final String LOG_TAG = Livebox3Step4DeviceInfoParser.class.getName();

    public static LiveboxDeviceInfo getDeviceInfo(JSONObject jsonDeviceInfo) throws ParsingException, Step4ParserException {
        LiveboxDeviceInfo deviceInfo = null;

        if (jsonDeviceInfo != null) {
            // The error check runs before any field is read, so a reply carrying errors throws
            // Step4ParserException even if it also contains parameters.
            List errors = Livebox3Step4ErrorJsonParser.getErrors(jsonDeviceInfo);
            if (!errors.isEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : " + errors);
                throw new Step4ParserException(errors);
            }

            // Node
            JSONArray params = jsonDeviceInfo.optJSONArray("parameters");

            // optJSONArray gives null both when the key is absent and when its value is not an
            // array, and both cases throw ParsingException.
            if (params == null) {
                Logger.e(LOG_TAG, "Missing \"parameters\" node in JSON : " + jsonDeviceInfo);
                throw new ParsingException("Missing \"parameters\" node in JSON : " + jsonDeviceInfo);
            }

            String company = "";
            String softwareVersion = "";
            // Names never found keep these defaults: empty strings and an uptime of -1.
            long upTime = -1;
            boolean companyFound = false;
            boolean softwareVersionFound = false;
            boolean upTimeFound = false;
            for (int i = 0; i < params.length(); i++) {
                // Entries that are not JSON objects are skipped silently.
                JSONObject body = params.optJSONObject(i);
                if (body != null) {
                    String name = body.optString("name");
                    if ("Manufacturer".equals(name)) {
                        company = body.optString("value");
                        companyFound = true;
                    }
                    if ("SoftwareVersion".equals(name)) {
                        softwareVersion = body.optString("value");
                        softwareVersionFound = true;
                    }
                    if ("UpTime".equals(name)) {
                        // optLong yields 0 when the value is missing or not numeric, so an UpTime
                        // entry without a usable number gives 0, not -1.
                        upTime = body.optLong("value");
                        upTimeFound = true;
                    }
                    // Stops as soon as all three names have been seen. A name repeated before that
                    // point overwrites its earlier value.
                    if (companyFound && softwareVersionFound && upTimeFound) {
                        break;
                    }
                }
            }
            deviceInfo = new LiveboxDeviceInfo(company, softwareVersion, upTime);
        }

        return deviceInfo;
    }
}
