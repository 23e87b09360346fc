package com.orange.mylivebox.fr.gui.notification

import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.orange.mylivebox.fr.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NotificationCenterActivityTest {
    @Before
    fun device() { Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e7f") }

    // Notifications not retrieved: one error row; retrieved but none: the all-clear row.
    @Test
    fun showsErrorThenAllClear() {
        val controller = Robolectric.buildActivity(NotificationCenterActivity::class.java).setup()
        assertEquals("Notifications unavailable", firstTitle(controller.get()))
        controller.get().notificationsCenter.setNotifications(emptyList())
        controller.pause().resume()
        assertEquals("Everything is fine", firstTitle(controller.get()))
    }

    private fun firstTitle(a: NotificationCenterActivity): String {
        val list = a.findViewById<RecyclerView>(R.id.notification_activity_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        return list.getChildAt(0).findViewById<TextView>(R.id.notification_item_title).text.toString()
    }
}
