/*
 * Shows the repeater help screen, tagged WH_05. Its only link, main_text_5, opens an external page
 * whose address comes from erableCenter under the SmartWifi key. Unlike the other help screens
 * that carry links, it offers no way on to the configure screen.
 */
package com.orange.mylivebox.fr.gui.wifi.explanations

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.utils.setOrangeText
import javax.inject.Inject

class WifiRestrictionHelpRepeaterActivity : AbstractGrdToothpickFragmentActivity() {

    companion object {
        private const val SCREEN_REF = "WH_05"
    }

    @Inject lateinit var erableCenter: IErableCenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_restriction_help_repeater)
        setTitle(R.string.wifi_restriction_help_header)

        findViewById<TextView>(R.id.main_text_5).setOrangeText()
        // The address is read once here and captured by the listener below. Each tap parses it
        // again into a new ACTION_VIEW intent.
        val url1 = erableCenter.getUrl("urlWifiSchedulerSmartWifi")
        findViewById<TextView>(R.id.main_text_5).setOnClickListener{
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url1))
            startActivity(browserIntent)
        }
    }

    override fun onResume() {
        super.onResume()
        addHomeAsUp()
        showScreenRef(SCREEN_REF)
    }

}
