package com.orange.mylivebox.fr.gui.wifi.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestStatus
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.wifi.WiFiShutdownActivity
import com.orange.mylivebox.fr.gui.wifi.dialogs.WiFiShutdownFailedMessageDialog
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger
import javax.inject.Inject

/**
 * This abstract class represents the fragment to switch off the Wi-Fi.
 */
abstract class AbstractWiFiShutdownFragment : AbstractToothpickFragment() {

    @Inject
    lateinit var mConnectivityInstance: ILiveboxConnectivityManager

    @Inject
    lateinit var mAppConfiguration: IGrdConfiguration

    private var mActivity: WiFiShutdownActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.wifi_shutdown_fragment, container, false)
    }

    override fun onViewCreated(parView: View, parSavedInstanceState: Bundle?) {
        super.onViewCreated(parView, parSavedInstanceState)
        updatePicture()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // A host that is not a WiFiShutdownActivity makes this cast throw ClassCastException.
        mActivity = activity as WiFiShutdownActivity?
    }

    /**
     * This runs on every resume, so each return to the fragment submits a new request.
     */
    override fun onResume() {
        super.onResume()
        if (mActivity != null) {
            mActivity!!.showScreenRef(SCREEN_REF)
            val wifiSchedule = mActivity!!.wifiSchedule
            // The schedule request replaces the shutdown only when access is scheduled and the
            // daily schedule restricts Wi-Fi right now. A null schedule, or an unrestricted
            // moment, sends the shutdown instead.
            if (wifiSchedule != null && wifiSchedule.isAccessScheduled && wifiSchedule.dailySchedule.isRestrictedNow()) {
                // the Wi-Fi is currently restricted by its schedule: send the schedule request
                sendWiFiScheduleRequest(wifiSchedule)
            } else { // if the schedule isn't set we just need to launch the Wi-Fi shutdown request
                launchWiFiShutdownRequest()
            }
        } else {
            // With no attached activity, no screen reference is shown and the schedule is not
            // checked. The shutdown request is sent directly.
            launchWiFiShutdownRequest()
        }
    }

    override fun onDetach() {
        // The reference is cleared before super.onDetach(). A later onResume without an activity
        // takes the direct shutdown path.
        mActivity = null // release the activity reference
        super.onDetach()
    }

    /**
     * Abstract method to update the picture and the message
     */
    protected abstract fun updatePicture()

    /**
     * Method to launch the shutting down of the Wi-Fi
     */
    private fun launchWiFiShutdownRequest() {
        Logger.i(LOG_TAG, "entering")
        var isLaunched = false
        val livebox = mConnectivityInstance.livebox
        if (livebox != null) {
            val request = livebox.changeWiFiState(false)
            request.priority = 2
            request.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestStatusChange(
                    request: ILiveboxRequest<Boolean>,
                    newStatus: LiveboxRequestStatus
                ) {
                    // Only completion is logged. The request's outcome does not change the screen,
                    // so nothing is shown after a successful submission.
                    if (request.isFinished) {
                        Logger.w(LOG_TAG, "Wi-Fi shutdown launch finished")
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {}
            })
            // Short-circuit order matters: submitRequest is only called on a ready request. If
            // either check fails, isLaunched stays false.
            if (request.isReady && livebox.submitRequest(request)) {
                isLaunched = true
            }
        } else {
            Logger.w(LOG_TAG, "failure, no Livebox")
        }
        // isLaunched is true only when a Livebox exists and submission succeeded. A missing
        // Livebox therefore also ends in the error dialog.
        if (!isLaunched) {
            Logger.w(LOG_TAG, "Wi-Fi shutdown launch failed")
            dispErrDialog()
        } else {
            Logger.i(LOG_TAG, "successfully launched")
            // EASTER EGG code start
            if (mAppConfiguration.isInEasterEggMode) {
                Toast.makeText(activity, "EASTER EGG MODE: Wi-Fi shutdown request successfully launched", Toast.LENGTH_SHORT).show()
            }
            // EASTER EGG code end
        }
    }

    /**
     * Method to display an error dialog
     * This dialog informs that the WiFi shutdown request is failed
     */
    private fun dispErrDialog() {
        val dialog = WiFiShutdownFailedMessageDialog()
        // The tag is the dialog's class name, so the dialog can be found by that name in
        // parentFragmentManager.
        dialog.show(parentFragmentManager, WiFiShutdownFailedMessageDialog::class.java.name)
    }

    /**
     * Method to send the Wi-Fi schedule request if the Wi-Fi is indeed scheduled
     */
    private fun sendWiFiScheduleRequest(pWiFiSchedule: ILiveboxSchedule) {
        Logger.d(LOG_TAG, "entering")
        val livebox = mConnectivityInstance.livebox
        if (livebox != null) {
            // sending a schedule request
            val request = livebox.scheduleWiFi(pWiFiSchedule)
            request.setListener(object : ILiveboxRequestListener<Any?> {
                override fun onLiveboxRequestStatusChange(
                    request: ILiveboxRequest<Any?>,
                    newStatus: LiveboxRequestStatus
                ) {
                    if (request.isFinished) {
                        Logger.d(LOG_TAG, "sendWiFiScheduleRequest: request result arrived, the result is " + request.result)
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Any?>, progression: Int) {}
            })
            if (request.isReady && livebox.submitRequest(request)) {
                Logger.d(LOG_TAG, "sendWiFiScheduleRequest: request sent")
            } else {
                Logger.w(LOG_TAG, "sendWiFiScheduleRequest: request not sent")
                dispErrDialog()
            }
        } else {
            // Unlike the shutdown path, a missing Livebox here is only logged. No error dialog is
            // shown.
            Logger.w(LOG_TAG, "Livebox instance is null.")
        }
    }


    /**
     * Method to update common parts of the picture
     */
    protected fun updatePictureCommon() {
        // Picture & message
        val livebox = mConnectivityInstance.livebox
        // Without a Livebox the form factor is UNKNOWN, which keeps the Livebox 2 picture and
        // message below.
        val formFactor = livebox?.formFactor ?: LiveboxFormFactor.FORMFACTOR_UNKNOWN
        // note the default value for the message is the Livebox 2 one
        var pictureId = R.drawable.wifi_shutdown_livebox_2
        var messageLabelId = R.string.wifi_shutdown__message_livebox_2__label
        // the message differs if the Livebox is a Play.
        if (formFactor == LiveboxFormFactor.FORMFACTOR_3) {
            pictureId = R.drawable.wifi_shutdown_livebox_play
            messageLabelId = R.string.wifi_shutdown__message_livebox_play__label
        }

        // picture
        var view: View? = requireView().findViewById(R.id.wifi_shutdown__picture)
        // A missing view is skipped, but a view that is not an ImageView throws
        // ClassCastException.
        view?.apply {
            (this as ImageView).setImageResource(pictureId)
        }
        // the message is only updated when a context is available
        if (context != null) {
            // message
            view = requireView().findViewById(R.id.wifi_shutdown__message)
            view?.apply {
                (this as TextView).setBoldOrangeText(messageLabelId)
            }
        }
    }


    companion object {
        private const val SCREEN_REF = "W_20"

        internal val LOG_TAG = AbstractWiFiShutdownFragment::class.java.name
    }
}
