package com.orange.mylivebox.fr.gui.livebox

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.orange.grd.servicestatusaggregator.GrdServiceStatus
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregator
import com.orange.grd.servicestatusaggregator.ServiceId
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.map.MapActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import toothpick.Toothpick

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class InternetAccessActivityTest {
    @Test
    fun showsTheBoxAndLineThenTurnsIpv6Off() {
        val host = AppHost()
        try {
            // The dashboard's map: a new user first gets its tutorial over the map and, once the box's Internet
            // state is known again (the map reads it as its tutorial closes), closes it; then taps the Internet
            // item (the one icon that takes taps).
            assertTrue(host.toDashboard(150)!!.findViewById<View>(R.id.dashboard_map).performClick())
            val services = Toothpick.openScope(RuntimeEnvironment.getApplication()).getInstance(IServiceStatusAggregator::class.java)
            assertTrue(host.runUntil(40) { host.current is MapActivity
                    && services.getServiceStatus(ServiceId.SERVICE_ID_INTERNET)?.value.let { it != null && it != GrdServiceStatus.UNKNOWN }
                    && host.views().any { it.id == R.id.tuto2_close_button && it.isShown && it.isEnabled && it.performClick() } })
            assertTrue(host.runUntil { host.views().none { it.id == R.id.tuto2_close_button }
                    && host.views().any { it.id == R.id.map_item_icon && it.hasOnClickListeners() && it.isShown && it.isEnabled && it.performClick() } })
            val screen = host.waitFor<InternetAccessActivity>()!!
            assertTrue(host.texts().toString(), host.runUntil {
                host.texts().let { t -> t.any { "BoxMaker" in it } && host.box.softwareVersion in t && host.box.wanIp in t }
            })
            val ipv6 = screen.findViewById<SwitchCompat>(R.id.livebox_details__ipv6_feature_activation)
            assertTrue(host.runUntil { ipv6.isChecked && ipv6.isEnabled })
            ipv6.performClick()
            assertTrue(host.runUntil { !host.box.ipv6 && ipv6.isEnabled && !ipv6.isChecked })
        } finally {
            host.stop()
        }
    }
}
