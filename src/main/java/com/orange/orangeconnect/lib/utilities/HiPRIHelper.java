package com.orange.orangeconnect.lib.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.orange.orangeconnect.loggerlib.OLog;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HiPRIHelper {
    public static final String TAG = "HiPRIHelper";

    private static final int SHIFT_BYTE_1 = 8;
    private static final int SHIFT_BYTE_2 = 16;
    private static final int SHIFT_BYTE_3 = 24;
    private static final int MASK_BYTE = 0xff;
    /**
     * Number of one-second polls while waiting for HIPRI to connect, about 30 seconds in total.
     */
    private static final int DELAY_HIPRI_ENABLING = 30;
    private static final int DELAY_ONE_SECOND = 1 * 1000;
    private static final int INDEX_3 = 3;

    public static final char SEPARATOR_HOST_PORT = ':';
    public static final String SEPARATOR_SCHEME_HOST = "://";

    /*
     * Only checks and logs the HIPRI network availability; nothing is
     * explicitly disabled here.
     */
    public static void restoreNormalConnection(Context context) {
        OLog.v(TAG, "restoreNormalConnection: Disabling HiPri");
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            OLog.v(TAG, "ConnectivityManager is null, cannot disable HIPRI");
            return;
        }
        final NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
        if (networkInfo == null) {
            OLog.v(TAG, "TYPE_MOBILE_HIPRI network not found, cannot disable it");
            return;
        }
        OLog.v(TAG, "restoreNormalConnection: Disabling HiPri done");
    }

    /*
     * Returns true only if the HIPRI network is already connected or connecting.
     */
    public static boolean forceMobileConnectionForAddress(Context context, String host) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            OLog.v(TAG, "ConnectivityManager is null, cannot try to force a mobile connection");
            return false;
        }

        OLog.v(TAG, "forceMobileConnectionForAddress: Enabling HiPri");
        final NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
        if (networkInfo == null) {
            OLog.v(TAG, "TYPE_MOBILE_HIPRI network not found, cannot try to force a mobile connection");
            return false;
        }

        /* Test the State of the HipriNetworkInfo */
        NetworkInfo.State hipriStatus = networkInfo.getState();
        OLog.v(TAG, "TYPE_MOBILE_HIPRI network state: " + hipriStatus);
        // The early true covers only an already connected or connecting HIPRI network, and no wait
        // happens in that case.
        if (hipriStatus.compareTo(NetworkInfo.State.CONNECTED) == 0
                || hipriStatus.compareTo(NetworkInfo.State.CONNECTING) == 0) {
            return true;
        }

        // host may be a full URL or a bare name. The fallback below handles input whose extraction
        // comes out empty, such as ":8080".
        String ipToResolve = extractAddressFromUrl(host);
        OLog.v(TAG, "Source address: " + host + " - Host part: " + ipToResolve);

        // If no host in extracted address
        if (TextUtils.isEmpty(ipToResolve)) {
            // Lookup for source address
            ipToResolve = host;
        }

        /* We setup the Host Address */
        int hostAddress = HiPRIHelper.lookupHost(ipToResolve);
        // A resolution failure ends the attempt before any waiting.
        if (hostAddress == -1) {
            OLog.i(TAG, "Host address cannot be resolved");
            return false;
        }

        // Wait up to 30 seconds for the HIPRI network to become connected
        int count = 0;
        try {
            while (count < DELAY_HIPRI_ENABLING
                    && connectivityManager.getNetworkInfo(
                            ConnectivityManager.TYPE_MOBILE_HIPRI).getState().compareTo(
                            NetworkInfo.State.CONNECTED) != 0) {
                Thread.sleep(DELAY_ONE_SECOND);
                count++;
            }
        } catch (InterruptedException ex) {
            // stop waiting
            Thread.currentThread().interrupt();
        }
        return false;
    }

    /**
     * Extracts the host address (if exists) from given URL. Return the address
     * itself if does not exists.
     *
     * @param url the URL.
     * @return the extracted host address, or null if url is null.
     */
    public static String extractAddressFromUrl(String url) {
        String serverAddress = null;
        if (null != url) {
            serverAddress = url;
            // Remove scheme part with "://", if exists.
            int position = serverAddress.indexOf(SEPARATOR_SCHEME_HOST);
            // A string starting with "://" keeps it, since position must be above 0. The ':' step
            // below then empties it.
            if (position > 0) {
                serverAddress = serverAddress.substring(position + SEPARATOR_SCHEME_HOST.length());
            }
            // Remove port part and following, if exists.
            position = serverAddress.indexOf(SEPARATOR_HOST_PORT);
            // Cutting at the first ':' before looking for '/' means a ':' inside the path also
            // truncates: "h/a:b" becomes "h/a", then "h".
            if (position >= 0) {
                serverAddress = serverAddress.substring(0, position);
            }
            // Remove path part and following, if exists.
            position = serverAddress.indexOf('/');
            if (position >= 0) {
                serverAddress = serverAddress.substring(0, position);
            }
            // Remove parameters part and following, if exists.
            position = serverAddress.indexOf('?');
            if (position >= 0) {
                serverAddress = serverAddress.substring(0, position);
            }
        }
        return serverAddress;
    }

    private static int lookupHost(String hostname) {
        InetAddress inetAddress = null;
        try {
            inetAddress = InetAddress.getByName(hostname);
        } catch (UnknownHostException e) {
            return -1;
        }
        byte[] addrBytes;
        int addr;
        addrBytes = inetAddress.getAddress();
        addr = ((addrBytes[INDEX_3] & MASK_BYTE) << SHIFT_BYTE_3)
                | ((addrBytes[2] & MASK_BYTE) << SHIFT_BYTE_2) | ((addrBytes[1] & MASK_BYTE) << SHIFT_BYTE_1)
                | (addrBytes[0] & MASK_BYTE);
        return addr;
    }
}
