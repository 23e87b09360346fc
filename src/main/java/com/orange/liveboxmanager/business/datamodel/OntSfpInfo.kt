/*
 * Holds one ONT SFP device state; state stays null until set, which is distinct from the explicit
 * UNKNOWN constant.
 */
package com.orange.liveboxmanager.business.datamodel

/** Data class representing ONT SFP Info.  */
data class OntSfpInfo(var state: LBMOntSfpState? = null) {

    enum class LBMOntSfpState {
        LBM_SFPONT_DEVICESTATE_UNKNOWN,
        LBM_SFPONT_DEVICESTATE_OK,
        LBM_SFPONT_DEVICESTATE_HARDWARE_DEFAULT,
        LBM_SFPONT_DEVICESTATE_SOFTWARE_DEFAULT,
        LBM_SFPONT_DEVICESTATE_OVERHEATING
    }
}
