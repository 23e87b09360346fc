/*
 * Concrete Livebox selection screen that adds the LB4 and LB5 options to the two shared ones and
 * hides the options that do not fit the connection type. Each tap follows the base pattern: track
 * the event, disable every option, report the answer to the host activity, then re-enable the
 * options. Visibility is set once, at the end of onViewCreated, from the host's hasFiber flag.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.utils.loadImageAsync
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class HelpSelectLiveboxFragment : AbstractSelectLiveboxFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.help_select_livebox_4_img)?.loadImageAsync(R.drawable.lb4_couv_v2)
        view.findViewById<TextView>(R.id.help_select_livebox_4_label)?.setBoldOrangeText(R.string.help_select_livebox__lb4__label)
        view.findViewById<LinearLayout>(R.id.help_select_livebox_4)?.setOnClickListener({
            mTrackingManager.trackEvent(TrackingEvent.DASHBOARDMOBILITE_INSTALLATION_LB4)
            enableGui(false)
            // Same rule as the Play option: hasFiber == true sends LIVEBOX_MIB4_FIBER, and
            // anything else sends LIVEBOX_MIB4_ADSL.
            if (helpSelectLiveboxActivity?.hasFiber == true) {
                helpSelectLiveboxActivity?.onAskLiveboxTypeAnswer(LiveboxHelpType.LIVEBOX_MIB4_FIBER)
            } else {
                helpSelectLiveboxActivity?.onAskLiveboxTypeAnswer(LiveboxHelpType.LIVEBOX_MIB4_ADSL)
            }
            enableGui(true)
        })

        view.findViewById<ImageView>(R.id.help_select_livebox_lb5_img)?.loadImageAsync(R.drawable.ankaa)
        view.findViewById<TextView>(R.id.help_select_livebox_lb5_label)?.setBoldOrangeText(R.string.help_select_livebox__lb5__label)
        view.findViewById<LinearLayout>(R.id.help_select_livebox_lb5)?.setOnClickListener({
            mTrackingManager.trackEvent(TrackingEvent.DASHBOARDMOBILITE_INSTALLATION_LB5)
            enableGui(false)
            // LB5 has a single answer with no fiber check.
            helpSelectLiveboxActivity?.onAskLiveboxTypeAnswer(LiveboxHelpType.LIVEBOX_LB5)
            enableGui(true)
        })

        setupVisibilities()
    }

    /**
     * Extends enableGui to the LB4 and LB5 options, so they are disabled together with the shared
     * ones while an answer is handled.
     */
    override fun enableGuiAdditionalViews(parEnable: Boolean) {
        view?.findViewById<LinearLayout>(R.id.help_select_livebox_4)?.isEnabled = parEnable
        view?.findViewById<LinearLayout>(R.id.help_select_livebox_lb5)?.isEnabled = parEnable
    }

    /**
     * Setup items visibility according to fiber config of the box
     */
    private fun setupVisibilities() {
        // Example: with hasFiber true, LB5, LB4 and Play are shown and Livebox 2 is hidden; with
        // false or no host, LB5 is hidden and the other three are shown. The flag is read only
        // when this runs, so a later change to it does not update the list.
        if (helpSelectLiveboxActivity?.hasFiber == true) {
            view?.findViewById<LinearLayout>(R.id.help_select_livebox_lb5_container)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.help_select_livebox_4_container)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.help_select_livebox_3_container)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.help_select_livebox_2_container)?.visibility = View.GONE
        } else {
            view?.findViewById<LinearLayout>(R.id.help_select_livebox_lb5_container)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.help_select_livebox_4_container)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.help_select_livebox_3_container)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.help_select_livebox_2_container)?.visibility = View.VISIBLE
        }
    }
}
