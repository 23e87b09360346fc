/*
 * Base screen that asks which Livebox model the user has and hands the choice to the host
 * HelpSelectLiveboxActivity. It inflates a shared layout and wires the Livebox 2 and Play options.
 * Subclasses add further options and toggle them through enableGuiAdditionalViews. On each tap,
 * the event is tracked and the options are disabled while the activity's onAskLiveboxTypeAnswer
 * runs, then re-enabled once it returns. The host reference is held only between onAttach and
 * onDetach. Its hasFiber and hasFiberBox flags decide both the answer variant sent and the screen
 * reference shown on resume.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.common.fragments.IMyLiveboxFragment
import com.orange.mylivebox.fr.gui.diagnosis.installation.HelpSelectLiveboxActivity
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.utils.loadImageAsync
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger
import javax.inject.Inject

abstract class AbstractSelectLiveboxFragment : AbstractToothpickFragment(), IMyLiveboxFragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach; outside that window it is null, and
     * every ?. call on it is skipped.
     */
    internal var helpSelectLiveboxActivity: HelpSelectLiveboxActivity? = null

    /**
     * Both fields are lateinit and injected, so reading either one before injection has run throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mTrackingManager: ITrackingManager

    @Inject
    lateinit var mAppConfiguration: IGrdConfiguration

    override fun fetchValues() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host of any other type makes the cast throw, and the exception is rethrown with a
        // message naming the required type; a null activity only leaves the field null.
        try {
            helpSelectLiveboxActivity = activity as HelpSelectLiveboxActivity?
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must extend HelpSelectLiveboxActivity")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        Logger.d(LOG_TAG, "onCreateView")
        return inflater.inflate(R.layout.help_select_livebox_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.help_select_livebox_title)?.setBoldOrangeText(R.string.help_select_livebox__message__label)

        view.findViewById<ImageView>(R.id.help_select_livebox_2_img)?.loadImageAsync(R.drawable.livebox_2)
        view.findViewById<TextView>(R.id.help_select_livebox_2_label)?.setBoldOrangeText(R.string.help_select_livebox__lb2__label)
        // Livebox 2 has a single answer with no fiber check; both options stay disabled while the
        // activity handles it.
        view.findViewById<View>(R.id.help_select_livebox_2)?.setOnClickListener({
            mTrackingManager.trackEvent(TrackingEvent.DASHBOARDMOBILITE_INSTALLATION_LB2)
            enableGui(false)
            helpSelectLiveboxActivity?.onAskLiveboxTypeAnswer(AbstractSelectLiveboxFragment.LiveboxHelpType.LIVEBOX_2_ADSL)
            enableGui(true)
        })

        view.findViewById<ImageView>(R.id.help_select_livebox_3_img)?.loadImageAsync(R.drawable.i3_lb_play_front)
        view.findViewById<TextView>(R.id.help_select_livebox_3_label)?.setBoldOrangeText(R.string.help_select_livebox__lb3__label)
        view.findViewById<View>(R.id.help_select_livebox_3)?.setOnClickListener({
            mTrackingManager.trackEvent(TrackingEvent.DASHBOARDMOBILITE_INSTALLATION_LBPLAY)
            enableGui(false)
            // Only hasFiber == true picks LIVEBOX_PLAY_FIBER; false picks LIVEBOX_PLAY_ADSL.
            if (helpSelectLiveboxActivity?.hasFiber == true) {
                helpSelectLiveboxActivity?.onAskLiveboxTypeAnswer(AbstractSelectLiveboxFragment.LiveboxHelpType.LIVEBOX_PLAY_FIBER)
            } else {
                helpSelectLiveboxActivity?.onAskLiveboxTypeAnswer(AbstractSelectLiveboxFragment.LiveboxHelpType.LIVEBOX_PLAY_ADSL)
            }
            enableGui(true)
        })
    }

    override fun onResume() {
        super.onResume()

        helpSelectLiveboxActivity?.setTitle(R.string.help_select_livebox__title)
        // The screen reference comes from the two flags: fiber with a fiber box gives "IN_102b",
        // fiber without one gives "IN_102a", and no fiber gives "IN_102c".
        if (helpSelectLiveboxActivity?.hasFiber == true) {
            if (helpSelectLiveboxActivity?.hasFiberBox == true) {
                helpSelectLiveboxActivity?.showScreenRef("IN_102b")
            } else {
                helpSelectLiveboxActivity?.showScreenRef("IN_102a")
            }
        } else {
            helpSelectLiveboxActivity?.showScreenRef("IN_102c")
        }
    }

    override fun onDetach() {
        // Cleared before super so the fragment keeps no reference to an activity it is leaving.
        helpSelectLiveboxActivity = null
        super.onDetach()
    }

    /**
     * Called around each answer, with false before onAskLiveboxTypeAnswer and true after it. It
     * covers both shared options and then the subclass ones; when the view is already gone, the
     * shared toggles are skipped.
     */
    protected fun enableGui(parEnable: Boolean) {
        view?.findViewById<View>(R.id.help_select_livebox_2)?.isEnabled = parEnable
        view?.findViewById<View>(R.id.help_select_livebox_3)?.isEnabled = parEnable
        enableGuiAdditionalViews(parEnable)
    }

    internal abstract fun enableGuiAdditionalViews(parEnable: Boolean)

    /**
     * Answer values passed to onAskLiveboxTypeAnswer; for the Play and LB4 options, hasFiber
     * decides between the FIBER and ADSL variant.
     */
    enum class LiveboxHelpType {
        LIVEBOX_PLAY_ADSL,
        LIVEBOX_PLAY_FIBER,
        LIVEBOX_2_ADSL,
        LIVEBOX_MIB4_ADSL,
        LIVEBOX_MIB4_FIBER,
        LIVEBOX_LB5,
        LIVEBOX_FUNBOX1_ADSL,
        LIVEBOX_FUNBOX2_ADSL,
        LIVEBOX_FUNBOX2_FIBER,
        LIVEBOX_FUNBOX3_FIBER,
        LIVEBOX_FIBERBOX
    }

    companion object {

        private val LOG_TAG = AbstractSelectLiveboxFragment::class.java.name
    }
}
