package com.orange.mylivebox.fr.gui.diagnosis.installation

import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.mylivebox.fr.gui.diagnosis.installation.adapters.Livebox4InstallationDSLPagerAdapter

/**
 * Step-by-step installation of an ADSL box: Livebox Play and 2 in the base class, Livebox 4 here.
 */
class InstallLiveboxActivity : AbstractInstallLiveboxActivity() {

    override fun initialiseInstallationAdditional(parSelectedLiveboxType: IGrdConfiguration.LiveboxType): Boolean {
        if (parSelectedLiveboxType != IGrdConfiguration.LiveboxType.LIVEBOX_MIB4) {
            return false
        }
        val adapter = Livebox4InstallationDSLPagerAdapter(supportFragmentManager)
        mViewPager?.adapter = adapter
        mTabIndicator?.setIndicatorsNumber(adapter.count)
        return true
    }
}
