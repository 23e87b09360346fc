package com.orange.mylivebox.fr.gui.wifi

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.orange.grd.monitor.IMonitor
import com.orange.grd.monitor.MonitoredValueId
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.wifi.dialogs.InformWiFiScheduleFailed
import com.orange.mylivebox.fr.gui.wifi.dialogs.WiFiShutdownConfirmDialog
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController
import javax.inject.Inject

/**
 * Wi-Fi restriction settings opened from the Wi-Fi diagnosis: Wi-Fi always on, on the weekly
 * schedule, or off now. The current choice is read from the monitor.
 */
class WifiRestrictionConfigActivity : AbstractGrdToothpickFragmentActivity() {

    @Inject
    lateinit var monitorInstance: IMonitor

    @Inject
    lateinit var liveboxAuthenticationController: LiveboxAuthenticationController

    private val mProgressDialog = GrdProgressDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_restriction_config_activity)
        setTitle(R.string.wifi_restriction_title)
        mProgressDialog.setMessageResource(R.string.dialog_progress__message__label)
        findViewById<View>(R.id.wifi_restriction_config_always_allowed).setOnClickListener { allowWifi() }
        // A box still on its default password asks for a new one before the schedule opens.
        findViewById<View>(R.id.wifi_restriction_config_planned_restriction).setOnClickListener(getLiveboxPasswordUpdateOnClickListenerDecorator(
                liveboxAuthenticationController.isCurrentSessionPasswordDefault(),
                View.OnClickListener { startActivity(Intent(this, WiFiScheduleActivity::class.java)) }, this, 0))
        findViewById<View>(R.id.wifi_restriction_config_always_forbidden).setOnClickListener { confirmShutdown() }
    }

    override fun onResume() {
        super.onResume()
        val schedule = monitorInstance.getData(MonitoredValueId.VALUE_ID_WIFI_SCHEDULE)?.value as? ILiveboxSchedule
        val wifi = monitorInstance.getData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)?.value as? LiveboxWifiInfosList
        val selected = when {
            wifi?.getWifiStatus() == LiveboxServiceStatus.UNAVAILABLE -> R.id.wifi_restriction_config_always_forbidden
            schedule?.isAccessScheduled == true -> R.id.wifi_restriction_config_planned_restriction
            else -> R.id.wifi_restriction_config_always_allowed
        }
        for (id in intArrayOf(R.id.wifi_restriction_config_always_allowed, R.id.wifi_restriction_config_planned_restriction,
                R.id.wifi_restriction_config_always_forbidden)) findViewById<View>(id).isSelected = id == selected
    }

    /** Turns the Wi-Fi on, then drops the schedule, so that it stays on. */
    private fun allowWifi() {
        val livebox = mConnectivityInstance.getLivebox() ?: return
        mProgressDialog.show(supportFragmentManager, GrdProgressDialog::class.java.name)
        submit(livebox.changeWiFiState(true)) { on ->
            if (on) submit(livebox.enableWiFi()) { done(it) } else done(false)
        }
    }

    private fun <T> submit(request: ILiveboxRequest<T>, then: (Boolean) -> Unit) {
        request.setListener(object : ILiveboxRequestListener<T> {
            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<T>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                if (request.isFinished) then(request.hasSucceeded())
            }

            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<T>, progression: Int) {}
        })
        if (!request.isReady || mConnectivityInstance.getLivebox()?.submitRequest(request) != true) then(false)
    }

    private fun done(succeeded: Boolean) = runOnUiThread {
        if (isFinishing) return@runOnUiThread
        mProgressDialog.dismiss()
        if (succeeded) {
            monitorInstance.refresh()
            finish()
        } else {
            InformWiFiScheduleFailed().show(supportFragmentManager, InformWiFiScheduleFailed::class.java.name)
        }
    }

    private fun confirmShutdown() {
        val dialog = WiFiShutdownConfirmDialog()
        dialog.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
            override fun onOk() {
                startActivity(Intent(this@WifiRestrictionConfigActivity, WiFiShutdownActivity::class.java))
                finish()
            }

            override fun onCancel() {}
        })
        dialog.show(supportFragmentManager, WiFiShutdownConfirmDialog::class.java.name)
    }
}
