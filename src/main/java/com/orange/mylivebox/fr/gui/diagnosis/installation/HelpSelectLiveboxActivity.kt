package com.orange.mylivebox.fr.gui.diagnosis.installation

import android.content.Intent
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.AbstractSelectLiveboxFragment.LiveboxHelpType
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.SelectFiberTypeFragment

/**
 * First installation: the user says whether the line is fiber and which box was received, then
 * the installation steps of that box open.
 */
class HelpSelectLiveboxActivity : AbstractHelpSelectLiveboxActivity() {

    /** Boxes sold with or without a fiber box (ONT) ask which pack the user received. */
    override fun nextOnAskLiveboxTypeAnswer() {
        if (liveboxType == LiveboxHelpType.LIVEBOX_MIB4_FIBER || (hasFiber && liveboxType == LiveboxHelpType.LIVEBOX_LB5)) {
            replaceCurrentFragmentAndAddToBackStack(SelectFiberTypeFragment(), R.id.help_select_livebox_container,
                    SelectFiberTypeFragment::class.java.name, false)
        } else {
            goToNextActivity()
        }
    }

    override fun caseAdditionalHardwareTypes(parLiveboxHardwareType: LiveboxHelpType?, parFaqID: StringBuilder?): Intent? {
        return when (parLiveboxHardwareType) {
            LiveboxHelpType.LIVEBOX_PLAY_FIBER -> {
                mAppConfiguration.setSelectedLiveboxType(IGrdConfiguration.LiveboxType.LIVEBOX_PLAY)
                Intent(this, Livebox3InstallationFiberActivity::class.java).putExtra("LIVEBOX_HELP_TYPE", parLiveboxHardwareType.ordinal)
            }
            LiveboxHelpType.LIVEBOX_MIB4_ADSL -> {
                mAppConfiguration.setSelectedLiveboxType(IGrdConfiguration.LiveboxType.LIVEBOX_MIB4)
                Intent(this, InstallLiveboxActivity::class.java).putExtra("LIVEBOX_HELP_TYPE", parLiveboxHardwareType.ordinal)
            }
            LiveboxHelpType.LIVEBOX_MIB4_FIBER -> {
                mAppConfiguration.setSelectedLiveboxType(IGrdConfiguration.LiveboxType.LIVEBOX_MIB4)
                Intent(this, Livebox4InstallationFiberActivity::class.java).putExtra("LIVEBOX_HELP_TYPE", parLiveboxHardwareType.ordinal)
            }
            LiveboxHelpType.LIVEBOX_LB5 -> {
                mAppConfiguration.setSelectedLiveboxType(IGrdConfiguration.LiveboxType.LIVEBOX_LB5)
                Intent(this, Livebox5InstallationFiberActivity::class.java).putExtra("LIVEBOX_HELP_TYPE", parLiveboxHardwareType.ordinal)
                        .putExtra("HAS_ONT", hasFiberBox)
            }
            else -> {
                parFaqID?.append(getString(R.string.help_select_livebox__other_box__help_id))
                null
            }
        }
    }
}
