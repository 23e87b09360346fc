/*
 * Turns Livebox JSON replies that list connected devices into USB, IP and DECT device model
 * objects. Each public method reads the reply's "status" array and hands every object in it to a
 * private builder for one device. If "status" is missing, it asks Livebox3Step4ErrorJsonParser for
 * errors the server reported and throws Step4ParserException when there are any. Null or
 * non-object entries are logged and recorded in the caller's error container, and parsing goes on
 * with the next entry. Every method is static and shares no state, so calls can come in any order.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers;

import com.orange.liveboxmanager.business.datamodel.ILiveboxDectDevice;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.DeviceIconType;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.DeviceType;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.LinkType;
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice;
import com.orange.liveboxmanager.business.datamodel.ILiveboxUsbDevice;
import com.orange.liveboxmanager.business.datamodel.internal.AbstractLiveboxDeviceInternal;
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxDectDeviceInternal;
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal;
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal;
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxUsbDeviceInternal;
import com.orange.liveboxmanager.business.liveboxes.common.JSONError;
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer;
import com.orange.tools.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains methods to parse JSON
 */
public final class Livebox3Step4DevicesParser {

    private static final String LOG_TAG = Livebox3Step4DevicesParser.class.getCanonicalName();

    // Prevent a class instantiation
    private Livebox3Step4DevicesParser() {
    }

    /**
     * Parse a JSON coming from the LiveBox 3,
     * containing the USB devices
     *
     * @param root        The JSONObject to parse.
     * @param errors      To keep track of errors.
     * @return A List of ILiveboxUsbDevice extracted from the root JSONObject.
     * @throws com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException If
     *                                                                                  Errors return by server
     */
    public static List<ILiveboxUsbDevice> getUSBDevices(final JSONObject root, LiveboxRequestErrorContainer errors) throws Step4ParserException {
        Logger.v(LOG_TAG, "getUSBDevices() start");

        List<ILiveboxUsbDevice> lstUSB = new ArrayList<>();

        // A null root gives an empty list and records nothing in errors.
        if (root != null) {
            JSONArray status = root.optJSONArray("status");
            // If "status" is missing and the reply has no "errors" array either, nothing is thrown
            // and an empty list is returned, with only the log line as a trace.
            if (status == null) {
                Logger.e(LOG_TAG, "No 'status' JSONArray.");
                List<JSONError> lstError = Livebox3Step4ErrorJsonParser.getErrors(root);
                if (!lstError.isEmpty()) {
                    Logger.e(LOG_TAG, "Associated returned Error : " + lstError);
                    throw new Step4ParserException(lstError);
                }
            } else {
                for (int i = 0; i < status.length(); i++) {
                    JSONObject usbObject = status.optJSONObject(i);
                    // optJSONObject gives null both for JSON null and for non-object values such
                    // as strings or numbers, so all of these are reported as PARSING_ERROR and
                    // skipped.
                    if (usbObject == null) {
                        String errorMsg = "Error parsing USB Device at pos : " + i + ", was null.";
                        Logger.e(LOG_TAG, errorMsg);
                        errors.andError(ILiveboxRequest.LiveboxRequestError.PARSING_ERROR, errorMsg);
                    } else {
                        ILiveboxUsbDevice usbDevice = getUSBDevice(usbObject);
                        // getUSBDevice returns null for offline devices, other device sources and
                        // disabled storage, and these are dropped without any error, unlike in the
                        // IP path. List.contains uses the device's equals, so an entry equal to
                        // one already added is kept only once.
                        if (usbDevice != null && !lstUSB.contains(usbDevice)) {
                            lstUSB.add(usbDevice);
                        }
                    }
                }
            }
        }

        return lstUSB;
    }

    /**
     * Parse a {@link JSONObject} in order to create
     * an instance of ILiveboxUsbDevice
     *
     * @param root The JSONObject to parse
     * @return A new instance of ILiveboxUsbDevice or null.
     */
    private static ILiveboxUsbDevice getUSBDevice(final JSONObject root) {
        // optString yields an empty string when "status" is absent, so a device with no status
        // counts as online. Any other value, such as "Offline", skips the device and returns null.
        String status = root.optString("status");
        if (status.length() == 0 || "Online".equals(status)) {
            String source = root.optString("deviceSource");
            // Only an exact, case-sensitive "usb" or "storage" deviceSource becomes a device;
            // anything else falls through to null.
            if ("usb".equals(source) || "storage".equals(source)) {
                LiveboxUsbDeviceInternal usbDevice = null;
                String name = root.optString("name");
                String id = root.optString("deviceID");
                String deviceTypeWebui = root.optString("deviceType");
                String productClass = root.optString("productClass");
                DeviceType deviceType = DeviceType.UNKNOWN;
                DeviceIconType deviceIconType = DeviceIconType.UNKNOWN;

                // Get deviceType
                JSONArray arrayDeviceTypes = root.optJSONArray("DeviceType");
                // optJSONArray returns null when the key is missing or is not an array, so the
                // capitalised "DeviceType" array is tried first and the lowercase key is only a
                // fallback.
                if (arrayDeviceTypes == null) {
                    arrayDeviceTypes = root.optJSONArray("deviceType");
                }
                if (arrayDeviceTypes != null) {
                    String type;
                    // The first recognised entry wins because of the breaks. For example, ["USB",
                    // "Printer", "Storage"] gives PRINTER, and unrecognised strings are simply
                    // passed over.
                    for (int j = 0; j < arrayDeviceTypes.length(); j++) {
                        try {
                            type = arrayDeviceTypes.getString(j);
                            if ("Storage".equals(type)) {
                                deviceType = DeviceType.MASS_STORAGE;
                                deviceIconType = DeviceIconType.MASS_STORAGE;
                                break;
                            } else if ("Printer".equals(type)) {
                                deviceType = DeviceType.PRINTER;
                                deviceIconType = DeviceIconType.PRINTER;
                                // If "productClass" is missing, the display name becomes an empty
                                // string even when "name" was set.
                                name = productClass; // Use the product class as name
                                break;
                            } else if ("Livephone".equals(type)) {
                                deviceType = DeviceType.LIVEPHONE;
                                deviceIconType = DeviceIconType.LIVEPHONE;
                                name = productClass; // Use the product class as name
                                break;
                            }
                        } catch (JSONException e) {
                            // Any match would already have left the loop, so when getString
                            // throws, the type and icon are still UNKNOWN.
                            Logger.e(LOG_TAG, "Error parsing device Type of USB device.");
                            break;
                        }
                    }
                }
                usbDevice = new LiveboxUsbDeviceInternal();

                // Only the MASS_STORAGE type is checked against "enable". A "storage" source
                // without a Storage type entry skips this check and gets no file system or
                // capacity.
                if (deviceType == DeviceType.MASS_STORAGE) {
                    // optBoolean defaults to false, so a storage device without an "enable" key is
                    // dropped.
                    boolean enable = root.optBoolean("enable");
                    if (!enable) {
                        return null;
                    }

                    String fileSystem = root.optString("fileSystem");
                    // optLong defaults to 0 when "capacity" is missing or not numeric, and the
                    // value is autoboxed into a Long.
                    Long capacity = root.optLong("capacity");
                    usbDevice.setFileSystem(fileSystem);
                    usbDevice.setCapacity(capacity);
                }

                usbDevice.setId(id);
                usbDevice.setName(name);
                usbDevice.setProductID(productClass);
                usbDevice.setDeviceType(deviceType);
                usbDevice.setLinkType(LinkType.USB);
                usbDevice.setIcon(deviceIconType);
                usbDevice.setDeviceTypeSourceWebui(deviceTypeWebui);

                return usbDevice;
            }
        }
        return null;
    }

    /**
     * Parse a JSON coming from the LiveBox 3,
     * containing the IP devices
     *
     * @param root        The JSONObject to parse.
     * @param errors      To keep track of reported errors.
     * @return A List of ILiveboxIpDevice extracted from the root JSONObject.
     * @throws com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException If
     *                                                                                  Errors return by server
     */
    public static List<ILiveboxIpDevice> getIPDevices(final JSONObject root, LiveboxRequestErrorContainer errors) throws Step4ParserException {
        Logger.v(LOG_TAG, "getIPDevices() start");

        // Unlike the USB list, this list is not de-duplicated. Two entries with the same MAC both
        // appear.
        List<ILiveboxIpDevice> lIPDevices = new ArrayList<>();

        if (root != null) {
            JSONArray status = root.optJSONArray("status");
            if (status == null) {
                Logger.e(LOG_TAG, "No 'status' JSONArray.");
                List<JSONError> lstError = Livebox3Step4ErrorJsonParser.getErrors(root);
                if (!lstError.isEmpty()) {
                    Logger.e(LOG_TAG, "Associated returned Error : " + lstError);
                    throw new Step4ParserException(lstError);
                }
            } else {
                for (int i = 0; i < status.length(); i++) {
                    JSONObject ipObject = status.optJSONObject(i);
                    if (ipObject == null) {
                        String errorMsg = "Error parsing IP Device at pos : " + i + ", was null.";
                        Logger.e(LOG_TAG, errorMsg);
                        errors.andError(ILiveboxRequest.LiveboxRequestError.PARSING_ERROR, errorMsg);
                    } else {
                        ILiveboxIpDevice ipDevice = getIPDevice(ipObject);
                        // getIPDevice returns null only when ipAddress, physAddress and hostName
                        // are all empty, and that case is reported as a parsing error here.
                        if (ipDevice == null) {
                            String errorMsg = "Error parsing IP Device at pos : " + i + ".";
                            errors.andError(ILiveboxRequest.LiveboxRequestError.PARSING_ERROR, errorMsg);
                        } else {
                            lIPDevices.add(ipDevice);
                        }
                    }
                }
            }
        }

        return lIPDevices;
    }

    /**
     * Parse a {@link JSONObject} in order to create
     * an instance of ILiveboxIpDevice
     *
     * @param root The JSONObject to parse
     * @return A new instance of ILiveboxIpDevice or null.
     */
    private static ILiveboxIpDevice getIPDevice(final JSONObject root) {
        LiveboxIpDeviceInternal ipDevice = null;

        // A missing "active" key reads as false, so the device is treated as inactive.
        boolean state = root.optBoolean("active");
        String ip = root.optString("ipAddress", "");
        String mac = root.optString("physAddress", "");
        String name = root.optString("hostName", "");
        String type = root.optString("deviceType", "");
        DeviceType deviceType = DeviceType.UNKNOWN;
        LinkType linkType = LinkType.UNKNOWN;
        String link = root.optString("interfaceType");
        String detectedTypes = root.optString("detectedTypes");
        String userClassID = root.optString("userClassID");
        String productClass = root.optString("productClass");
        // Null when "lastConnection" is absent, empty or not in the expected format.
        Date lastConnection = getDeviceDateFromJson(root, "lastConnection");

        // Only the exact strings "Ethernet" and "802.11" are mapped. Every "802.11" link is
        // labelled 2.4 GHz Wi-Fi, and any other interfaceType leaves the link UNKNOWN.
        if ("Ethernet".equals(link)) {
            linkType = LinkType.ETHERNET;
        } else if ("802.11".equals(link)) {
            linkType = LinkType.WIFI_2_4GHZ;
        }

        // Get deviceTypes
        String tags = root.optString("tags", "");
        DeviceIconType icon = DeviceIconType.UNKNOWN;
        String deviceTypeWebui = root.optString("deviceType");
        // These checks are not exclusive, and each later match overwrites the one before. So
        // productClass beats detectedTypes, which beats the "stb" tag. For example, tags "stb"
        // with detectedTypes "Printer" gives PRINTER. All tests are substring matches.
        if (tags.contains("stb")) {
            // Within the set-top box tag, a userClassID substring selects the specific variant;
            // otherwise the generic SETTOPBOX type is used.
            if (userClassID.contains("IHD92")) {
                deviceType = DeviceType.SETTOPBOXPLAY;
                icon = DeviceIconType.SETTOPBOX;
            } else if (userClassID.contains("WHD94")) {
                deviceType = DeviceType.SETTOPBOXSTELLAR;
                icon = DeviceIconType.SETTOPBOX;
            } else {
                deviceType = DeviceType.SETTOPBOX;
                icon = DeviceIconType.SETTOPBOX;
            }
        }
        if (detectedTypes.contains("Printer")) {
            deviceType = DeviceType.PRINTER;
            icon = DeviceIconType.PRINTER;
        }
        if (productClass.contains("WiFiExtender")) {
            deviceType = DeviceType.WIFIEXTENDER;
            icon = DeviceIconType.WIFIEXTENDER;
        } else if (productClass.contains("VAP2404E")) {
            deviceType = DeviceType.LIVEPLUGWIFI;
            icon = DeviceIconType.WIFIEXTENDER;
        }

        // When all three identifying strings are empty, ipDevice stays null and the caller records
        // a parsing error.
        if (!(ip.isEmpty() && mac.isEmpty() && name.isEmpty())) {
            ipDevice = new LiveboxIpDeviceInternal();

            // If we hav'nt detected the type from tags or detectedTypes
            if (DeviceType.UNKNOWN == deviceType) {
                // This runs only when the tag, detectedTypes and productClass checks found
                // nothing. The "names" array is tried before the "DeviceTypes" array.
                deviceType = getDeviceTypeFromJSONNamesArray(root);
            }

            // Still unknown: try the "DeviceTypes" array
            if (DeviceType.UNKNOWN == deviceType) {
                deviceType = getDeviceTypeFromJSON(root);
            }

            // If we hav'nt detected the icon type from tags or detectedTypes
            if (DeviceIconType.UNKNOWN == icon) {
                // The raw "deviceType" string is mapped to an icon by name only when no icon was
                // set by the earlier substring checks.
                icon = AbstractLiveboxDeviceInternal.Companion.getLiveboxIconTypeFromName(type);
            }

            // If icon is UNKNOWN or COMPUTER, derive it from the device type
            if (DeviceIconType.UNKNOWN == icon || DeviceIconType.COMPUTER == icon) {
                icon = AbstractLiveboxDeviceInternal.Companion.getIconTypeFromDeviceType(deviceType);
            }

            // The MAC address serves as the device id, so a device known only by IP or hostName
            // gets an empty id.
            String id = mac;

            ipDevice.setId(id);
            ipDevice.setIpAddress(ip);
            ipDevice.setMacAddress(mac);
            ipDevice.setName(name);
            ipDevice.setDeviceType(deviceType);
            ipDevice.setDeviceTypeSourceWebui(deviceTypeWebui);
            ipDevice.setIcon(icon);
            ipDevice.setLinkType(linkType);
            ipDevice.setActive(state);
            // Every device gets a new empty schedule, since this reply carries no schedule data.
            ipDevice.setInternetAccessSchedule(new LiveboxScheduleInternal());
            ipDevice.setLastConnection(lastConnection);
        }

        return ipDevice;
    }

    /**
     * Reads the named string field as a UTC timestamp and returns null when the field is absent,
     * empty or unparsable. A new formatter is built on each call, so no SimpleDateFormat instance
     * is shared between calls.
     */
    private static Date getDeviceDateFromJson(JSONObject dateJson, String paramDateName) {
        String dateString = dateJson.optString(paramDateName, "");
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        // The trailing 'Z' in the pattern is a quoted literal and sets no zone, so the formatter's
        // own zone is set to GMT to read the time as UTC.
        iso8601Format.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date parsed = null;

        try {
            if (!dateString.isEmpty()) {
                parsed = iso8601Format.parse(dateString);
            }
        } catch (ParseException e) {
            // A malformed date is only logged, and the method then returns null.
            Logger.e(LOG_TAG, e.toString());
        }
        return parsed;
    }

    /**
     * Parse a {@link JSONObject} to create a {@link DeviceType}
     * from an "array" of name
     *
     * @param root The JSONObject to parse
     * @return A instance of {@link DeviceType}
     */
    private static DeviceType getDeviceTypeFromJSONNamesArray(final JSONObject root) {
        DeviceType deviceType = DeviceType.UNKNOWN;

        // Each "names" entry gives a name and a "Source" string, both lower-cased with Locale.ROOT
        // so that the device's locale cannot change the letters before the lookup.
        JSONArray arrayNames = root.optJSONArray("names");
        if (arrayNames != null) {
            JSONObject obj;
            for (int j = 0; j < arrayNames.length(); j++) {
                obj = arrayNames.optJSONObject(j);
                String nameType = obj.optString("name", "").toLowerCase(Locale.ROOT);
                String otherType = obj.optString("Source", "").toLowerCase(Locale.ROOT);
                deviceType = AbstractLiveboxDeviceInternal.Companion.getDeviceTypeFromName(nameType, otherType);
                // The first entry that maps to a known type wins; if none does, the result stays
                // UNKNOWN.
                if (deviceType != DeviceType.UNKNOWN) break;
            }
        }

        return deviceType;
    }

    /**
     * Parse a {@link JSONObject} to create a {@link DeviceType}
     * from an "array" of type
     *
     * @param root The JSONObject to parse
     * @return A instance of {@link DeviceType}
     */
    private static DeviceType getDeviceTypeFromJSON(final JSONObject root) {
        DeviceType deviceType = DeviceType.UNKNOWN;

        JSONArray arrayTypes = root.optJSONArray("DeviceTypes");
        if (arrayTypes != null) {
            JSONObject obj;
            for (int j = 0; j < arrayTypes.length(); j++) {
                obj = arrayTypes.optJSONObject(j);
                String nameType = obj.optString("Type", "").toLowerCase(Locale.ROOT);
                String otherType = obj.optString("Source", "").toLowerCase(Locale.ROOT);
                // The helper takes the source first and the type second, the reverse of the
                // name-then-source order used for the "names" array.
                deviceType = AbstractLiveboxDeviceInternal.Companion.getDeviceTypeFromSourceAndType(otherType, nameType);
                if (deviceType != DeviceType.UNKNOWN) break;
            }
        }

        return deviceType;
    }

    /**
     * Parse a JSON coming from the LiveBox 3, containing the DECT devices
     *
     * @param root   The JSONObject to parse.
     * @param errors To keep track of errors.
     * @return A List of ILiveboxDectDevice extracted from the root JSONObject.
     * @throws com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException If
     *                                                                                  Errors return by server
     */
    public static List<ILiveboxDectDevice> getDECTDevices(final JSONObject root, LiveboxRequestErrorContainer errors) throws Step4ParserException {
        Logger.v(LOG_TAG, "getVoiceConnectedDevices()");

        // A Vector is built but returned through the List interface, so callers see an ordinary
        // list.
        Vector<ILiveboxDectDevice> dectDevices = new Vector<>();

        if (root != null) {
            JSONArray status = root.optJSONArray("status");
            if (status == null) {
                Logger.e(LOG_TAG, "No 'status' JSONArray.");
                List<JSONError> lstError = Livebox3Step4ErrorJsonParser.getErrors(root);
                if (!lstError.isEmpty()) {
                    Logger.e(LOG_TAG, "Associated returned Error : " + lstError);
                    throw new Step4ParserException(lstError);
                }
            } else {
                for (int i = 0; i < status.length(); i++) {
                    JSONObject dectObject = status.optJSONObject(i);
                    if (dectObject == null) {
                        String errorMsg = "Error parsing Dect Device at pos : " + i + ", was null.";
                        Logger.e(LOG_TAG, errorMsg);
                        errors.andError(ILiveboxRequest.LiveboxRequestError.PARSING_ERROR, errorMsg);
                    } else {
                        // Entries with no id, name or endpoint come back null and are dropped
                        // without any error being recorded.
                        LiveboxDectDeviceInternal dectDevice = getDECTDevice(dectObject);
                        // A device is kept only if its endpoint type contains both "DECT" and
                        // "CAT-iq" and is not exactly "FXS". For example, "DECT CAT-iq 2.0" is
                        // kept, while "DECT GAP" is dropped.
                        if (dectDevice != null
                                && !dectDevice.getEndpointType().contentEquals("FXS")
                                && dectDevice.getEndpointType().contains("DECT")
                                && dectDevice.getEndpointType().contains("CAT-iq")) {
                            dectDevices.add(dectDevice);
                        }
                    }
                }
            }
        }

        return dectDevices;
    }

    /**
     * Parse a {@link JSONObject} in order to create
     * an instance of ILiveboxDectDevice
     *
     * @param root The JSONObject to parse
     * @return A new instance of ILiveboxDectDevice or null.
     */
    private static LiveboxDectDeviceInternal getDECTDevice(JSONObject root) {
        LiveboxDectDeviceInternal dectDevice = null;

        String id = root.optString("deviceID", "");
        String name = root.optString("name", "");
        String endpoint = root.optString("endpointType", "");
        // "enable" is read as a string, so only the exact text "Enabled" marks the device active.
        // A JSON boolean true reads as "true" and therefore gives false.
        String enable = root.optString("enable", "");
        String deviceTypeWebui = root.optString("deviceType");

        // A device is created when at least one of id, name or endpoint type is non-empty.
        if (!(id.isEmpty() && name.isEmpty() && endpoint.isEmpty())) {
            dectDevice = new LiveboxDectDeviceInternal();

            dectDevice.setId(id);
            dectDevice.setName(name);
            dectDevice.setLinkType(LinkType.DECT);
            // Every DECT device gets the LIVEPHONE icon and a DECT link, and no device type is set
            // here.
            dectDevice.setIcon(DeviceIconType.LIVEPHONE);
            dectDevice.setEndpointType(endpoint);
            dectDevice.setActive("Enabled".equals(enable));
            dectDevice.setDeviceTypeSourceWebui(deviceTypeWebui);
        }

        return dectDevice;
    }

}
