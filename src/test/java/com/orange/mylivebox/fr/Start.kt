// The start command (README): the app started from its launcher on the host, each screen's texts printed.
package com.orange.mylivebox.fr

import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class Start {
    @Test
    fun start() {
        val host = AppHost()
        val dashboard = try { host.toDashboard(Integer.getInteger("start.seconds", 60), print = true) } finally { host.stop() }
        assertNotNull("the dashboard was not reached", dashboard)
    }
}
