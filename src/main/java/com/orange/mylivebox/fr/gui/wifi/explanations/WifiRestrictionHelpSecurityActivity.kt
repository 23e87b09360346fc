/*
 * Shows the security help screen, tagged WH_02, with three external links and a more link to the
 * configure screen. Each link pairs one view with one erableCenter key, and that key is read once
 * in onCreate. Each listener captures its string and builds a new ACTION_VIEW intent with
 * Uri.parse on every tap. Views are looked up only after initLayoutAndActionbar has been given
 * this screen's layout.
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

class WifiRestrictionHelpSecurityActivity : AbstractGrdToothpickFragmentActivity() {

    companion object {
        private const val SCREEN_REF = "WH_02"
    }

    /**
     * Must be injected before onCreate reaches its first getUrl call, or the read throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var erableCenter: IErableCenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_restriction_help_security)
        setTitle(R.string.wifi_restriction_help_header)

        findViewById<TextView>(R.id.security1).setOrangeText()
        // security1 uses the SecurityMethod key, security2 uses SecurityChange and security3 uses
        // SecurityWifiGuest. Here the val numbers match the view numbers.
        val url1 = erableCenter.getUrl("urlWifiSchedulerSecurityMethod")
        findViewById<TextView>(R.id.security1).setOnClickListener{
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url1))
            startActivity(browserIntent)
        }

        findViewById<TextView>(R.id.security2).setOrangeText()
        val url2 = erableCenter.getUrl("urlWifiSchedulerSecurityChange")
        findViewById<TextView>(R.id.security2).setOnClickListener{
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url2))
            startActivity(browserIntent)
        }

        findViewById<TextView>(R.id.security3).setOrangeText()
        val url3 = erableCenter.getUrl("urlWifiSchedulerSecurityWifiGuest")
        findViewById<TextView>(R.id.security3).setOnClickListener{
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url3))
            startActivity(browserIntent)
        }

        findViewById<TextView>(R.id.moreButton).setOrangeText()
        // In this layout the configure link uses the id moreButton, not infoButton as in the
        // health and savings screens.
        findViewById<TextView>(R.id.moreButton).setOnClickListener{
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
