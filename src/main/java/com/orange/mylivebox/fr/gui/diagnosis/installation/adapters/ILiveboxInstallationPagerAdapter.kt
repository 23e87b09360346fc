package com.orange.mylivebox.fr.gui.diagnosis.installation.adapters

/**
 * Define the interface implemented by all installation pager adapter
 */
interface ILiveboxInstallationPagerAdapter {
    /**
     * Implementations map a page position of the adapter to that screen's reference string.
     */
    fun getScreenRef(position: Int): String
}
