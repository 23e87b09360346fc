/*
 * Builds the JSON request body sent for a finished speed test. getFactory hands Retrofit a
 * Converter.Factory whose requestBodyConverter returns a new converter bound to the given context,
 * whatever the type or annotations. convert takes the app name and version from that context, then
 * flattens the TestResult into one JsonObject: its rates, status, device, telephony, Wi-Fi, offer
 * and location data. Latitude and longitude are RSA-encrypted. Sections whose capture object is
 * null are left out, and the body is sent as application/json.
 */
package com.orange.labs.speedtestcore.history;

import android.util.Log;

import com.google.gson.JsonObject;
import com.orange.labs.speedtestcore.crypto.RSAEncoder;
import com.orange.labs.speedtestcore.itf.SpeedTestCoreContext;
import com.orange.labs.speedtestcore.model.test.TestResult;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class TestResultConverter implements Converter<TestResult, RequestBody> {

    private static final String TAG = "ST_TestResultCvt";
    /**
     * Parsed once and shared by every body this class creates.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json");

    private SpeedTestCoreContext speedTestCoreContext;
    private SpeedTestCoreContext getSpeedTestCoreContext(){return speedTestCoreContext;}

    /**
     * Private, so instances are only created through getFactory, each bound to the context given
     * there.
     */
    private TestResultConverter(SpeedTestCoreContext speedTestCoreContext) {
        this.speedTestCoreContext = speedTestCoreContext;
    }

    @Override
    public RequestBody convert(TestResult testResult) throws IOException {
        JsonObject json = new JsonObject();

        json.addProperty("appName", getSpeedTestCoreContext().getAppNameForErable());
        json.addProperty("appVer", getSpeedTestCoreContext().getStoredAppVersionName());
        // getDate is read as epoch milliseconds and written with second precision, with no time
        // zone, in the device's default zone.
        json.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(testResult.getDate())));

        // Add location info if available
        if (testResult.getUserLocation() != null) {
            // RSAEncoder holds its context statically, so it is set again before each encryption
            // rather than once.
            RSAEncoder.setContext(getSpeedTestCoreContext().getContext());
            // Both coordinates and loctypeid share one try. If encrypting the latitude fails, none
            // of the three are added. If only the longitude fails, the latitude stays and
            // loctypeid is skipped.
            try {
                // The double is turned into its decimal string by concatenation before it is
                // encrypted, so the server receives ciphertext, not a number.
                json.addProperty("wgs84lat", RSAEncoder.rsaEncrypt("" + testResult.getUserLocation().getLocationCapture().getLatitude()));
                json.addProperty("wgs84lon", RSAEncoder.rsaEncrypt("" + testResult.getUserLocation().getLocationCapture().getLongitude()));
                json.addProperty("loctypeid", testResult.getUserLocation().getLocationType());
            } catch (Exception e) {
                Log.e(TAG, "Exception during encryptyion: " + e.getMessage());
            }

        }

        json.addProperty("downloadkbps", testResult.getDownloadRate());
        json.addProperty("uploadkbps", testResult.getUploadRate());
        json.addProperty("latencyms", testResult.getPing());
        json.addProperty("statusid", testResult.getStatusId());
        json.addProperty("envid", testResult.getEnvironment());

        // getSystemCapture and getDevice are dereferenced without checks, so both must be non-null
        // or convert throws a NullPointerException.
        String deviceTac = testResult.getSystemCapture().getDevice().getTac();
        if(deviceTac != null && !deviceTac.isEmpty()) {
            try {
                // The TAC is sent as a number, so leading zeros are lost ("0123" is sent as 123).
                // A non-numeric TAC is logged and devtac is omitted rather than failing the whole
                // body.
                json.addProperty("devtac", Integer.valueOf(deviceTac));
            } catch (NumberFormatException nfe) {
                android.util.Log.e(TAG, "Exception : ", nfe);
            }
        }
        String osVersion = testResult.getSystemCapture().getDevice().getOsVersion();
        // The OS version is cut to its first 24 characters; a null version is passed on as is.
        if(osVersion != null && osVersion.length()>24){
            osVersion = osVersion.substring(0, 24);
        }
        json.addProperty("devosversion", osVersion);
        json.addProperty("devos", "Android");
        json.addProperty("devhardware", testResult.getSystemCapture().getDevice().getHardwareVersion());
        json.addProperty("accessmodeid", testResult.getType());
        json.addProperty("mobilenetworksignallevel", testResult.getSystemCapture().getTelephony().getSignalStrength());

        // These Wi-Fi fields are present only when a Wi-Fi capture exists, and the signal level
        // and link speed are always sent as 0.
        if(testResult.getSystemCapture().getWifi() != null) {
            json.addProperty("wifissid", testResult.getSystemCapture().getWifi().getSsid());
            json.addProperty("wifibssid", testResult.getSystemCapture().getWifi().getBssid());
            json.addProperty("wifisignallevel", 0);
            json.addProperty("wifilinkspeedmbps", 0);
        }

        json.addProperty("cellmcc", testResult.getSystemCapture().getTelephony().getCellMcc());
        json.addProperty("cellmnc", testResult.getSystemCapture().getTelephony().getCellMnc());
        json.addProperty("celllac", testResult.getSystemCapture().getTelephony().getLac());
        json.addProperty("cellid", testResult.getSystemCapture().getTelephony().getCellId());
        json.addProperty("usermcc", testResult.getSystemCapture().getTelephony().getUserMcc());
        json.addProperty("usermnc", testResult.getSystemCapture().getTelephony().getUserMnc());

        // When an offer capture exists, clientcategoryid is always 4. orangeclient is added only
        // if the label is non-null. Both speed fields are derived from the same isInFairUse flag
        // as "OUI" or "NON".
        if (testResult.getOfferCapture() != null) {
            if(testResult.getOfferCapture().getLabel() !=  null) {
                json.addProperty("orangeclient", "OUI");
            }
            json.addProperty("clientcategoryid", 4);
            json.addProperty("contractname", testResult.getOfferCapture().getLabel());
            json.addProperty("speedlimitmbps", testResult.getOfferCapture().isInFairUse() ? "OUI" : "NON");
            json.addProperty("speedrestriction", testResult.getOfferCapture().isInFairUse() ? "OUI" : "NON");
        }

        json.addProperty("hointersystem", testResult.isHandover() ? "OUI" : "NON");

        if (testResult.getSpeedTestServer() != null) {
            json.addProperty("speedtestserver", testResult.getSpeedTestServer());
        }

        json.addProperty("ipPrivateAddress", testResult.getIpPrivateAddress());
        json.addProperty("ipExtAddress", testResult.getIpExtAddress());

        return RequestBody.create(MEDIA_TYPE, json.toString());
    }

    /**
     * The returned factory ignores the requested type and annotations, so every request body on a
     * Retrofit instance using it goes through convert and must be a TestResult.
     */
    public static Converter.Factory getFactory(final SpeedTestCoreContext speedTestCoreContext) {
        Converter.Factory mFactory = new Converter.Factory() {
            @Override
            public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                return new TestResultConverter(speedTestCoreContext);
            }
        };

        return mFactory;
    }



}
