/*
 * Shows the savings help screen, tagged WH_03, with one external link and an info link to the
 * configure screen. During onCreate the link address is looked up from erableCenter under the
 * STBSleep key and captured by the click listener. The listener opens it through an ACTION_VIEW
 * intent.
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

class WifiRestrictionHelpSavingsActivity : AbstractGrdToothpickFragmentActivity() {

    companion object {
        private const val SCREEN_REF = "WH_03"
    }

    /**
     * Read during onCreate. An unset lateinit throws UninitializedPropertyAccessException at that
     * read, so injection must come first.
     */
    @Inject lateinit var erableCenter: IErableCenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_restriction_help_savings)
        setTitle(R.string.wifi_restriction_help_header)

        findViewById<TextView>(R.id.savings2).setOrangeText()
        val url2 = erableCenter.getUrl("urlWifiSchedulerSTBSleep")
        findViewById<TextView>(R.id.savings2).setOnClickListener{
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url2))
            startActivity(browserIntent)
        }

        // Gets the same treatment as the link above, but opens the in-app configure screen instead
        // of a browser page.
        findViewById<TextView>(R.id.infoButton).setOrangeText()
        findViewById<TextView>(R.id.infoButton).setOnClickListener{
            val intent = Intent(this, WifiRestrictionHelpConfigureActivity::class.java)
            startActivity(intent)
        }

    }

    override fun onResume() {
        super.onResume()
        addHomeAsUp()
        showScreenRef(SCREEN_REF)
    }

}
