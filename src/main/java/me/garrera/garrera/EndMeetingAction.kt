/*
 * Turns off the screen-share appearance on the current activity's decor view and ignores its
 * Context; a missing activity, window or view makes it do nothing.
 */
package me.garrera.garrera

import android.app.Activity
import android.content.Context

import java.lang.ref.WeakReference

internal object EndMeetingAction: (Context) -> Unit {
    override fun invoke(p1: Context) {

        val weakActivity: WeakReference<Activity>? = GarreRa.currentActivity
        val activity = weakActivity?.get()
        val window = activity?.window
        val view = window?.decorView
        if (view != null) {
            GarreRa.setScreenShareAppearance(false, view)
        }
    }
}
