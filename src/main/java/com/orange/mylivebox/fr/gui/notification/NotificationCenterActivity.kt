/*
 * Shows the notification list screen. The adapter is bound in onCreate to a list the activity
 * owns, and each onResume refills that list from the injected notification center, then tells the
 * adapter to redraw. The adapter keeps the same ArrayList, so the list must be changed in place
 * and never reassigned. Row clicks come back through the listener and open the item's url either
 * in NotificationWebviewActivity or through an ACTION_VIEW intent. The side illustration is
 * rescaled after the left panel is measured, both at creation and after configuration changes.
 */
package com.orange.mylivebox.fr.gui.notification

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.notificationcenter.INotificationCenter
import com.orange.mylivebox.fr.process.notificationcenter.NotificationItem
import com.orange.mylivebox.fr.utils.afterMeasured
import com.orange.mylivebox.fr.utils.updateBackgroundImageScale
import javax.inject.Inject

class NotificationCenterActivity : AbstractGrdToothpickFragmentActivity() {

    @Inject
    lateinit var notificationsCenter: INotificationCenter
    private lateinit var everythingIsFineNotification: NotificationItem
    private lateinit var errorNotification: NotificationItem

    /**
     * This is declared before adapter on purpose. Kotlin runs property initializers top to bottom,
     * so moving it below adapter would hand the adapter a null listener.
     */
    private val onNotificationClickListener = object: NotificationCenterAdapter.IOnItemClickedListener {
        override fun onNotificationClicked(notificationItem: NotificationItem) {
            if (notificationItem.toWebview) {
                openWebview(notificationItem.url)
            } else {
                openBrowser(notificationItem.url)
            }
        }

    }
    /**
     * The adapter shares this list, so the in-place changes made in onResume reach it.
     */
    private var notificationItemList: ArrayList<NotificationItem> = ArrayList()
    private val adapter = NotificationCenterAdapter(this, notificationItemList, onNotificationClickListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.notification_center_activity_layout)

        setTitle(R.string.notification_center_title)

        // afterMeasured waits until the panel has been laid out, so the rescale reads its real
        // height.
        findViewById<ConstraintLayout>(R.id.left_panel)?.afterMeasured {
            updateBackgroundImageScale()
        }

        // These fixed rows replace real notifications when there are none or when they cannot be
        // read. They are built here because getString needs the activity to be created.
        everythingIsFineNotification = NotificationItem(null, getString(R.string.notification_center_item_empty_title), getString(R.string.notification_center_item_empty_subtitle))
        errorNotification = NotificationItem(null, getString(R.string.notification_center_item_error_title), getString(R.string.notification_center_item_error_subtitle))

        findViewById<RecyclerView>(R.id.notification_activity_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.notification_activity_list).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        showScreenRef("NOC_01")
        // onResume runs every time the screen comes back, so clearing first stops rows from piling
        // up. With two notifications the list ends as those two; with an empty list it holds only
        // everythingIsFineNotification.
        notificationItemList.clear()
        if (!notificationsCenter.getNotifications().isNullOrEmpty()) {
            notificationItemList.addAll(notificationsCenter.getNotifications()!!)
        } else if (notificationsCenter.getNotifications()?.isEmpty() == true) {
            notificationItemList.add(everythingIsFineNotification)
        } else {
            // A null list means the notifications could not be retrieved
            notificationItemList.add(errorNotification)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        findViewById<ConstraintLayout>(R.id.left_panel)?.afterMeasured {
            updateBackgroundImageScale()
        }
    }

    private fun updateBackgroundImageScale() {
        // A missing left panel passes a height of 0.
        findViewById<ImageView>(R.id.notification_activity_list_illu)?.let { it.updateBackgroundImageScale(this, isRunningOnTablet, findViewById<ConstraintLayout>(R.id.left_panel)?.height?:0) }
    }
    private fun openWebview(url: String?) {
        val intent = Intent(this, NotificationWebviewActivity::class.java)
        intent.putExtra(NotificationWebviewActivity.PARAM_NOTIFICATION_URL, url)
        startActivity(intent)
    }

    private fun openBrowser(url: String?) {
        // The adapter sets a click listener only when url is not blank, so clicks reach here with
        // a non-null url.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
