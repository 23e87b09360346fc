package com.orange.orangeconnect.lib.utilities;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.orange.orangeconnect.loggerlib.OLog;

import java.util.StringTokenizer;

/**
 * Class that helps in PUID management. The PUID is a 11 digits long identificator generated from
 * the device's WiFi Mac Address.
 */
public final class PuidManager
{
    private static final int PUID_LENGTH = 11;

    /**
     * A puid code used when the puid has not been retrieved correctly.
     */
    private static final String DUMMY_PUID = "01234567890";

    private static final String MAC_ADDRESS_DELIMITER = ":.";

    private static final int HEXA_RADIX = 16;

    /**
     * Store the PUID of the application in order to not make several call on it.
     */
    private static String sPuid;

    /**
     * Log Tag.
     */
    static final String TAG = PuidManager.class.getSimpleName();

    /**
     * Private constructor to avoid instantiations.
     */
    private PuidManager()
    {
        // Nothing to do
    }

    /**
     * Determine the PUID of the device. Which is a 11 digits String
     *
     * @param context the context
     * @return the puid of the application or {@link #DUMMY_PUID} if a problem occurs during the
     *         determination of the PUID
     */
    public static String getPuid(Context context)
    {
        if (sPuid == null)
        {
            String puidRead = createPuid(context);

            // Identity comparison: only the constant returned on failure matches. A failed attempt
            // is therefore not cached, and the next call tries again.
            if (puidRead == DUMMY_PUID)
            { // no cache updated if the puid has not been generated correctly
                return DUMMY_PUID;
            }

            // Cached for the life of the process, so later changes to the MAC address are not
            // seen.
            sPuid = puidRead;

        }
        return sPuid;
    }

    /**
     * Create the PUID of the device. If no puid is generated, this method return
     * {@link #DUMMY_PUID}.
     *
     * @param context the context
     * @return the PUID or {@link #DUMMY_PUID} if an error occurred during its generation.
     */
    private static String createPuid(Context context)
    {
        StringBuilder puid = new StringBuilder();
        int puidLen;

        WifiManager wm = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wm == null)
        {
            OLog.e(TAG, "createPuid() - No WiFi service");
            return DUMMY_PUID;
        }

        WifiInfo info = wm.getConnectionInfo();

        if (info == null)
        {
            OLog.e(TAG, "createPuid() - No WiFi connection info");
            return DUMMY_PUID;
        }

        String macString = info.getMacAddress();

        if (macString == null)
        {
            OLog.e(TAG, "createPuid() - No WiFi network MAC address");
            return DUMMY_PUID;
        }

        // Either ':' or '.' separates the MAC bytes.
        StringTokenizer tokenizer = new StringTokenizer(macString, MAC_ADDRESS_DELIMITER);

        // Each hex byte becomes 1 to 3 decimal digits. For example, "00:1a:2b:3c:4d:5e" gives
        // 0,26,43,60,77,94, i.e. "02643607794", exactly 11 digits.
        while (tokenizer.hasMoreTokens())
        {
            String macComp = tokenizer.nextToken();
            // each hexadecimal word is appended as its decimal value
            puid.append(Integer.parseInt(macComp, HEXA_RADIX));
        }
        // Six bytes give 6 to 18 digits, so the length is forced to PUID_LENGTH. For example,
        // "ff:ff:ff:ff:ff:ff" gives 18 digits, cut to "25525525525".
        puidLen = puid.length();
        if (puidLen == PUID_LENGTH)
        {
            return puid.toString();
        }
        else if (puidLen < PUID_LENGTH)
        {
            // The PUID is shorter than PUID_LENGTH digits : padding with '0'
            while (puid.length() != PUID_LENGTH)
            {
                // Zeros go on the left. For example, "00:00:00:00:00:00" gives "000000" and then
                // "00000000000".
                puid.insert(0, '0');
            }
            return puid.toString();
        }
        else
        {
            // The PUID is longer than PUID_LENGTH digits : keep the PUID_LENGTH starting digits
            return puid.substring(0, PUID_LENGTH);
        }
    }
}
