package com.orange.mylivebox.fr.process.wifi

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The key typed on the Wi-Fi settings screen is checked against the security mode. */
class WifiSecurityModeIdentifierTest {

    @Test
    fun wpaKeyNeedsEightBytesAndWepExactlyTwentySix() {
        assertFalse(WifiSecurityModeIdentifier.WPA2.seemsPasswordCorrect("1234567"))
        assertTrue(WifiSecurityModeIdentifier.WPA2.seemsPasswordCorrect("12345678"))
        assertFalse(WifiSecurityModeIdentifier.WEP_128.seemsPasswordCorrect("12345678"))
        assertTrue(WifiSecurityModeIdentifier.WEP_128.seemsPasswordCorrect("0123456789abcdef0123456789"))
    }
}
