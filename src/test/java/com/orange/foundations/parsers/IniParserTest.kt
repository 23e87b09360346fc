package com.orange.foundations.parsers

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IniParserTest {

    @Test
    fun lastLineWithoutLineBreakIsStored() {
        val parser = IniParser()
        parser.parse("CONFIG_VERSION_NAME_MAJOR=\"5.1\"\nBUILD_HARDWARE=sagem-fast5350")
        assertEquals("\"5.1\"", parser.getProperty("CONFIG_VERSION_NAME_MAJOR"))
        assertEquals("sagem-fast5350", parser.getProperty("BUILD_HARDWARE"))
    }
}
