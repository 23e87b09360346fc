package com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers

import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import org.json.JSONObject
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class Livebox3Step5ServicesParserTest {

    @Test
    fun wanStatusWithoutDataOrWithErrorsIsRejected() {
        assertThrows(ParsingException::class.java) {
            Livebox3Step5ServicesParser.getWanStatus(JSONObject("""{"status":true}"""))
        }
        assertThrows(Step4ParserException::class.java) {
            Livebox3Step5ServicesParser.getWanStatus(JSONObject("""{"status":null,"errors":[{"error":13,"description":"Permission denied"}]}"""))
        }
    }

    @Test
    fun remoteAccessUserListErrorWithoutStatusIsReportedAsTheBoxError() {
        assertThrows(Step4ParserException::class.java) {
            Livebox3Step5RemoteAccessParser.getUserList(JSONObject("""{"errors":[{"error":13,"description":"Permission denied"}]}"""))
        }
    }
}
