/*
 * Shows a static help screen, tagged WH_06 on each resume, with a fixed layout and the shared help
 * title. The hub's plan container, the health and savings info links and the security more link
 * all open it.
 */
package com.orange.mylivebox.fr.gui.wifi.explanations

import android.os.Bundle
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity

class WifiRestrictionHelpConfigureActivity : AbstractGrdToothpickFragmentActivity() {

    companion object {
        private const val SCREEN_REF = "WH_06"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_restriction_help_configure)
        setTitle(R.string.wifi_restriction_help_header)
    }

    override fun onResume() {
        super.onResume()
        addHomeAsUp()
        showScreenRef(SCREEN_REF)
    }

}
