package com.orange.grd.servicestatusaggregator.impl

import android.app.Application
import com.orange.grd.monitor.MonitoredValueId
import com.orange.grd.monitor.impl.Monitor
import com.orange.grd.servicestatusaggregator.GrdServiceStatus
import com.orange.grd.servicestatusaggregator.ServiceId
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError.NO_ERROR
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServiceStatusAggregatorTest {

    /** A collaborator that knows nothing: no box, no customer info, no forced diagnosis. */
    private inline fun <reified T> none(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ ->
        if (m.returnType == java.lang.Boolean.TYPE) false else null
    } as T

    @Test
    fun wanLinkDownMakesInternetVoipAndTvUnavailable() {
        val monitor = Monitor()
        val aggregator = ServiceStatusAggregator().apply {
            mMonitorInstance = monitor
            mConnectivityInstance = none(); mIdentity = none(); mDeviceDetection = none(); mStorage = none(); mAppConfiguration = none()
        }
        monitor.getMonitoredValueEntry(MonitoredValueId.VALUE_ID_PPP_LOGIN).updateValue("user@isp", NO_ERROR)
        val wan = monitor.getMonitoredValueEntry(MonitoredValueId.VALUE_ID_WAN_INFO)
        wan.updateValue(LiveboxWanInfo(wanState = LiveboxServiceStatus.UNAVAILABLE, linkState = LiveboxWanLinkStatus.DOWN), NO_ERROR)

        aggregator.onValueChanged(wan)

        for (id in listOf(ServiceId.SERVICE_ID_INTERNET, ServiceId.SERVICE_ID_VOIP, ServiceId.SERVICE_ID_TV)) {
            assertEquals(id.name, GrdServiceStatus.UNAVAILABLE, aggregator.getServiceStatus(id)?.value)
        }
        assertEquals(GrdServiceStatus.UNAVAILABLE, aggregator.liveboxServicesStatus)
    }
}
