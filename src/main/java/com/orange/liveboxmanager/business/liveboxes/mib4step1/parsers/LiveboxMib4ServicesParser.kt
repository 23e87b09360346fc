package com.orange.liveboxmanager.business.liveboxes.mib4step1.parsers

import com.orange.liveboxmanager.business.datamodel.AirboxInfo
import com.orange.liveboxmanager.business.datamodel.OntSfpInfo
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.tools.logger.Logger
import org.json.JSONObject

/**
 * Object class with static methods to handle [JSONObject]
 */
object LiveboxMib4ServicesParser {
    private val LOG_TAG = LiveboxMib4ServicesParser::class.java.name

    /**
     * Gets the [OntSfpInfo] from the given parJSON and sets the [OntSfpInfo.state] according to the value of DeviceState
     */
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getSfpOntInformationFromJson(parJSON: JSONObject?): OntSfpInfo {
        val res = OntSfpInfo()
        // A null reply is only logged, not thrown; the caller gets a fresh OntSfpInfo whose state
        // this method leaves unset.
        if(parJSON == null) {
            Logger.e(LOG_TAG, "getSfpOntInformationFromJson: JSON is NULL !")
        } else {
            val statusObject = parJSON.optJSONObject("status")
            // optJSONObject also returns null when "status" holds a non-object, so that case
            // throws too.
            if (statusObject == null) {
                Logger.e(LOG_TAG,"Missing \"status\" node in JSON : $parJSON")
                throw ParsingException("Missing \"status\" node in JSON : $parJSON")
            } else {

                /*
                 * DeviceState:
                 *   - 0 = Normal
                 *   - 1 = Hardware default
                 *   - 2 = Software default
                 *   - 3 = Over heating
                 */
                val devState = statusObject.optString("DeviceState")
                var currentDevState = OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_UNKNOWN

                // optString yields "" for a missing DeviceState, and a JSON number 2 reads as "2",
                // so both a number and a string code match here; anything else, e.g. "4", maps to
                // UNKNOWN.
                when (devState) {
                    "0" -> currentDevState = OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_OK
                    "1" -> currentDevState = OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_HARDWARE_DEFAULT
                    "2" -> currentDevState = OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_SOFTWARE_DEFAULT
                    "3" -> currentDevState = OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_OVERHEATING
                    else ->
                        // Not yet known value
                        currentDevState = OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_UNKNOWN
                }
                res.state = currentDevState
                Logger.d(LOG_TAG,"Ont Sfp State from Json =${devState}")
            }
        }
        return res
    }

    /**
     * Reads the 4G backup key from NMC.Airbox:get's "status" node. State: no key plugged, the
     * Internet access already on the key ("backup" mode), a key ready to back up (SIM "ready"),
     * or a key that still needs its SIM set up.
     */
    @Throws(ParsingException::class)
    fun getAirboxInformationFromJson(parJSON: JSONObject): AirboxInfo {
        val status = parJSON.optJSONObject("status") ?: throw ParsingException("Missing \"status\" node in JSON : $parJSON")
        return AirboxInfo().apply {
            interfaceNumber = status.optString("InterfaceNumber")
            isDongleDetected = status.optBoolean("DongleDetected")
            mode = status.optString("Mode")
            connectionStatus = status.optString("ConnectionStatus")
            simStatus = status.optString("SIMStatus")
            serviceOperator = status.optString("ServiceOperator")
            networkTechnology = status.optString("NetworkTechnology")
            signalStrength = status.optLong("SignalStrength")
            isBackupAllowed = status.optBoolean("BackupAllowed")
            state = when {
                !isDongleDetected -> AirboxInfo.LBMAirboxState.LBM_AIRBOX_STATE_NOT_DETECTED
                mode.equals("backup", true) -> AirboxInfo.LBMAirboxState.LBM_AIRBOX_STATE_BACKUP
                simStatus.equals("ready", true) -> AirboxInfo.LBMAirboxState.LBM_AIRBOX_STATE_CONFIGURED
                else -> AirboxInfo.LBMAirboxState.LBM_AIRBOX_STATE_NOT_CONFIGURED
            }
        }
    }
}
