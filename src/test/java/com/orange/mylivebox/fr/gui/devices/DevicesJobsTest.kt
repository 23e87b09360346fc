package com.orange.mylivebox.fr.gui.devices

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import com.orange.mylivebox.fr.gui.map.MapActivity
import com.orange.mylivebox.fr.gui.map.view.MapView
import com.orange.mylivebox.fr.gui.map.view.ZoomLayout
import com.orange.mylivebox.fr.process.map.MapTemplate
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.mylivebox.fr.gui.traffic.DataTrafficActivity
import com.orange.mylivebox.fr.gui.traffic.view.TrafficLineChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import com.orange.grd.devicedetection.IDeviceDetection
import org.robolectric.shadows.ShadowToast
import stubs.box.BoxServer
import toothpick.Toothpick

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DevicesJobsTest {
    private lateinit var host: AppHost

    private fun tap(id: Int) = host.tap(id)

    private fun tap(text: String) = host.click(text)

    @Before
    fun start() {
        host = AppHost()
        assertTrue("dashboard", host.toDashboard(90) != null)
    }

    // The app's modules stop too, so their timers do not poll this test's stand-ins during the next tests.
    @After
    fun stop() {
        host.stop()
    }

    /** From the dashboard: the device list, scrolled down until [name] and [listed] have shown, then the row showing [name]. */
    private fun details(name: String, listed: List<String> = emptyList()) {
        assertTrue(host.runUntil { tap(R.id.dashboard_devices) })
        val seen = HashSet<String>()
        assertTrue(host.runUntil(30) { host.current is DeviceListActivity && seen.addAll(host.texts()).let { seen.containsAll(listed + name) }
                || host.scroll(R.id.devices_grid_list) && false })
        assertTrue(seen.toString(), host.runUntil { tap(name) || host.scroll(R.id.devices_grid_list, up = true) && false })
        assertTrue(host.runUntil(20) { host.current is DeviceDetailsActivity })
    }

    private fun boxName(key: String) = host.box.devices.firstOrNull { it.key == key }?.name

    @Test
    fun listShowsTheBoxDevicesTypedByTheCartography() {
        details("Laptop-Camille", listOf("Phone-Alex", "Old-Tablet"))
        val detection = Toothpick.openScope(host.current.application).getInstance(IDeviceDetection::class.java)
        assertTrue(host.backend.topologies.isNotEmpty() && detection.getDeviceWithId("B0:00:00:00:00:01")?.cartoNode != null)
    }

    // A wired device's details give its Ethernet link, as the box reports it, and no Wi-Fi signal.
    @Test
    fun wiredDeviceDetailsShowItsEthernetLink() {
        val detection = Toothpick.openScope(host.current.application).getInstance(IDeviceDetection::class.java)
        assertTrue(host.runUntil(30) { detection.getDeviceWithId("B0:00:00:00:00:03")?.cartoNode != null })
        details("TV-Decoder")
        assertTrue(host.runUntil { tap(R.id.device_details_more_button) })
        val ethernet = host.current.getString(R.string.device_list__device_interface_ethernet__label)
        assertTrue(host.texts().toString(), host.runUntil { host.current is DeviceDetailsSubActivity && ethernet in host.texts() })
        assertTrue(host.texts().toString(), host.texts().none { it.endsWith(" dBm)") })
    }

    private fun edit(name: String, newName: String) {
        details(name)
        assertTrue(host.runUntil { tap(R.id.device_details_edit_button) })
        // The name field, then the toolbar's valid icon, once the changed name enables it.
        assertTrue(host.runUntil { host.current is DeviceEditActivity && host.views().any { it is EditText && it.text.toString() == name } })
        assertTrue(host.runUntil { host.type(newName) })
        assertTrue(host.runUntil { tap(R.id.grd_toolbar_valid_icon) })
    }

    @Test
    fun renameReadsBackRenamedAndAnEmptyNameIsRefused() {
        edit("Laptop-Camille", "Kitchen-PC")
        assertTrue(host.runUntil(20) { boxName("B0:00:00:00:00:01") == "Kitchen-PC" })
        // Back to the dashboard.
        assertTrue(host.runUntil { host.current is DashboardActivity || host.back().let { false } })
        edit("Phone-Alex", "")
        host.runUntil(3) { false }
        assertEquals("Phone-Alex", boxName("B0:00:00:00:00:02"))
    }

    @Test
    fun forgettingAnOfflineDeviceRemovesIt() {
        details("Old-Tablet")
        assertTrue(host.runUntil { tap(R.id.device_details_delete_button) })
        assertTrue(host.runUntil { tap(host.current.getString(R.string.delete__dialog_confirm_button__label)) })
        assertTrue(host.runUntil(20) { boxName("B0:00:00:00:00:04") == null && host.current !is DeviceDetailsActivity })
    }

    @Test
    fun blockingADeviceStoresItsScheduleInTheBoxAndShowsIt() {
        details("TV-Decoder")
        assertTrue(host.runUntil { tap(R.id.device_details_restriction_button) })
        // the switch reads "allowed" once the device's restriction is known; the user turns it off
        assertTrue(host.runUntil { host.current is DeviceInternetRestrictionConfigActivity
                && host.current.findViewById<android.widget.CompoundButton>(R.id.device_internet_restriction_allow_spinner)?.isChecked == true
                && tap(R.id.device_internet_restriction_allow_spinner) })
        assertTrue(host.runUntil { tap(host.current.getString(R.string.ask_device_forbid_confirm__ok_button)) })
        assertTrue(host.runUntil(20) { host.box.schedules.keys.any { it.startsWith("ToD:") && it.endsWith("B0:00:00:00:00:03") } })
        // back, once the screen's "please wait" has gone
        assertTrue(host.runUntil(20) { host.current is DeviceDetailsActivity || host.back().let { false } })
        val text = host.current.getString(R.string.device_details_restriction_forbidden)
        assertTrue(host.texts().toString(), host.runUntil(20) { host.current is DeviceDetailsActivity && host.texts().contains(text) })
    }

    @Test
    fun ejectingTheUsbDriveRemovesItFromTheBox() {
        details("USB Key")
        assertTrue(host.runUntil { tap(R.id.device_details_eject_button) })
        assertTrue(host.runUntil(20) { boxName("usb-1") == null && ShadowToast.getTextOfLatestToast() == host.current.getString(R.string.device_details_eject_done) })
    }

    @Test
    fun installingAVoiceAssistantOpensItsStorePage() {
        assertTrue(host.runUntil { tap(R.id.dashboard_install) })
        val label = host.current.getString(R.string.device_install_djingo_label)
        assertTrue(host.runUntil { host.current is DeviceInstallActivity && host.texts().contains(label) })
        assertTrue(host.runUntil { tap(label) })
        assertTrue(shadowOf(host.current.application).nextStartedActivity.dataString!!.contains("com.orange.djingo.app"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun mapOpensWithTheBoxAndItsDevices() {
        // Eight devices on line: every device slot of the map is taken.
        host.box.devices.addAll(listOf(BoxServer.ip("Printer-Office", "Printer", "B0:00:00:00:00:05", "192.168.1.14", "eth2", true),
                BoxServer.ip("Desk-PC", "Desktop", "B0:00:00:00:00:06", "192.168.1.15", "eth3", true),
                BoxServer.ip("Game-Console", "Game console", "B0:00:00:00:00:07", "192.168.1.16", "wl0", true),
                BoxServer.ip("Living-TV", "TV", "B0:00:00:00:00:08", "192.168.1.17", "wl0", true),
                BoxServer.ip("Work-Laptop", "Laptop", "B0:00:00:00:00:09", "192.168.1.18", "wl0", true)))
        assertTrue(host.tap(R.id.dashboard_map))
        // The map's tutorial holds its updates until the user closes it: its five steps with Next, then the last step's button.
        assertTrue(host.runUntil(40) { host.current is MapActivity && "1/5" in host.texts() })
        for (step in 2..5) assertTrue(host.runUntil { host.tap(R.id.tuto2_next_button) } && host.runUntil { "$step/5" in host.texts() })
        assertTrue(host.click(host.current.getString(R.string.map_tutorial_got_it)))
        // Labels hide at the first zoom level, so hidden ones count too.
        fun labels(v: View): List<String> = (v as? TextView)?.let { listOf(it.text.toString()) }
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { labels(g.getChildAt(it)) } } ?: emptyList()
        assertTrue(host.runUntil(60) { labels(host.current.window.decorView).containsAll(listOf("Laptop-Camille", "TV-Decoder", "Work-Laptop")) })
        // Each shown item's icon by its label, with its bounds on the map.
        val map = host.views().filterIsInstance<MapView>().single()
        val items = (0 until map.childCount).map(map::getChildAt).filter { it.visibility == View.VISIBLE }
        val icons = items.associate { it.findViewById<TextView>(R.id.map_item_label).text.toString() to it.findViewById<ImageView>(R.id.map_item_icon) }
        fun bounds(icon: View) = (icon.parent as View).let { Rect(it.left + icon.left, it.top + icon.top, it.left + icon.right, it.top + icon.bottom) }
        // Every device link of the template ends at the centre of the box's icon.
        val template = MapTemplate.getMapTemplateFromJson(map.context, R.raw.map_template)!!
        val slots = ArrayList<MapTemplate.DevicePosition>()
        while (true) slots.add(template.getNextDevicePosition(slots, false, false) ?: break)
        val box = bounds(icons.getValue(host.box.vaps.values.first().ssid))
        assertEquals(setOf(Point(box.centerX(), box.centerY())), slots.map { Point(it.link!!.linkPoints!!.last().x.dp2px, it.link!!.linkPoints!!.last().y.dp2px) }.toSet())
        // The box, the Internet item and eight devices: no item's square (its icon at the centre) overlaps another.
        val all = items.map { Rect(it.left, it.top, it.right, it.bottom) }
        assertEquals(10, all.size)
        assertTrue(icons.keys.toString(), all.indices.all { i -> (i + 1 until all.size).none { Rect.intersects(all[i], all[it]) } })
        // A laptop, a phone, a printer and a TV decoder show four different icons, in four colours (drawn at the icon's centre).
        val four = listOf("Laptop-Camille", "Phone-Alex", "Printer-Office", "TV-Decoder").map(icons::getValue)
        assertEquals(4, four.map { shadowOf(it.drawable).createdFromResId }.toSet().size)
        assertEquals(4, four.map { i -> Bitmap.createBitmap(i.width, i.height, Bitmap.Config.ARGB_8888).also { i.draw(Canvas(it)) }.getPixel(i.width / 2, i.height / 2) }.toSet().size)
        // Once the map's opening zooms have run (the last one to 3x), the box and a device are in the map's part of the screen
        // (between the toolbar and the control panel), each icon taken through the zoom layout's matrix; the Internet item's
        // link to the box is drawn where it crosses the screen. On this visit, and again after back and a second visit.
        fun seen() {
            val screen = host.current
            val zoom = screen.findViewById<ZoomLayout>(R.id.map_container)
            assertTrue(host.runUntil(60) { FloatArray(9).also(zoom.zoomMatrix::getValues)[Matrix.MSCALE_X] == 3f && (zoom.getChildAt(0) as MapView).childCount == 10 })
            val mapView = zoom.getChildAt(0) as MapView
            fun at(v: View) = IntArray(2).also(v::getLocationOnScreen)
            fun drawn(icon: View) = (icon.parent as View).let { item -> RectF(0f, 0f, icon.width.toFloat(), icon.height.toFloat()).apply {
                offset((mapView.left + item.left + icon.left).toFloat(), (mapView.top + item.top + icon.top).toFloat())
                zoom.zoomMatrix.mapRect(this)
                offset(at(zoom)[0].toFloat(), at(zoom)[1].toFloat()) } }
            val toolbar = screen.findViewById<View>(R.id.grd_common__toolbar__id)
            val area = RectF(at(zoom)[0].toFloat(), (at(toolbar)[1] + toolbar.height).toFloat(), (at(zoom)[0] + zoom.width).toFloat(),
                    at(screen.findViewById(R.id.map_control_panel_layout))[1].toFloat())
            val shown = (0 until mapView.childCount).map { mapView.getChildAt(it).findViewById<ImageView>(R.id.map_item_icon) }
                    .groupBy { shadowOf(it.drawable).createdFromResId }
            val box = drawn(shown.getValue(R.drawable.map_item_livebox).single())
            assertTrue("$box in $area", area.contains(box))
            assertTrue(shown.filterKeys { it != R.drawable.map_item_livebox && it != R.drawable.map_item_wan }.values.flatten().any { area.contains(drawn(it)) })
            val wan = drawn(shown.getValue(R.drawable.map_item_wan).single())
            val x = (maxOf(wan.right, area.left) + box.left) / 2
            assertTrue(x < box.left)
            val y = wan.centerY() + (box.centerY() - wan.centerY()) * (x - wan.centerX()) / (box.centerX() - wan.centerX())
            val pixel = screen.window.decorView.let { d -> Bitmap.createBitmap(d.width, d.height, Bitmap.Config.ARGB_8888).also { d.draw(Canvas(it)) } }.getPixel(x.toInt(), y.toInt())
            assertTrue(Integer.toHexString(pixel), Color.red(pixel) < 64 && Color.green(pixel) < 64 && Color.blue(pixel) < 64)
            // The map takes the user's touches once its opening has ended: a double tap in the middle of its part of the screen
            // (touches sent to the window) shows the whole map at 0.5x.
            SystemClock.uptimeMillis().let { t -> listOf(t, t + 100).forEach { at -> listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(at, at, it, area.centerX(), area.centerY(), 0)) } } }
            assertTrue(host.runUntil { FloatArray(9).also(zoom.zoomMatrix::getValues)[Matrix.MSCALE_X] == 0.5f })
        }
        seen()
        host.back()
        assertTrue(host.runUntil(20) { host.current is DashboardActivity && host.tap(R.id.dashboard_map) })
        assertTrue(host.runUntil(20) { host.current is MapActivity })
        seen()
    }

    @Test
    fun mapTutorialOpensWithNoDeviceOnLine() {
        // No Wi-Fi or wired device on line: the map's tutorial goes through its steps without a device step.
        host.box.devices.removeIf { it.kind == "ip" }
        val detection = Toothpick.openScope(host.current.application).getInstance(IDeviceDetection::class.java)
        assertTrue(host.runUntil(60) { (1..3).all { detection.getDeviceWithId("B0:00:00:00:00:0$it")?.isConnected != true } })
        assertTrue(host.tap(R.id.dashboard_map))
        assertTrue(host.runUntil(40) { host.current is MapActivity && host.texts().any { it.matches(Regex("1/\\d+")) } })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun trafficScreenPlotsTheBoxReadings() {
        host.box.upSince -= 86_400_000
        details("Laptop-Camille")
        assertTrue(host.runUntil { tap(R.id.device_details_traffic_button) })
        assertTrue(host.runUntil { host.current is DataTrafficActivity })
        // The current page's total (all traffic, the box's WAN interface) is not zero.
        fun speed(v: View?) = v?.findViewById<TextView>(R.id.data_traffic_real_value)?.takeIf { it.isShown }?.text
                ?.takeWhile { it.isDigit() || it == '.' || it == ',' }?.toString()?.replace(',', '.')?.toDoubleOrNull() ?: 0.0
        assertTrue(host.runUntil(60) { speed(host.current.findViewById(R.id.data_traffic_sublayout_current_blue)) > 0 })
        // Both gauges (the device's and all traffic) show their value on screen, drawn in a dark colour on the light page.
        fun drawn(gauge: Int) = host.current.findViewById<View>(gauge).findViewById<TextView>(R.id.data_traffic_real_value).let { v -> host.onScreen(v)
                && Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }.let { b -> IntArray(b.width * b.height)
                .also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }.any { Color.alpha(it) == 255 && Color.red(it) + Color.green(it) + Color.blue(it) < 384 } } }
        assertTrue(drawn(R.id.data_traffic_sublayout_current_green) && drawn(R.id.data_traffic_sublayout_current_blue))
        // The history tab draws the chart.
        assertTrue(host.runUntil { tap(host.current.getString(R.string.data_traffic__tab_history)) })
        fun charts(v: View): List<TrafficLineChart> = (v as? TrafficLineChart)?.let { listOf(it) }
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { charts(g.getChildAt(it)) } } ?: emptyList()
        assertTrue(host.runUntil(60) { charts(host.current.window.decorView).any { c -> (c.data?.entryCount ?: 0) > 0 } })
    }
}
