package com.orange.mylivebox.fr.gui.wifi

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.FromDashboard
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** The box's Wi-Fi name and key changed from the settings screen, shared by QR code. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "+xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WiFiSettingsTest : FromDashboard() {

    /** The dashboard's [entry]: the Wi-Fi settings or the key's sharing. */
    private fun open(entry: Int = R.string.dashboard__wifi_settings): FragmentActivity {
        assertTrue(host.runUntil { host.click(host.current.getString(entry)) })
        return host.waitFor<WiFiSettingsActivity>()!!
    }

    @Test
    fun newSsidAndKeyAreSavedOnTheBoxAndAShortKeyIsRefused() {
        val vap = host.box.vaps.values.first()
        open()
        assertTrue(host.runUntil { host.texts().contains(vap.ssid) && host.tap(R.id.wifi_settings__modify__button) })
        assertTrue(host.runUntil { host.type("MyHome", R.id.change_wifi_ssid_edittext) })
        assertTrue(host.type("1234567", R.id.change_wifi_password_edittext))
        assertTrue(host.tap(R.id.actionbar_done_button_layout))
        assertEquals(host.current.getString(R.string.wifi_advanced__password_edit_wrong_password_toast), ShadowToast.getTextOfLatestToast())

        assertTrue(host.type("NewKey-2024", R.id.change_wifi_password_edittext))
        assertTrue(host.tap(R.id.actionbar_done_button_layout))
        assertTrue(host.runUntil { host.click(host.current.getString(R.string.wifi_renaming__warning__dialog_ok_button)) })
        assertTrue(host.runUntil(30) { vap.ssid == "MyHome" })
        assertEquals("NewKey-2024", vap.key)
    }

    @Test
    fun qrCodeHoldsTheCurrentSsidAndKey() {
        val vap = host.box.vaps.values.first()
        val activity = open(R.string.dashboard__wifi_share_key)
        val qr = { activity.findViewById<ImageView>(R.id.wifi_sharing__android_qrcode_container)?.drawable as? BitmapDrawable }
        assertTrue(host.runUntil { qr() != null })
        val bitmap: Bitmap = qr()!!.bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
            mapOf(DecodeHintType.PURE_BARCODE to true)).text
        assertEquals("WIFI:S:${vap.ssid};T:WPA;P:${vap.key};;", text)
    }
}
