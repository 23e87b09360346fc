package me.garrera.garrera

import android.view.View
import me.garrera.garrera.network.socketManager.LogsToServerSender
import me.garrera.garrera.utils.LogLevel

internal object ScreenSharedEndClick : View.OnClickListener {
    override fun onClick(view: View?) {
        // The meeting ends first; the log after it needs GarreRa.context to still hold a context,
        // or the !! throws.
        GarreRa.endMeetingButtonPressed()
        GarreRa.networkManager.sendSdkLog(
            LogLevel.DEBUG.value,
            mapOf("logBody" to "GarreRa user set session played:"),
            GarreRa.context!!.get()!!
        )
        LogsToServerSender.sendEventLogVideoResumed()
    }
}
