// The start command (README): the app started from its launcher on the host, each screen's texts printed.
package com.orange.mylivebox.fr

import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class Start {
    @Test
    fun start() {
        val host = AppHost().launch()
        var shown = ""
        val reached = host.runUntil(Integer.getInteger("start.seconds", 60)) {
            val screen = host.current.javaClass.simpleName + ": " + host.texts().joinToString(" | ")
            if (screen != shown) println(screen.also { shown = it })
            host.current is DashboardActivity && host.texts().isNotEmpty()
        }
        host.stop()
        assertTrue("the dashboard was not reached", reached)
    }
}
