// The user's part of the start, for the screen tests: the first-run tutorial, the consent screen, the box's admin password.
package com.orange.mylivebox.fr.gui

import android.os.Looper
import com.orange.mylivebox.fr.AppHost
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import org.robolectric.Shadows.shadowOf
import java.time.Duration

fun AppHost.reachDashboard(seconds: Int = 150): Boolean {
    launch()
    return runUntil(seconds) {
        click(current.getString(R.string.tutorial__start_button)) || click(current.getString(R.string.common_continue))
                || (texts().contains(current.getString(R.string.lb_credentials__message__label))
                && type(box.adminPassword) && click(current.getString(R.string.lb_credentials__positive__button)))
        current is DashboardActivity && texts().isNotEmpty()
    }
}

/** [AppHost.runUntil] with the main looper's clock moving on, so delayed posts and layout passes run. */
fun AppHost.runTimed(seconds: Int = 20, done: () -> Boolean): Boolean =
        runUntil(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); done() }
