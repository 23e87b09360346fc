package com.orange.liveboxmanager.business.liveboxes.mib4step1.parsers

import com.orange.liveboxmanager.business.datamodel.AirboxInfo.LBMAirboxState
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LiveboxMib4ServicesParserTest {

    // The 4G backup key's state: none plugged wins over its mode, a SIM not ready means not set up; no status, no state.
    @Test
    fun airboxStateFromTheBoxReply() {
        fun state(reply: String) = LiveboxMib4ServicesParser.getAirboxInformationFromJson(JSONObject(reply)).state
        assertEquals(LBMAirboxState.LBM_AIRBOX_STATE_NOT_DETECTED, state("""{"status":{"DongleDetected":false,"Mode":"backup"}}"""))
        assertEquals(LBMAirboxState.LBM_AIRBOX_STATE_NOT_CONFIGURED, state("""{"status":{"DongleDetected":true,"SIMStatus":"pin"}}"""))
        assertThrows(ParsingException::class.java) { state("""{"errors":[{"error":196618}]}""") }
    }
}
