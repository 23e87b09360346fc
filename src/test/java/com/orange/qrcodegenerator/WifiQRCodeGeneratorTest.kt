package com.orange.qrcodegenerator

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 31: the QR code shown to share the Wi-Fi holds the network name and key. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WifiQRCodeGeneratorTest {

    @Test
    fun androidQrCodeCarriesSsidAndEscapedKey() {
        val bitmap = WifiQRCodeGenerator(RuntimeEnvironment.getApplication())
            .generateQRCodeForAndroid("Livebox-1234", "s3cr3t;key", LiveboxWiFiSecurityMode.WPA2_PSK_AES, WifiQRCodeGenerator.QRCodeSize.LARGE)
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))), mapOf(DecodeHintType.PURE_BARCODE to true)).text
        assertEquals("WIFI:S:Livebox-1234;T:WPA;P:s3cr3t\\;key;;", text)
    }
}
