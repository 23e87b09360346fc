package com.orange.liveboxdetector.internal

import android.text.TextUtils
import com.orange.liveboxmanager.business.liveboxes.ILivebox.LiveboxType
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.util.Properties

/**
 * Detection method for step 3 to X Livebox detection (including mib3 boxes and fibre 2)
 */
internal class LiveboxWithOpenedDeviceInfoDetectionMethod : AbstractLiveboxDetectionMethod(DETECTION_URL_PATH) {
    override val urlParameters: Properties?
        get() = null
    override val headers: Properties?
        get() = null
    /**
     * A non-null body makes addDetectionMethod send a POST to "ws".
     */
    override val postBodyType: String
        get() = "application/x-sah-ws-4-call+json"
    override val postBodyParameters: String
        get() = "{\"service\":\"DeviceInfo\", \"method\":\"get\", \"parameters\":{}}"

    /**
     * The response is matched by substrings, not parsed, and the response code is ignored. Checks
     * run in order and later matches overwrite earlier ones. A reply containing both "Livebox
     * 4"/"SG40" and "SG-Funbox-2" ends as FUNBOX_2_STEP_6.
     */
    override fun analyseFetchedContent(resultCode: Int, fetchedContent: String?): LiveboxDetectionResult {
        // Create the result container. By default the Livebox type is invalid.
        val detectionResult = LiveboxDetectionResult()

        // If request was not empty
        if (!TextUtils.isEmpty(fetchedContent)) {
            // Parse the Firmware version and type of Livebox from detection string

            // Livebox Fibre
            val hasLiveboxFibre = fetchedContent!!.contains("Livebox Fibre")
            // Product codes are matched with a leading quote, so they only count at the start of a
            // JSON string value.
            val hasProdcodeSXFI = fetchedContent.contains("\"SGFI")
            val hasProdcodeARFI = fetchedContent.contains("\"ARFI")
            if (hasLiveboxFibre && (hasProdcodeSXFI || hasProdcodeARFI)) {
                detectionResult.liveboxType = LiveboxType.LIVEBOX_LB5
            }

            // Livebox MiB
            val hasLivebox4 = fetchedContent.contains("Livebox 4")
            val hasProdcodeSG40 = fetchedContent.contains("\"SG40")
            val hasProdcodeSR40 = fetchedContent.contains("\"SR40")
            if (hasLivebox4 && (hasProdcodeSG40 || hasProdcodeSR40)) {
                detectionResult.liveboxType = LiveboxType.LIVEBOX_MIB_4
            }

            // Livebox Mib 3
            val hasLivebox3 = fetchedContent.contains("Livebox 3")
            val hasProdcodeSG30 = fetchedContent.contains("\"SG30")
            val hasProdcodeSR30 = fetchedContent.contains("\"SR30")
            if (hasLivebox3 && (hasProdcodeSG30 || hasProdcodeSR30)) {
                detectionResult.liveboxType = LiveboxType.LIVEBOX_3_STEP_5
            }

            // Funbox 2 version 'standard'
            if (fetchedContent.contains("SG-Funbox-2")) {
                detectionResult.liveboxType = LiveboxType.FUNBOX_2_STEP_6
            }

            // Funbox 3 version pl-3.x
            if (fetchedContent.contains("Funbox3")) {
                var liveboxType: LiveboxType = LiveboxType.FUNBOX_3

                // Find the "-pl-" substring in the string
                val indexPL = fetchedContent.indexOf("-pl-")
                if (indexPL != -1) {
                    // Find the substring after "-pl-" and before next '.' to get the 'major version' in a string
                    val indexPoint = fetchedContent.indexOf('.', indexPL)
                    if (indexPoint != -1) {
                        // Convert the 'major version' to an integer
                        val majorVersion = fetchedContent.substring(indexPL + 4, indexPoint).toIntOrNull()

                        // Check the major version to set the specific detection to FUNBOX_3_STEP_3
                        if (majorVersion != null && majorVersion >= 3) {
                            liveboxType = LiveboxType.FUNBOX_3_STEP_3
                        }
                    }
                }
                detectionResult.liveboxType = liveboxType
            }

            // Fiberbox
            if (fetchedContent.contains("SMBSJOFIBER")) {
                // Both markers are required for FIBERBOX.
                if (fetchedContent.contains("SG_JOFIBER_")) {
                    detectionResult.liveboxType = LiveboxType.FIBERBOX
                }
            }

            // MAC addresses
            // Check if we have in the JSON object the node "BaseMAC" and affect it to the detection result
            if (fetchedContent.contains("\"BaseMAC\":")) {
                try {
                    // Base node
                    val jsonTokener = JSONTokener(fetchedContent)
                    val rootObject = JSONObject(jsonTokener)

                    // First object
                    // Get "status" node
                    val statusObject = rootObject.getJSONObject("status")
                    try {
                        // Get "BaseMAC" node
                        detectionResult.macAddress = statusObject.getString("BaseMAC")
                    } catch (e: JSONException) {
                        // No BaseMAC node
                        detectionResult.macAddress = null
                    }
                } catch (e: JSONException) {
                    Logger.e(LOG_TAG, "JSON object parsing failed.")
                }
            }
        }
        return detectionResult
    }

    companion object {
        private val LOG_TAG = LiveboxWithOpenedDeviceInfoDetectionMethod::class.java.name
        private const val DETECTION_URL_PATH = "ws"
    }
}
