/*
 * Shows the health help screen, tagged WH_04, with three text links to external pages and an info
 * link to the configure screen. onCreate resolves each page address from erableCenter by key,
 * once, and each click listener captures that value. A later change behind a key is not seen until
 * onCreate runs again. Each page link is opened through an ACTION_VIEW intent built from the
 * parsed address.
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

class WifiRestrictionHelpHealthActivity : AbstractGrdToothpickFragmentActivity() {

    companion object {
        private const val SCREEN_REF = "WH_04"
    }

    /**
     * Read in onCreate. If it is still unset at that read, Kotlin throws
     * UninitializedPropertyAccessException, so injection must be done before then.
     */
    @Inject lateinit var erableCenter: IErableCenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_restriction_help_health)
        setTitle(R.string.wifi_restriction_help_header)
        findViewById<TextView>(R.id.health1).setOrangeText()
        // health1 opens the LivingWifi address, health2 opens LivingWaves and health3 opens
        // LivingAnses. The val numbers do not follow the view numbers.
        val url2 = erableCenter.getUrl("urlWifiSchedulerLivingWifi")
        findViewById<TextView>(R.id.health1).setOnClickListener{
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url2))
            startActivity(browserIntent)
        }

        findViewById<TextView>(R.id.health2).setOrangeText()
        val url1 = erableCenter.getUrl("urlWifiSchedulerLivingWaves")
        findViewById<TextView>(R.id.health2).setOnClickListener{
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url1))
            startActivity(browserIntent)
        }

        findViewById<TextView>(R.id.health3).setOrangeText()
        val url3 = erableCenter.getUrl("urlWifiSchedulerLivingAnses")
        findViewById<TextView>(R.id.health3).setOnClickListener{
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url3))
            startActivity(browserIntent)
        }

        findViewById<TextView>(R.id.infoButton).setOrangeText()
        // Opens the same in-app configure screen that the hub reaches through its plan container,
        // rather than a browser page.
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
