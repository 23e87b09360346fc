/*
 * A ScrollView that stops claiming a gesture once its total horizontal travel passes 10 pixels,
 * leaving sideways drags to its children.
 */
package com.orange.mylivebox.fr.gui.schedules.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class VerticalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {
    private var xDistance = 0f
    private var lastX = 0f

    private val horizontalThreshold = 10

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Each new gesture starts from zero travel.
                xDistance = 0f
                lastX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                val curX = ev.x
                // Absolute steps are summed, so back-and-forth jitter counts too. Moves of +6 then
                // -5 reach 11 and stop interception.
                xDistance += Math.abs(curX - lastX)
                lastX = curX
                // Travel is never reduced, so every later move in this gesture also returns false.
                if (xDistance > horizontalThreshold) {
                    return false
                }
            }
        }

        return super.onInterceptTouchEvent(ev)
    }
}
