/*
 * Shows the remote credentials confirmation screen, whose message wording depends on whether an
 * ssid was passed. On first use the OK button stays disabled until the confirmation checkbox is
 * ticked, unless storage records that remote authentication already worked. The host must call
 * init before the view is created and setListener before OK is pressed, since both only store
 * references; a missing activity or listener makes the related actions silently do nothing. OK
 * tracks a login event and then calls onOk. The help button tracks an event and pushes a help
 * fragment onto the activity's back stack.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.orange.grd.storage.IStorage
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.remoteaccess.RemoteAuthenticationActivity
import com.orange.mylivebox.fr.gui.startup.fragments.RemoteAccessHelp2Fragment
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import javax.inject.Inject

class RemoteAuthenticationFragment : AbstractToothpickFragment(), View.OnClickListener {

    companion object {
        private val LOG_TAG = RemoteAuthenticationFragment::class.java.name
    }

    /**
     * Set only through init; null or empty selects the message variant that does not include the
     * name.
     */
    private var ssid: String? = null
    private var remoteAuthenticationFragmentListener: RemoteAuthenticationFragmentListener? = null
    // -------------------------------------------------------------------------------------------------
    //  Fields
    // -------------------------------------------------------------------------------------------------

    private var remoteAuthenticationActivity: RemoteAuthenticationActivity? = null

    @Inject
    lateinit var storageInstance: IStorage

    @Inject
    lateinit var trackingManager: ITrackingManager

    /**
     * A plain setter with no lifecycle tie: if the system recreates the fragment through its
     * no-argument constructor, ssid and the activity stay null unless init is called again.
     */
    fun init(activity: RemoteAuthenticationActivity, ssid: String?) {
        this.remoteAuthenticationActivity = activity
        this.ssid = ssid
    }

    // -------------------------------------------------------------------------------------------------
    //  Methods : Override/implements
    // -------------------------------------------------------------------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.i(LOG_TAG, "onCreateView")

        return inflater.inflate(R.layout.remote_authentication_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        remoteAuthenticationActivity?.title = getString(R.string.lb_remote_credentials__title)
        if (!ssid.isNullOrEmpty()) {
            // The ssid is inserted into an HTML string resource, and the result is rendered as
            // spans.
            requireView().findViewById<TextView>(R.id.remote_authentication__message).text = VariousFormatter.getSpanFromHtml(getString(R.string.lb_remote_credentials__message__label, this.ssid))
        } else {
            requireView().findViewById<TextView>(R.id.remote_authentication__message).text = VariousFormatter.getSpanFromHtml(getString(R.string.lb_remote_credentials__message__label_lb2))
        }
        // Null (key never stored) and false are treated alike, so only an explicit true skips the
        // first-use confirmation.
        val remoteAuthenticationWorkedOnce : Boolean? = storageInstance.getBooleanForKey("REMOTE_AUTHENTICATION_WORKED_ONCE")
        if (remoteAuthenticationWorkedOnce == true){
            requireView().findViewById<RelativeLayout>(R.id.remote_authentication__firstuse_layout)?.visibility = View.GONE
            requireView().findViewById<Button>(R.id.remote_authentication__ok_button).isEnabled = true
        }else{
            requireView().findViewById<RelativeLayout>(R.id.remote_authentication__firstuse_layout)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.remote_authentication__firstuse_message)?.text = VariousFormatter.getSpanFromHtml(getString(R.string.lb_remote_credentials__firstuse_message))

            // Stays disabled until the checkbox below is ticked; unticking it disables the button
            // again.
            requireView().findViewById<Button>(R.id.remote_authentication__ok_button).isEnabled = false
            requireView().findViewById<CheckBox>(R.id.remote_authentication__firstuse_confirm__checkbox)
                ?.setOnCheckedChangeListener { _, isChecked ->
                   requireView().findViewById<Button>(R.id.remote_authentication__ok_button).isEnabled = isChecked
                }
        }
        // One click handler serves both branches; on first use it can only fire once the checkbox
        // has enabled the button.
        requireView().findViewById<Button>(R.id.remote_authentication__ok_button)?.setOnClickListener {
            notifyValidationToListener()
        }

        // The fragment itself handles this click in onClick, which dispatches on the view id.
        requireView().findViewById<LinearLayout>(R.id.common_section_help__button)?.setOnClickListener(this@RemoteAuthenticationFragment)
        context?.let { context ->
            requireView().findViewById<LinearLayout>(R.id.common_section_help__button)?.setBackgroundColor(ContextCompat.getColor(context,R.color.new_brand_yellow))
        }
        requireView().findViewById<TextView>(R.id.common_section_help__label)?.setText(getString(R.string.lb_remote_credentials__help__label))
    }

    override fun onResume() {
        super.onResume()
        (activity as? AbstractGrdToothpickFragmentActivity)?.showScreenRef("RAA_01")

        trackingManager.track(TrackingPage.REMOTE_AUTH)
    }

    override fun onClick(clickedView: View) {
        when (clickedView.id) {
            R.id.common_section_help__button -> {
                trackingManager.trackEvent(TrackingEvent.REMOTE_LOGIN_HELP)
                val remoteAccessHelp2Fragment = RemoteAccessHelp2Fragment()
                // Uses the help fragment's class name as the tag; nothing happens if init was
                // never called with an activity.
                remoteAuthenticationActivity?.replaceCurrentFragmentAndAddToBackStack(remoteAccessHelp2Fragment, R.id.remote_authentication_dialog_root, RemoteAccessHelp2Fragment::class.java.name, false)
            }
        }
    }

    /**
     * Replaces any previously registered listener, since only one is kept.
     */
    fun setListener(listener: RemoteAuthenticationFragmentListener) {
        Logger.i(LOG_TAG, "Register a new listener for the RemoteAuthenticationFragment: $listener")
        this.remoteAuthenticationFragmentListener = listener
    }

    private fun notifyValidationToListener() {
        trackingManager.trackEvent(TrackingEvent.REMOTE_LOGIN)
        // With no registered listener, the event is still tracked but nothing else happens.
        remoteAuthenticationFragmentListener?.onOk()
    }


    // -------------------------------------------------------------------------------------------------
    //  Inner type(s)
    // -------------------------------------------------------------------------------------------------

    interface RemoteAuthenticationFragmentListener {
        /**
         * Called when the user validates the screen, after the login event has been tracked.
         */
        fun onOk()
    }

}
