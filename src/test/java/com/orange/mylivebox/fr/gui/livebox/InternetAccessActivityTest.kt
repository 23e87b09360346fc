package com.orange.mylivebox.fr.gui.livebox

import android.graphics.Matrix
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.orange.grd.servicestatusaggregator.GrdServiceStatus
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregator
import com.orange.grd.servicestatusaggregator.ServiceId
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.map.MapActivity
import com.orange.mylivebox.fr.gui.map.view.ZoomLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import toothpick.Toothpick

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class InternetAccessActivityTest {
    /** A finger put down and lifted at ([x], [y]) in the window, at time [at]: the screen's own touch path. */
    private fun touch(host: AppHost, x: Float, y: Float, at: Long = SystemClock.uptimeMillis()) =
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { host.current.window.decorView.dispatchTouchEvent(MotionEvent.obtain(at, at, it, x, y, 0)) }

    // Drawn with real text metrics: the item's speed sublabel then sits above its icon, as on a device.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun showsTheBoxAndLineThenTurnsIpv6Off() {
        val host = AppHost()
        try {
            // The dashboard's map: a new user first gets its tutorial over the map and, once the box's Internet
            // state is known again (the map reads it as its tutorial closes), closes it.
            assertTrue(host.toDashboard(150) != null && host.tap(R.id.dashboard_map))
            val services = Toothpick.openScope(RuntimeEnvironment.getApplication()).getInstance(IServiceStatusAggregator::class.java)
            assertTrue(host.runUntil(40) { host.current is MapActivity
                    && services.getServiceStatus(ServiceId.SERVICE_ID_INTERNET)?.value.let { it != null && it != GrdServiceStatus.UNKNOWN }
                    && host.tap(R.id.tuto2_close_button) })
            // The map ends its opening zoomed in on the box. The map's items take taps only through its gestures: a double
            // tap shows the whole map, then the user taps the Internet item (the one icon that takes taps) where it is drawn.
            val zoom = host.current.findViewById<ZoomLayout>(R.id.map_container)
            fun scale() = FloatArray(9).also(zoom.zoomMatrix::getValues)[Matrix.MSCALE_X]
            assertTrue(host.runUntil { scale() == 3f })
            SystemClock.uptimeMillis().let { touch(host, zoom.width / 2f, zoom.height / 2f, it); touch(host, zoom.width / 2f, zoom.height / 2f, it + 100) }
            assertTrue(host.runUntil { scale() == 0.5f })
            val wan = host.views().single { it.id == R.id.map_item_icon && it.hasOnClickListeners() }
            val map = zoom.getChildAt(0)
            val item = wan.parent as View
            val point = floatArrayOf(map.left + item.left + wan.left + wan.width / 2f, map.top + item.top + wan.top + wan.height / 2f)
            zoom.zoomMatrix.mapPoints(point)
            val origin = IntArray(2).also(zoom::getLocationInWindow)
            touch(host, origin[0] + point[0], origin[1] + point[1])
            val screen = host.waitFor<InternetAccessActivity>()!!
            assertTrue(host.texts().toString(), host.runUntil {
                host.texts().let { t -> t.any { "BoxMaker" in it } && host.box.softwareVersion in t && host.box.wanIp in t }
            })
            val ipv6 = screen.findViewById<SwitchCompat>(R.id.livebox_details__ipv6_feature_activation)
            assertTrue(host.runUntil { ipv6.isChecked && ipv6.isEnabled && host.tap(R.id.livebox_details__ipv6_feature_activation) })
            assertTrue(host.runUntil { !host.box.ipv6 && ipv6.isEnabled && !ipv6.isChecked })
            // Turned on again, the box's prefix shows once the box gives it, and the switch takes taps again.
            assertTrue(host.tap(R.id.livebox_details__ipv6_feature_activation))
            assertTrue(host.runUntil(30) { host.box.ipv6 && ipv6.isEnabled && ipv6.isChecked && host.box.ipv6Prefix in host.texts() })
        } finally {
            host.stop()
        }
    }
}
