// For the screen tests: the host's run with the main looper's clock moving faster.
package com.orange.mylivebox.fr.gui

import android.os.Looper
import com.orange.mylivebox.fr.AppHost
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** [AppHost.runUntil] with the main looper's clock moving on, so delayed posts and layout passes run. */
fun AppHost.runTimed(seconds: Int = 20, done: () -> Boolean): Boolean =
        runUntil(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); done() }

/** The tests of a class that each start the app to the dashboard. */
abstract class FromDashboard {
    protected val host = AppHost()

    @org.junit.Before
    fun toDashboard() = org.junit.Assert.assertTrue(host.launch().toDashboard(90) != null)

    @org.junit.After
    fun stop() = host.stop()
}
