/*
 * Hub screen for the internet restrictions explanations. onCreate builds a "more info" link from a
 * URL fetched once. It then gives each of five containers a click handler that starts the matching
 * detail activity (night, child, time, parents or planned) through an explicit intent. onResume
 * re-applies up navigation and reports screen reference EH_01 whenever the hub returns to the
 * foreground, including after the user backs out of a detail page.
 */
package com.orange.mylivebox.fr.gui.devices.explanations

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.utils.setOrangeText
import com.orange.tools.logger.Logger
import javax.inject.Inject

class InternetRestrictionsExplained : AbstractGrdToothpickFragmentActivity() {

    companion object {
        private const val SCREEN_REF = "EH_01"
        /**
         * The fully qualified class name, used as the tag for every log line the open methods
         * write.
         */
        private val LOG_TAG = InternetRestrictionsExplained::class.java.name
    }

    /**
     * onCreate reads this directly, so it must already be injected by the time super.onCreate
     * returns, or the lateinit access throws.
     */
    @Inject
    lateinit var erableCenter: IErableCenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.internet_restrictions_explained_01)

        setTitle(R.string.internet_restrictions_header)

        val moreInfoUrl = erableCenter.getUrl("urlWifiSchedulerGeneral")
        // The string resource is used as a format pattern and the URL fills its placeholder. The
        // click listener below captures the same moreInfoUrl value, so the shown text and the
        // opened address always match.
        findViewById<TextView>(R.id.moreButton).text =
                String.format(getString(R.string.internet_restrictions_section6), moreInfoUrl)
        findViewById<TextView>(R.id.moreButton).setOrangeText()
        findViewById<TextView>(R.id.moreButton).setOnClickListener {
            val moreInfosIntent = Intent(Intent.ACTION_VIEW, Uri.parse(moreInfoUrl))
            startActivity(moreInfosIntent)
        }

        findViewById<RelativeLayout>(R.id.container_night).setOnClickListener {
            openNightActivity()
        }
        findViewById<RelativeLayout>(R.id.container_child).setOnClickListener {
            openChildActivity()
        }
        findViewById<RelativeLayout>(R.id.container_time).setOnClickListener {
            openTimeActivity()
        }
        findViewById<RelativeLayout>(R.id.container_parents).setOnClickListener {
            openParentsActivity()
        }
        findViewById<RelativeLayout>(R.id.container_planned).setOnClickListener {
            openPlannedActivity()
        }

    }

    override fun onResume() {
        super.onResume()
        addHomeAsUp()
        showScreenRef(SCREEN_REF)
    }

    /**
     * Each open method logs the same "entering" message and pushes one detail screen. Pressing
     * back returns here and triggers onResume again.
     */
    private fun openNightActivity() {
        Logger.i(LOG_TAG, "entering")
        startActivity(
                Intent(
                        this,
                        InternetRestrictionsNight::class.java
                )
        )
    }

    private fun openParentsActivity() {
        Logger.i(LOG_TAG, "entering")
        startActivity(
                Intent(
                        this,
                        InternetRestrictionsParents::class.java
                )
        )
    }

    private fun openTimeActivity() {
        Logger.i(LOG_TAG, "entering")
        startActivity(
                Intent(
                        this,
                        InternetRestrictionsTime::class.java
                )
        )
    }

    private fun openPlannedActivity() {
        Logger.i(LOG_TAG, "entering")
        startActivity(
                Intent(
                        this,
                        InternetRestrictionsPlanned::class.java
                )
        )
    }

    private fun openChildActivity() {
        Logger.i(LOG_TAG, "entering")
        startActivity(
                Intent(
                        this,
                        InternetRestrictionsChild::class.java
                )
        )
    }
}
