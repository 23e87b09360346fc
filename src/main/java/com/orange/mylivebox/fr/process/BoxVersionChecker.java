package com.orange.mylivebox.fr.process;

import com.orange.liveboxmanager.business.liveboxes.ILivebox;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class in charge of checking the Livebox version string, from "device status" provided by LM, against the HW type
 * (and hardcoded minimal versions per HW type).
 *
 * Call {@link #checkBoxMinimalVersion(String, ILivebox.LiveboxType)} to check if the version from LM is compatible with
 * current HW type.
 *
 */
public class BoxVersionChecker {

    /*
     * Constants
     */

    /**
     * Regular expression to apply on the version string from LM
     */
    // One can find some version strings below :
    // SRR9_sip-fr-7.11.8.15_7.11.7.1
    // SRR9_sip-fr-7.11.8.15
    // SGR5_sip-pl-7.11.8.14_7.11.5
    // SRR9_sip-fr-7.11.8.14_7.11.5
    // SRR9_sip-fr-7.11.8.12_7.11.5
    // SRR9_sip-pl-7.11.8.13_7.11.5
    // SRR9_sip-pl-7.11.8.11_7.11.5
    private static final String REGEX_FW_VERSION = "(S[GR]..)_(sip)-(fr|pl)-((\\d{1,2})\\.(\\d{1,2})\\.(\\d{1,2})\\.(\\d{1,2}))_?(\\d{1,2}\\.\\d{1,2}\\.\\d{1,2}\\.\\d{1,2})?";

    /*
     * Public methods
     */

    /**
     * Checks if the version from LM is compatible with current HW type.
     *
     * @param liveboxVersion
     *            the version string from LM
     * @param livebox
     *            the type of the livebox providing the version string
     *
     * @return true if the provided version is considered ok for usage. False otherwise.
     */
    public boolean checkBoxMinimalVersion(String liveboxVersion, ILivebox.LiveboxType livebox) {

        // Now we will check the minimal version requirements regarding this firmware

        int majorLBVersion = 0;
        int minorLBVersion = 0;
        int microLBVersion = 0;
        int revision = 0;

        boolean versionOK = false;

        Pattern LBVERSION_PATTERN = Pattern.compile(REGEX_FW_VERSION);

        // matches() requires the whole string to fit the pattern, so trailing text makes the check
        // fail. liveboxVersion must not be null, because Pattern.matcher throws on null.
        Matcher liveboxVersionMatcher = LBVERSION_PATTERN.matcher(liveboxVersion);
        boolean versionFound = liveboxVersionMatcher.matches();

        String hwVersion;
        if (versionFound) {

            hwVersion = liveboxVersionMatcher.group(1);

            String branch = liveboxVersionMatcher.group(2);
            String uiReality = liveboxVersionMatcher.group(3);
            String fwVersion = liveboxVersionMatcher.group(4);
            majorLBVersion = Integer.valueOf(liveboxVersionMatcher.group(5));
            minorLBVersion = Integer.valueOf(liveboxVersionMatcher.group(6));
            microLBVersion = Integer.valueOf(liveboxVersionMatcher.group(7));
            revision = Integer.valueOf(liveboxVersionMatcher.group(8));
            String uiVersion = liveboxVersionMatcher.group(9);

        }

        // Each check below can only set versionOK to true, so the result is the OR of the three
        // and their order does not matter. When the string does not match, the result is always
        // false and livebox is never read.
        if (versionFound) {
            // Livebox MIB 4 and LB5 are accepted from firmware 3 onwards
            if ((livebox.equals(ILivebox.LiveboxType.LIVEBOX_MIB_4) || livebox.equals(ILivebox.LiveboxType.LIVEBOX_LB5)) && majorLBVersion >= 3) {
                versionOK = true;
            }
            // Any box is accepted from firmware 3.11.5.1 onwards
            if (majorLBVersion >= 3) {
                if (majorLBVersion > 3 || minorLBVersion > 11) {
                    versionOK = true;
                } else {
                    if (minorLBVersion >= 11) {
                        if (microLBVersion > 5) {
                            versionOK = true;
                        } else if (microLBVersion >= 5) {
                            if (revision >= 1) {
                                versionOK = true;
                            }
                        }
                    }
                }
            }
            // Funbox 3 is accepted from firmware 2.9.14 onwards
            if (livebox.equals(ILivebox.LiveboxType.FUNBOX_3)) {
                if (majorLBVersion > 2) {
                    versionOK = true;
                } else {
                    if (majorLBVersion >= 2) {
                        if (minorLBVersion > 9) {
                            versionOK = true;
                        } else if (minorLBVersion >= 9) {
                            if (microLBVersion >= 14) {
                                versionOK = true;
                            }
                        }
                    }
                }
            }
        }
        return versionOK;
    }

}
