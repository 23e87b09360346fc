/*
 * Concrete advices activity that adds nothing when a page is selected.
 */
package com.orange.mylivebox.fr.gui.advices

class WifiOrEthAdvicesActivity : AbstractWifiOrEthAdvicesActivity() {

    override fun onPageSelectedAdditional(position: Int) {}
}
