package com.orange.orangeconnect.lib.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orange.orangeconnect.loggerlib.OLog;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Helpful tools for the network. All static methods.
 */
public final class NetworkTools
{

    /**
     * Optional values to fill the {@link NetworkTools#hasInternetAccess()} result code.
     *
     * @see NetworkTools#hasInternetAccess()
     */
    public static class WanStatus
    {

        /**
         * Internet access is confirmed.
         */
        public static final int STATUS_OK = 0;

        /**
         * Status of unconfirmed Internet access due to a redirection. Most probably indicating an
         * hotspot.
         */
        public static final int STATUS_REDIRECTION = 1;

        /**
         * This status is returned if there is an error.
         */
        public static final int STATUS_ERROR = 2;

        /**
         * One of the STATUS_ constants. hasInternetAccess leaves it at STATUS_ERROR unless a try
         * ends with a recognised outcome.
         */
        private final int mCode;

        /**
         * The body read from a 200 response, with every line ending in '\n'. It is null when no
         * 200 body was read.
         */
        private final String mEntity;

        /**
         * Creates a WanStatus.
         *
         * @param resultCode the main result. Could be one of the possible status enumerated above.
         * @param entity the full HTTP response.
         */
        WanStatus(int resultCode, String entity)
        {
            mCode = resultCode;
            mEntity = entity;
        }

        /**
         * Gets the main status from the WAN access check.
         *
         * @return the main result.
         */
        public int getResultCode()
        {
            return mCode;
        }

        /**
         * Gets the full HTTP response entity.
         *
         * @return the HTTP response entity.
         */
        public String getEntity()
        {
            return mEntity;
        }
    }

    /**
     * Status report on the mobile data.
     */
    public enum DataMobileAvailablity
    {
        /**
         * The mobile data is ready.
         */
        READY,
        /**
         * The mobile data is in connection process.
         */
        CONNECTING,
        /**
         * The mobile data is not allowed.
         */
        DATA_NOT_ALLOWED,
        /**
         * The Wi-Fi is enabled. It is needed to disable the Wi-Fi.
         */
        DISABLE_WIFI,
        /**
         * DataMobile is not available.
         */
        UNAVAILABLE
    }

    /**
     * Log tag.
     */
    static final String TAG = NetworkTools.class.getSimpleName();

    /**
     * Mask of the lowest byte.
     */
    private static final int BYTE_MASK = 0xFF;

    /**
     * Size of a byte.
     */
    private static final int BYTE_SIZE = 8;

    /**
     * Address size in bytes.
     */
    private static final int IP_ADDRESS_SIZE = 4;

    /**
     * The time in milliseconds that a HTTPUrlConnection will wait to establish the connection.
     */
    static final int HTTP_CONNECT_TIMEOUT = 15000;

    /**
     * The time in milliseconds that a HTTPUrlConnection will wait for the HTTP response.
     */
    static final int HTTP_READ_TIMEOUT = 10000;

    /**
     * The number of times that {@link NetworkTools#hasInternetAccess()} will try to communicate.
     */
    private static final int TRY_NUMBER = 3;

    /**
     * Mobile network codes checked by {@link #isOrangeFranceCustomer(Context)}. They are made of
     * the 3-digit Mobile Country Code (MCC) and the 2-digit Mobile Network Code (MNC).
     */
    private static final String[] ORANGE_FRANCE_NETWORK_CODES_LIST = new String[]
    {
        "20801", "20802", "20891"
    };

    /**
     * Mobile network codes checked by {@link #isOrangeCustomer(Context)}. They are made of the
     * 3-digit Mobile Country Code (MCC) and the 2-digit Mobile Network Code (MNC).
     */
    private static final int[] ORANGE_NETWORK_CODES_LIST = new int[]
    {
        20801, 20802, 20891,
        64700, 647997,
        34001,
        28310, 23205, 23206, 23212,
        20610,
        65202,
        62402,
        62303,
        61203,
        37001,
        61101,
        63203,
        41677,
        63907,
        29502,
        27099,
        64602,
        61002,
        61701,
        25901,
        20420,
        61404,
        26003, 26005,
        22610,
        60801,
        23101, 23105,
        21403, 21409,
        21433,
        22803,
        60501,
        64114,
        23433, 23434,
        90131,
    };

    /**
     * Mobile country code of France.
     */
    private static final String FRENCH_MOBILE_OPERATOR_PREFIX = "208";

    /**
     * The URL requested to check the Internet access.
     */
    private static final String NCSI_URL = "http://www.msftncsi.com/ncsi.txt";

    /**
     * The host name resolved to check the DNS.
     */
    private static final String DSN_TEST_HOST = "www.msftncsi.com";

    /**
     * The expected entity string of the {@link #NCSI_URL} response when the Internet is reachable.
     * The string has an ending newline character.
     */
    private static final String NCSI_CONTENT = "Microsoft NCSI" + '\n';

    /**
     * The value of the "Connection" HTTP property.
     */
    private static final String HTTP_CONNECTION_VALUE = "close";

    /**
     * The key of the "Connection" HTTP property.
     */
    private static final String HTTP_CONNECTION_KEY = "Connection";

    /**
     * The default buffer size used for byte array buffers.
     */
    static final int BUFFER_SIZE = 0x2000;

    /**
     * Cannot be instantiated; every member is static.
     */
    private NetworkTools()
    {
    }

    /**
     * Converts an IP address given as an Integer to a String representation.
     *
     * @param ip the IP it in an Integer.
     * @return the dotted IP address.
     */
    public static String intToIpV4(int ip)
    {
        String address = "";

        for (int i = 0; i < IP_ADDRESS_SIZE; i++)
        {
            // The mask keeps each part in 0..255, so a negative input (top byte of 128 or more)
            // still prints correctly.
            address += ip & BYTE_MASK;

            // Stops before the last shift so no trailing dot is added.
            if (i + 1 == IP_ADDRESS_SIZE)
            {
                break;
            }
            address += '.';
            ip >>>= BYTE_SIZE;
        }

        return address;
    }

    /**
     * Indicates if the <b>Airplane mode</b> is enabled.
     *
     * @param context the {@link Context} associated to this request.
     * @return {@code true} if the setting is enable, {@code false} if setting is disable.
     */
    public static boolean isAirplaneModeEnabled(final Context context)
    {
        boolean state = false;
        try
        {
            int networkActivated = 0;
            // Above JELLY_BEAN the airplane setting is read from Settings.Global; older releases
            // keep it in Settings.System.
            if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                networkActivated =
                    Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
            }
            else
            {
                @SuppressWarnings("deprecation")
                final String settingName = Settings.System.AIRPLANE_MODE_ON;
                @SuppressWarnings("deprecation")
                final ContentResolver contentResolver = context.getContentResolver();
                networkActivated = Settings.System.getInt(contentResolver, settingName);
            }
            // Any non-zero value counts as enabled.
            state = (networkActivated != 0);

        }
        catch (final Exception E)
        {
            // getInt without a default throws when the setting is missing. That failure, and any
            // other, is reported as disabled.
            state = false;
        }
        return state;
    }

    /**
     * Indicates if a mobile network alternative (i.e. <b>mobile data</b> AND <b>SIM</b>) is
     * available to the device.
     *
     * @param context the {@link Context} associated to this request.
     * @return {@code true} if a mobile network is found and the device has an id, {@code false}
     *         elsewhere.
     */
    public static boolean hasMobileNetwork(Context context)
    {
        // Passes false so that a mobile network whose subtype is still unknown is accepted here.
        NetworkInfo networkInfo = NetworkTools.getMobileNetworkInfo(context, false);

        if (networkInfo == null)
        {
            OLog.d(TAG, "hasMobileNetwork() - No mobile network available");
            return false;
        }

        TelephonyManager tMan = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imeiSrtring = tMan.getDeviceId();
        // A null device id makes this return false, even when a mobile NetworkInfo exists.
        if (imeiSrtring == null)
        {
            OLog.d(TAG, "hasMobileNetwork() - No device Id");
            return false;
        }

        return true;
    }

    /**
     * Gets the {@link NetworkInfo} - which contains a description of the current network - about
     * the currently active network.
     *
     * @param context the {@link Context} associated to this request.
     * @return the information about the current network. {link NetworkInfo#getType()} indicates if
     *         it is a {@link ConnectivityManager#TYPE_WIFI} or
     *         {@link ConnectivityManager#TYPE_MOBILE}.
     */
    public static NetworkInfo getNetworkInfo(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
        {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    /**
     * Gets the {@link NetworkInfo} of the given network type.
     *
     * @param context the {@link Context} associated to this request.
     * @param connectivityType type of network of {@link ConnectivityManager}
     * @return the current {@link NetworkInfo} object describing the network of the given type, if
     *         any; else {@code null}.
     */
    public static NetworkInfo getNetworkInfo(Context context, int connectivityType)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
        {
            return null;
        }
        NetworkInfo networkInfo = cm.getNetworkInfo(connectivityType);
        // An entry of another type is rejected, so callers get exactly the type they asked for, or
        // null.
        if (networkInfo == null || networkInfo.getType() != connectivityType)
        {
            return null;
        }
        return networkInfo;
    }

    /**
     * Gets the {@link NetworkInfo} about the {@link ConnectivityManager#TYPE_MOBILE} connection.
     *
     * @param context the {@link Context} associated to this request.
     * @return the current {@link NetworkInfo} object describing the mobile connection module if it
     *         is enabled; else {@code null}.
     */
    public static NetworkInfo getMobileNetworkInfo(Context context)
    {
        // The public variant always requires a known subtype.
        return getMobileNetworkInfo(context, true);
    }

    /**
     * Gets the {@link NetworkInfo} about the {@link ConnectivityManager#TYPE_MOBILE} connection.
     *
     * @param context the {@link Context} associated to this request.
     * @param compliantWithDateMobile enables the control of {@link NetworkInfo#getSubtype()
     *            subtype}.
     * @return the current {@link NetworkInfo} object describing the mobile connection module if it
     *         is enabled; else {@code null}.
     */
    private static NetworkInfo getMobileNetworkInfo(Context context, boolean compliantWithDateMobile)
    {
        if (context == null)
        {
            return null;
        }

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the manager reports is scanned, connected or not. The first matching entry
        // in the array wins.
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();

        if (netInfo == null)
        {
            OLog.d(TAG, "No networks found");
            return null;
        }

        for (NetworkInfo ni : netInfo)
        {
            if (isMobileNetwork(ni, compliantWithDateMobile))
            {
                return ni;
            }
        }

        OLog.d(TAG, "No compliant mobile network found");
        return null;
    }

    /**
     * Indicates if a SIM card is present regardless its ability to be used or not.
     *
     * @param context the {@link Context} associated to this request.
     * @return {@code true} if a SIM card is present; else {@code false}.
     */
    public static boolean isSimCardPresent(Context context)
    {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        OLog.d(TAG, "isSimCardPresent() - SIM state: " + tm.getSimState());

        // Any state other than absent counts as present, including locked or unknown states.
        return tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }

    /**
     * Indicates if a SIM card is present (i.e. inserted) and ready to be used.
     *
     * @param context the {@link Context} associated to this request.
     * @return {@code true} if the SIM card is ready; else {@code false}.
     */
    public static boolean isSimCardAvailable(Context context)
    {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        OLog.d(TAG, "isSimCardAvailable() - SIM state: " + tm.getSimState());

        // Only the ready state counts; a PIN-locked or unknown SIM returns false.
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Gets the Subscriber Identity Module (SIM) identifier. Beware, its result is null when
     * {@link NetworkTools#isSimCardAvailable(Context)} is {@code false}.
     *
     * @param context the {@link Context} associated to this request.
     * @return the subscriber Id or null if unavailable.
     */
    public static String getSimIdentifier(Context context)
    {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // The subscriber id is only queried when the SIM is ready; otherwise the result is null.
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY)
        {
            return tm.getSubscriberId();
        }
        return null;
    }

    /**
     * Indicates if a SIM card has its mobile network in roaming. If the returned result is
     * {@code false}, then it may be for either non-roaming or another unknown reason (e.g., no SIM
     * card). Beware, its result is correct only when {@link NetworkTools#isSimCardAvailable(Context)}
     * is {@code true}.
     *
     * @param context the {@link Context} associated to this request.
     * @return {@code true} if the network is roaming.
     */
    public static boolean isRoaming(Context context)
    {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // Without a ready SIM the answer is false, which callers cannot tell apart from not
        // roaming.
        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY)
        {
            return false;
        }

        return tm.isNetworkRoaming();
    }

    /**
     * Indicates if the main SIM card operator is one of {@link #ORANGE_FRANCE_NETWORK_CODES_LIST}.
     *
     * @param context the {@link Context} associated to this request.
     * @return {@code true} if the SIM card operator code is in the list. Handles if the SIM cards
     *         is absent.
     */
    public static boolean isOrangeFranceCustomer(Context context)
    {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY)
        {
            return false;
        }

        // The operator code is the MCC followed by the MNC, e.g. "20801". It is compared as an
        // exact string, so a code with a 3-digit MNC never matches this 5-digit list.
        String mNC = tm.getSimOperator();
        if (TextUtils.isEmpty(mNC))
        {
            return false;
        }

        for (String France_Orange_operator_code : ORANGE_FRANCE_NETWORK_CODES_LIST)
        {
            if (France_Orange_operator_code.equals(mNC))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Indicates if the main SIM card operator is one of {@link #ORANGE_NETWORK_CODES_LIST}.
     *
     * @param context the {@link Context} associated to this request.
     * @return {@code true} if the SIM card operator code is in the list. Handles if the SIM cards
     *         is absent.
     */
    public static boolean isOrangeCustomer(Context context)
    {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY)
        {
            return false;
        }

        try
        {
            // The code is compared as an int, so both 5- and 6-digit codes can sit in the list
            // (e.g. 647997). A null or empty operator string throws NumberFormatException and
            // yields false.
            int sim_mnc_mcc = Integer.parseInt(tm.getSimOperator());
            for (int Orange_operator_code : ORANGE_NETWORK_CODES_LIST)
            {
                if (Orange_operator_code == sim_mnc_mcc)
                {
                    return true;
                }
            }
        }
        catch (NumberFormatException e)
        {
            // the SIM operator code is not a number, so it is not in the list.
        }
        return false;
    }

    /**
     * Indicates whether the current mobile network operator is not a French one.
     *
     * @param context the {@link Context} associated to this request.
     * @return {@code true} if the mobile network operator code is known and not French. Handles
     *         network lost.
     */
    public static boolean isMobileNetworkOtherThanFrench(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY)
        {
            OLog.d(TAG, "isMobileNetworkOtherThanFrench() - Sim state not ready (state=" + telephonyManager.getSimState() + ")");
            return false;
        }

        // Uses the serving network's code, not the SIM's. A French SIM roaming abroad therefore
        // gives true here while isSIMOperatorOtherThanFrench gives false.
        String mNC = telephonyManager.getNetworkOperator();

        // An unknown code counts as French, so true is only returned for a known foreign code. For
        // example, "20801" gives false and "26201" gives true.
        if (TextUtils.isEmpty(mNC))
        {
            return false;
        }

        // The operator code starts with the 3-digit mobile country code.
        return !mNC.startsWith(FRENCH_MOBILE_OPERATOR_PREFIX);
    }

    /**
     * Indicates whether the operator of the SIM card is not a French one.
     *
     * @param context the {@link Context} associated to this request.
     * @return {@code true} if the SIM operator code is known and not French.
     */
    public static boolean isSIMOperatorOtherThanFrench(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY)
        {
            OLog.d(TAG, "isSIMOperatorOtherThanFrench() - Sim state not ready (state=" + telephonyManager.getSimState() + ")");
            return false;
        }

        // Reads the SIM's home operator, which does not change while roaming.
        String mNC = telephonyManager.getSimOperator();

        if (TextUtils.isEmpty(mNC))
        {
            return false;
        }

        // The operator code starts with the 3-digit mobile country code.
        return !mNC.startsWith(FRENCH_MOBILE_OPERATOR_PREFIX);
    }

    /**
     * Helper method that returns if this {@link NetworkInfo} is a {@code MOBILE} one or not.
     *
     * @param ni the network to test.
     * @param compliantWithDateMobile ensures data subtype is known.
     * @return {@code true} if the network is a mobile one; else {@code false}.
     */
    private static boolean isMobileNetwork(NetworkInfo ni, boolean compliantWithDateMobile)
    {
        if (ni == null)
        {
            return false;
        }

        // check it is a MOBILE one
        if (ni.getType() != ConnectivityManager.TYPE_MOBILE)
        {
            return false;
        }

        // With the check on, an entry whose subtype is not yet known is skipped.
        if (compliantWithDateMobile && ni.getSubtype() == TelephonyManager.NETWORK_TYPE_UNKNOWN)
        {
            return false;
        }

        return true;
    }

    /**
     * Indicates if a mobile data is usable, i.e. ready or only waiting for the Wi-Fi to be
     * disabled.
     *
     * @param context the {@link Context} associated to this request.
     * @return {@code true} if a mobile data is ready to be used.
     */
    public static boolean isDataMobileUsable(Context context)
    {
        DataMobileAvailablity state = getDataMobileState(context);
        // DISABLE_WIFI counts as usable: the mobile network is available and only the Wi-Fi stands
        // in the way.
        return state == DataMobileAvailablity.READY || state == DataMobileAvailablity.DISABLE_WIFI;
    }

    /**
     * Indicates the status of the mobile data.
     *
     * @param context the {@link Context} associated to this request.
     * @return the current status mobile data availability.
     */
    public static DataMobileAvailablity getDataMobileState(Context context)
    {
        // Three-state result: only an explicit false stops here. A null (setting unreadable) falls
        // through to the checks below.
        Boolean dataMobileEnable = NetworkTools.isDataMobileEnabled(context);

        if (dataMobileEnable != null && !dataMobileEnable)
        {
            return DataMobileAvailablity.DATA_NOT_ALLOWED;
        }

        try
        {
            DataMobileAvailablity availability = DataMobileAvailablity.UNAVAILABLE;

            ConnectivityManager connec = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (networkInfo != null)
            {
                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                // The data state is checked before availability, so an active or starting
                // connection takes precedence over the Wi-Fi check.
                int state = tm.getDataState();
                if (state == TelephonyManager.DATA_CONNECTED)
                {
                    availability = DataMobileAvailablity.READY;
                }
                else if (state == TelephonyManager.DATA_CONNECTING)
                {
                    availability = DataMobileAvailablity.CONNECTING;
                }
                else if (networkInfo.isAvailable())
                {
                    // Available but idle: reported as DISABLE_WIFI when the Wi-Fi is on, otherwise
                    // as DATA_NOT_ALLOWED.
                    availability =
                        WifiTools.isWifiEnabled(context, true) ? DataMobileAvailablity.DISABLE_WIFI
                            : DataMobileAvailablity.DATA_NOT_ALLOWED;
                }
            }

            // Stays UNAVAILABLE when there is no mobile entry, or when it is neither connected,
            // connecting nor available.
            return availability;

        }
        catch (Exception e)
        {
            // Any failure, such as a missing service, is reported as UNAVAILABLE.
            return DataMobileAvailablity.UNAVAILABLE;
        }
    }

    /**
     * Indicates whether the user has enabled mobile data connectivity in the settings.
     *
     * @param context the {@link Context} associated to this request.
     * @return {@code true} if the user wants to use the mobile data. {@code false} if the user
     *         doesn't want to use the mobile data. {@code null} if it cannot be determined.
     */
    @SuppressWarnings("unchecked")
    public static Boolean isDataMobileEnabled(Context context)
    {
        ConnectivityManager connec = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Class cmClass = connec.getClass();
        Class[] argClasses = null;
        Object[] argObject = null;

        try
        {
            // getMobileDataEnabled is not public API, so it is looked up by reflection on the
            // runtime class. getDeclaredMethod only finds methods declared on that exact class,
            // not inherited ones. Null argument types select the no-argument method.
            Method method = cmClass.forName(cmClass.getName()).getDeclaredMethod("getMobileDataEnabled", argClasses);
            // Lets the call go through even if the method is not public.
            method.setAccessible(true);
            return (Boolean)method.invoke(connec, argObject);
        }
        catch (Exception e)
        {
            // Any failure (method absent, access refused, non-Boolean result) yields null, meaning
            // unknown.
            return null;
        }
    }

    /**
     * Checks if the device has access to the Internet. The method checks by sending an HTTP request
     * to a common host that should be accessible.
     * <table>
     * The returned result of a GET NCSI request will provides several type of {@link WanStatus
     * status}:
     * <thead>
     * <td>Result</td>
     * <td>Definition</td>
     * </thead>
     * <tr>
     * <td>{@link WanStatus#STATUS_ERROR}</td>
     * <td>Error, unexpected HTTP response, or all tries failed</td>
     * </tr>
     * <tr>
     * <td>{@link WanStatus#STATUS_REDIRECTION}</td>
     * <td>No error but redirecting the response, mean an hotspot without confirmed access</td>
     * </tr>
     * <tr>
     * <td>{@link WanStatus#STATUS_OK}</td>
     * <td>The algorithm received the expected response, than the host <b>access</b> the
     * <b>Internet</b></td>
     * </tr>
     * </table>
     *
     * @return the type of {@link WanStatus}.
     * @see NetworkTools#NCSI_URL
     * @see NetworkTools#NCSI_CONTENT
     */
    public static WanStatus hasInternetAccess()
    {
        HttpURLConnection connection = null;
        String entity = null;
        URL url = null;
        BufferedReader rd = null;
        // Stays STATUS_ERROR unless a try ends with a recognised outcome, so running out of tries
        // reports an error.
        int resultCode = WanStatus.STATUS_ERROR;
        int numberTry = TRY_NUMBER;

        try
        {
            // NCSI_URL is a constant, so this catch only satisfies the checked exception.
            url = new URL(NCSI_URL);
        }
        catch (MalformedURLException MFE)
        {
            OLog.i(TAG, "Internet access test - URL malformed");
            return new WanStatus(WanStatus.STATUS_ERROR, null);
        }

        // A break ends the loop at once. Exceptions, a -1 status and a 200 without a stream fall
        // through to the counter at the bottom and try again.
        while (numberTry > 0)
        {

            try
            {
                connection = (HttpURLConnection)url.openConnection();
                // Redirects are not followed, so a hotspot's 302 is seen here instead of the page
                // it points to.
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
                connection.setReadTimeout(HTTP_READ_TIMEOUT);
                // Asks for the socket to be closed after the response, so a later try does not
                // reuse it.
                connection.setRequestProperty(HTTP_CONNECTION_KEY, HTTP_CONNECTION_VALUE);

                int resp = 0;
                InputStream is = null;
                // getInputStream sends the request. For a status of 400 or more it throws, which
                // lands in the IOException handler and leads to another try.
                try
                {
                    is = connection.getInputStream();
                }
                catch (EOFException error)
                {
                    // An empty response is handled like a redirection.
                    resultCode = WanStatus.STATUS_REDIRECTION;
                    break;
                }

                // -1 means the response was not valid HTTP; it leads to another try.
                resp = connection.getResponseCode();

                if (resp == HttpURLConnection.HTTP_OK)
                {
                    // A 200 with no stream falls through and is retried.
                    if (is != null)
                    {
                        // readLine drops line terminators and each line is re-ended with '\n'. A
                        // body with NCSI_CONTENT's text therefore matches with or without a final
                        // newline, or with "\r\n" endings.
                        rd = new BufferedReader(new InputStreamReader(is), NetworkTools.BUFFER_SIZE);
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = rd.readLine()) != null)
                        {
                            sb.append(line).append('\n');
                        }
                        entity = sb.toString();
                        // The comparison ignores case. Any other 200 body is treated as a hotspot
                        // page and kept as the entity.
                        resultCode =
                            NCSI_CONTENT.equalsIgnoreCase(entity) ? WanStatus.STATUS_OK : WanStatus.STATUS_REDIRECTION;

                        try
                        {
                            rd.close();
                        }
                        catch (IOException closeError)
                        {
                            // the response has already been read.
                        }
                        // The break skips the counter below; the finally block still disconnects.
                        break;
                    }
                }
                else if (resp == HttpURLConnection.HTTP_MOVED_TEMP)
                {
                    // Only 302 counts as a redirection. Other 3xx codes end below with
                    // STATUS_ERROR.
                    resultCode = WanStatus.STATUS_REDIRECTION;
                    break;
                }
                else if (resp != -1)
                {
                    // Any other valid status ends the check with STATUS_ERROR and no retry.
                    OLog.d(TAG, "hasInternetAccess() - HTTP request failed - Error");
                    break;
                }
            }
            catch (UnknownHostException e1)
            {
                OLog.d(TAG, "NetworkTools.hasInternetAccess() - Exception raised: " + e1);
            }
            catch (SSLException SSL_E)
            {
                OLog.d(TAG, "NetworkTools.hasInternetAccess() - Redirection - Exception raised: " + SSL_E);
                // Any SSL failure is reported as a redirection and ends the tries.
                resultCode = WanStatus.STATUS_REDIRECTION;
                break;
            }
            catch (IOException e)
            {
                // I/O failures, including timeouts, are retried.
                OLog.d(TAG, "NetworkTools.hasInternetAccess() - Exception raised: " + e);
            }
            catch (Exception e)
            {
                OLog.i(TAG, "Internet access test - Exception raised: " + e);
            }
            catch (Error error)
            {
                // An Error stops the tries at once and returns the status reached so far.
                OLog.i(TAG, "Internet access test - Error raised: " + error);
                break;
            }
            finally
            {
                if (connection != null)
                {
                    // Runs on every path, including break, so each try releases its connection.
                    connection.disconnect();
                }
            }

            connection = null;
            numberTry--;
        }

        // entity is non-null only when a 200 body was read.
        return new WanStatus(resultCode, entity);
    }

    /**
     * Indicate if the DNS resolve the host.
     *
     * @return true if the DNS is reacheable
     */
    public static boolean isDnsReachable()
    {
        boolean isReachable = true;
        try
        {
            // getByName throws instead of returning null, so only UnknownHostException makes this
            // false.
            InetAddress inAddr = InetAddress.getByName(DSN_TEST_HOST);
            isReachable = (inAddr != null);
        }
        catch (UnknownHostException e)
        {
            isReachable = false;
        }

        return isReachable;
    }

}
