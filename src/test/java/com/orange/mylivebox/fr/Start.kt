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
            // The user's part: the first-run tutorial, the consent screen, the box's admin password.
            host.click(host.current.getString(R.string.tutorial__start_button)) || host.click(host.current.getString(R.string.common_continue))
                    || (host.texts().contains(host.current.getString(R.string.lb_credentials__message__label))
                    && host.type(host.box.adminPassword) && host.click(host.current.getString(R.string.lb_credentials__positive__button)))
            host.current is DashboardActivity && host.texts().isNotEmpty()
        }
        host.stop()
        assertTrue("the dashboard was not reached", reached)
    }
}
