/*
 * Offers the user three ways to supply the Livebox key (QR code scan, the assistant, or typing it
 * by hand) and opens the matching screen. onViewCreated reads the selected Livebox type from the
 * injected configuration and whether the device has a camera, hides the options that do not apply,
 * and picks the help text. Only the buttons left visible get this fragment as click listener.
 * onClick records a tracking event, then swaps the next fragment into the connection frame layout.
 * onResume reports the screen reference and a tracking page chosen from the current diagnosis
 * service.
 */
package com.orange.wifiorange.ui.wifinetworks

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.orange.grd.diagnosis.IDiagnosisSequencer
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import javax.inject.Inject

/**
 * Description : This fragment is used to choose between QR Code scan, manual input of the Livebox's key and the assistant
 */
class HowToGetLiveboxKeyChoiceFragment : AbstractToothpickFragment(), View.OnClickListener {
    // View
    private var mHelpView: TextView? = null
    /**
     * Each separator is hidden together with its button, so removing an option leaves no stray
     * divider in the list.
     */
    private var mQrCodeSeparator: View? = null
    private var mQrCodeButton: View? = null
    private var mAssistantButton: View? = null
    private var mAssistantSeparator: View? = null
    private var mManualKeyButton: View? = null

    // Managers
    @Inject
    lateinit var mTrackingManager: ITrackingManager

    /**
     * Its selected Livebox type drives both the visible options and the help text chosen in
     * onViewCreated.
     */
    @Inject
    lateinit var mAppConfiguration: IGrdConfiguration

    //diagnosis sequencer
    @Inject
    lateinit var mDiagnosisSequencer: IDiagnosisSequencer

    // Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_how_to_get_livebox_key_choice, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The title is set only while a host activity is attached; with none, the call is skipped.
        val activity = activity
        activity?.setTitle(R.string.connection_title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // GUI
        mQrCodeButton = view.findViewById(R.id.fragment_how_to_get_livebox_key_choice_qr_code_button)
        mQrCodeSeparator = view.findViewById(R.id.fragment_how_to_get_livebox_key_choice_separator_2)
        mManualKeyButton = view.findViewById(R.id.fragment_how_to_get_livebox_key_choice_manual_key_button)
        mAssistantButton = view.findViewById(R.id.fragment_how_to_get_livebox_key_choice_assistant_button)
        mAssistantSeparator = view.findViewById(R.id.fragment_how_to_get_livebox_key_choice_separator_3)
        mHelpView = view.findViewById(R.id.fragment_how_to_get_livebox_key_choice_help)

        // Explanation view
        val explanationView: TextView = requireView().findViewById(R.id.fragment_how_to_get_livebox_key_choice_explanation)
        // Bold orange styling of the explanation comes from the shared setBoldOrangeText
        // extension, which takes a string resource.
        explanationView.setBoldOrangeText(R.string.choose_way_to_enter_livebox_key)

        // QR Code scan
        var helpViewResourceID: Int
        // The QR option is removed for LIVEBOX_2, or when there is no activity or no camera
        // feature. For example, an LB5 on a phone with a camera keeps the QR button, while a
        // LIVEBOX_2 loses it even with a camera.
        if (mAppConfiguration.seletectedLiveboxType == IGrdConfiguration.LiveboxType.LIVEBOX_2
                || activity?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA) != true) {
            mQrCodeSeparator?.visibility = View.GONE
            mQrCodeButton?.visibility = View.GONE
        } else {
            mQrCodeButton?.setOnClickListener(this)
        }

        // Every branch assigns helpViewResourceID, which is why the var can be declared without a
        // value above. For example, LIVEBOX_2 falls into else: its assistant stays visible and it
        // gets the lb2 help text.
        when(mAppConfiguration.seletectedLiveboxType){
            IGrdConfiguration.LiveboxType.LIVEBOX_LB5 -> {
                mAssistantSeparator?.visibility = View.GONE
                mAssistantButton?.visibility = View.GONE
                helpViewResourceID = R.string.choose_way_to_enter_livebox_key_help_lb4_fiber
            }
            IGrdConfiguration.LiveboxType.LIVEBOX_MIB4,
            IGrdConfiguration.LiveboxType.LIVEBOX_PLAY,
            IGrdConfiguration.LiveboxType.FIBERBOX -> {
                mAssistantSeparator?.visibility = View.GONE
                mAssistantButton?.visibility = View.GONE
                helpViewResourceID = R.string.choose_way_to_enter_livebox_key_help
            }
            else -> {
                // Only this branch attaches the assistant listener, so hidden assistant buttons
                // never receive clicks.
                mAssistantButton?.setOnClickListener(this)
                helpViewResourceID = R.string.choose_way_to_enter_livebox_key_help_lb2
            }
        }

        // Manual key input
        mManualKeyButton?.setOnClickListener(this)

        // Help view
        mHelpView?.run { setBoldOrangeText(helpViewResourceID) }
    }

    override fun onResume() {
        super.onResume()
        val activity = activity as? AbstractGrdToothpickFragmentActivity
        // The cast is safe-checked, so a host that is not an AbstractGrdToothpickFragmentActivity
        // simply shows no screen reference.
        activity?.showScreenRef("W_09")

        // Tracking
        if(mDiagnosisSequencer.currentServiceDiagnosis != null
                && mDiagnosisSequencer.currentServiceDiagnosis == IDiagnosisSequencer.ServiceDiagnosisID.FIRST_INSTALL_SERVICE_ID) {
            // Only the first-install diagnosis maps to the installation page. Any other service,
            // or no current service (null), is tracked as the general Wi-Fi connection page.
            mTrackingManager.track(TrackingPage.INSTALLATION_CONNEXION_WIFI)
        } else{
            mTrackingManager.track(TrackingPage.CONNEXION_WIFI)
        }


    }

    // OnClickListener
    override fun onClick(v: View) {
        // Parent activity
        val activity = activity
        // With no attached activity there is no fragment manager, so the click is ignored.
        if (activity != null) {
            val fragmentManager = activity.supportFragmentManager
            val fragment: AbstractToothpickFragment
            // Each branch tracks its event before the transaction. It then adds the transaction to
            // the back stack under this class's simple name, so Back returns to this choice
            // screen. Unknown view ids do nothing.
            when (v.id) {
                R.id.fragment_how_to_get_livebox_key_choice_qr_code_button -> {
                    mTrackingManager.trackEvent(TrackingEvent.CONNEXIONWIFI_WIFISCAN)
                    fragment = FirstTimeQRScanFragment()
                    fragmentManager.beginTransaction()
                            .replace(R.id.livebox_connection_frame_layout, fragment)
                            .addToBackStack(javaClass.simpleName)
                            .commit()
                }
                R.id.fragment_how_to_get_livebox_key_choice_assistant_button -> {
                    mTrackingManager.trackEvent(TrackingEvent.CONNEXIONWIFI_WIFIASSISTANT)
                    fragment = WelcomeInAssistantFragment()
                    fragmentManager.beginTransaction()
                            .replace(R.id.livebox_connection_frame_layout, fragment)
                            .addToBackStack(javaClass.simpleName)
                            .commit()

                }
                R.id.fragment_how_to_get_livebox_key_choice_manual_key_button -> {
                    mTrackingManager.trackEvent(TrackingEvent.CONNEXIONWIFI_WIFISAISIE)
                    // KEY_NEW asks the key input screen for a new key, rather than some other
                    // action on an existing one.
                    fragment = KeyInputFragment.newInstance(KeyInputFragment.Action.KEY_NEW)
                    fragmentManager.beginTransaction()
                            .replace(R.id.livebox_connection_frame_layout, fragment)
                            .addToBackStack(javaClass.simpleName)
                            .commit()

                }
                else -> {
                }
            }
        }
    }
}
