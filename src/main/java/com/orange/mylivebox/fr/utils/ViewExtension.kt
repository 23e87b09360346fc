/*
 * View helpers: a short haptic tick, a one-shot callback once a view has a nonzero size, and a
 * property delegate that runs a callback only when the assigned value changes.
 */
package com.orange.mylivebox.fr.utils

import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewTreeObserver

import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun View.vibrates(context: Context) {
    // From API 23 the view's haptic feedback is used; older versions vibrate for 20 ms, and do
    // nothing if the service is null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    } else {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        vibrator?.vibrate(20)
    }
}

inline fun <T : View> T.afterMeasured(crossinline f: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (measuredWidth > 0 && measuredHeight > 0) {
                // The listener removes itself before calling f, so f runs once, and layouts where
                // either size is still 0 keep it waiting.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}

inline fun <T> doOnChange(initialValue: T, crossinline onChange: () -> Unit): ReadWriteProperty<Any?, T> {
    return object : ObservableProperty<T>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            // Values are compared with equals, so assigning an equal value does not fire onChange.
            if (oldValue != newValue) {
                onChange()
            }
        }
    }
}
