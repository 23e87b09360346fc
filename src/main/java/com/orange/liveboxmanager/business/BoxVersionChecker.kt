package com.orange.liveboxmanager.business

import com.orange.liveboxmanager.business.liveboxes.ILivebox
import java.util.regex.Pattern

internal class BoxVersionChecker {


    /**
     * Returns false for null input or an unmatched string; otherwise it compares only the first
     * four numeric groups and ignores the optional trailing version.
     */
    @Suppress("SameReturnValue", "UNUSED")
    fun checkBoxMinimalVersion(softWareVersion: String?, liveboxType: ILivebox.LiveboxType?): Boolean {


        if (softWareVersion == null || liveboxType == null) {
            return false
        }

        var minimumBoxVersionFound = false
        var versionPart1 = 0
        var versionPart2 = 0
        var versionPart3 = 0
        var versionPart4 = 0
        // Groups 5 to 8 capture the four numbers of the main version; group 9 is the optional
        // second version after the underscore, which is never read.
        val pattern = Pattern.compile("(S[GR]..)_(sip)-(fr|pl)-((\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+))_?(\\d+\\.\\d+\\.\\d+\\.\\d+)?")
        val matcher = pattern.matcher(softWareVersion)
        // On no match the parts stay 0, so every branch below yields false.
        if (matcher.matches()) {
            versionPart1 = (matcher.group(5) ?: "").toInt()
            versionPart2 = (matcher.group(6) ?: "").toInt()
            versionPart3 = (matcher.group(7) ?: "").toInt()
            versionPart4 = (matcher.group(8) ?: "").toInt()
            minimumBoxVersionFound = true
        }
        var boxCobranded = false

        if (minimumBoxVersionFound &&
                ((liveboxType == ILivebox.LiveboxType.LIVEBOX_MIB_4 || liveboxType == ILivebox.LiveboxType.LIVEBOX_LB5) && versionPart1 >= 3)) {
            boxCobranded = true
        } else if (versionPart1 > 3 || versionPart1 >= 3 &&
                versionPart2 > 11) {
            boxCobranded = true
        } else if (versionPart1 >= 3 &&
                versionPart2 >= 11 &&
                versionPart3 > 5) {
            boxCobranded = true
        } else if (versionPart1 >= 3 &&
                versionPart2 >= 11 &&
                versionPart3 >= 5 &&
                versionPart4 >= 1) {
            boxCobranded = true
        } else {
            //funbox
            if (minimumBoxVersionFound &&
                    (liveboxType == ILivebox.LiveboxType.FUNBOX_3 || liveboxType == ILivebox.LiveboxType.FUNBOX_3_STEP_3)) {
                // Minimal version 2.9.14
                if (versionPart1 > 2) {
                    boxCobranded = true
                } else if (versionPart1 >= 2 && versionPart2 > 9) {
                    boxCobranded = true
                } else if (versionPart1 >= 2 && versionPart2 >= 9 && versionPart3 >= 14) {
                    // 2.9.14 itself passes here, while 2.9.13 fails all three tests.
                    boxCobranded = true
                }
            }
        }
        return boxCobranded
    }

    companion object {


        /**
         * Returns false for null input, a non-matching string, or a type other than LIVEBOX_MIB_4
         * and LIVEBOX_LB5.
         */
        @JvmStatic
        fun checkSmartWifiSoftwareVersion(softWareVersion: String?, liveboxType: ILivebox.LiveboxType?): Boolean {
            if (softWareVersion == null) {
                return false
            }

            // The trailing underscore-and-digits part is required here, so a bare version without
            // it never matches.
            val pattern = Pattern.compile("[0-9a-zA-Z_]{4,}-fr-((\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+))_[0-9.]+")
            val matcher = pattern.matcher(softWareVersion)
            if (matcher.matches()) {
                val versionPart1 = matcher.group(2)?.toInt() ?: 0
                val versionPart2 = matcher.group(3)?.toInt() ?: 0
                val versionPart3 = matcher.group(4)?.toInt() ?: 0
                val versionPart4 = matcher.group(5)?.toInt() ?: 0
                return when {
                    liveboxType != null && liveboxType == ILivebox.LiveboxType.LIVEBOX_MIB_4 -> {
                        versionPart1 > 3 ||
                                versionPart1 >= 3 && versionPart2 > 53 ||
                                versionPart1 >= 3 && versionPart2 >= 53 && versionPart3 > 6 ||
                                versionPart1 >= 3 && versionPart2 >= 53 && versionPart3 >= 6 && versionPart4 >= 1
                    }
                    liveboxType != null && liveboxType == ILivebox.LiveboxType.LIVEBOX_LB5 -> {
                        // The same comparison with threshold 1.9.4.1.
                        versionPart1 > 1 ||
                                versionPart1 >= 1 && versionPart2 > 9 ||
                                versionPart1 >= 1 && versionPart2 >= 9 && versionPart3 > 4 ||
                                versionPart1 >= 1 && versionPart2 >= 9 && versionPart3 >= 4 && versionPart4 >= 1
                    }
                    else -> false
                }
            }
            return false
        }
    }
}
