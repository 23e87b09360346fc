/*
 * Identifies the box type from the key=value text served at a fixed path under the detector's base
 * URL. It supplies no URL parameters, headers or body, so the detector sends it as a plain GET,
 * which may be shared with other methods that build an equal request. analyseFetchedContent parses
 * the text with IniParser and maps the pair of major firmware version and hardware string to a
 * LiveboxType. Any unmatched pair keeps the default unknown type.
 */
package com.orange.liveboxdetector.internal

import android.text.TextUtils
import com.orange.foundations.parsers.IniParser
import com.orange.liveboxmanager.business.liveboxes.ILivebox.LiveboxType
import java.util.Properties

/**
 * Detection method for step 3 to X Livebox detection (including mib3 boxes and fibre 2) and Funbox
 */
internal class LiveboxStep3ToStepXDetectionMethod : AbstractLiveboxDetectionMethod(DETECTION_URL_PATH) {
    override val urlParameters: Properties?
        get() = null
    override val headers: Properties?
        get() = null
    override val postBodyType: String?
        get() = null
    /**
     * A null body makes the detector build an HttpGetRequest rather than a POST.
     */
    override val postBodyParameters: String?
        get() = null

    override fun analyseFetchedContent(resultCode: Int, fetchedContent: String?): LiveboxDetectionResult {
        // Create the result container. By default the Livebox type is invalid.
        val detectionResult = LiveboxDetectionResult()

        // If request was not empty
        if (!TextUtils.isEmpty(fetchedContent)) {
            // Parse the Firmware version and type of Livebox from detection string
            val parser = IniParser()
            parser.parse(fetchedContent!!)
            // The prefix checks below expect the value to still carry its opening double quote,
            // e.g. "5.2" with hardware abc_lbv3 yields LIVEBOX_3_STEP_5.
            var firmware: String? = parser.getProperty("CONFIG_VERSION_NAME_MAJOR")
            if (firmware != null) {
                val gw: String? = parser.getProperty("BUILD_HARDWARE")

                // Parse firmware only for LB Step3 to StepX
                if (firmware.startsWith("\"4.")) {
                    // LB3
                    if (gw != null) {
                        // The "_lbv3" substring is tested before the exact hardware names, so it
                        // wins whenever both could apply.
                        if (gw.contains("_lbv3") || gw.equals("zte-h368n", ignoreCase = true)) {
                            detectionResult.liveboxType = LiveboxType.LIVEBOX_3_STEP_4
                        } else if (gw.equals("sagem_ftthv2", ignoreCase = true)) {
                            detectionResult.liveboxType = LiveboxType.LIVEBOX_2_STEP_4
                        } else if (gw.equals("zte_h202n", ignoreCase = true)) {
                            detectionResult.liveboxType = LiveboxType.LIVEBOX_2_STEP_4
                        } else if (gw.equals("sagem_fast5310", ignoreCase = true)) {
                            detectionResult.liveboxType = LiveboxType.FUNBOX_1
                        }
                    }
                } else if (firmware.startsWith("\"5.")) {
                    // LB3
                    if (gw != null) {
                        if (gw.contains("_lbv3")) {
                            detectionResult.liveboxType = LiveboxType.LIVEBOX_3_STEP_5
                        } else if (gw.equals("sagem_ftthv2", ignoreCase = true)) {
                            detectionResult.liveboxType = LiveboxType.LIVEBOX_2_STEP_5
                        } else if (gw.equals("zte_h202n", ignoreCase = true)) {
                            detectionResult.liveboxType = LiveboxType.LIVEBOX_2_STEP_5
                        } else if (gw.equals("sagem-fast5350", ignoreCase = true)) {
                            detectionResult.liveboxType = LiveboxType.FUNBOX_2_STEP_5
                        }
                    }
                } else if (firmware.startsWith("\"6.")) {
                    // Version 6 maps to FUNBOX_2_STEP_6 whatever the hardware, even when
                    // BUILD_HARDWARE is absent.
                    detectionResult.liveboxType = LiveboxType.FUNBOX_2_STEP_6
                }
            }
        }
        // macAddress is left at its default, so after a match the detector sends its own MAC
        // address request.
        return detectionResult
    }

    companion object {
        private const val DETECTION_URL_PATH = "version.txt"
    }
}
