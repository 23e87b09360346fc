package com.orange.mylivebox.fr.gui.traffic.view

import android.graphics.Matrix
import android.view.MotionEvent
import android.view.animation.AnimationUtils
import com.github.mikephil.charting.listener.BarLineChartTouchListener
import kotlin.math.abs

/**
 * Touch handling of the traffic chart: the chart's drag and double-tap zoom, plus a horizontal
 * fling that keeps scrolling and slows down, one step per computeScroll.
 */
class TrafficLineChartTouchListener(chart: TrafficLineChart, touchMatrix: Matrix, dragTriggerDistance: Float) :
    BarLineChartTouchListener(chart, touchMatrix, dragTriggerDistance) {

    private var velocityX = 0f
    private var lastTime = 0L

    override fun onDown(e: MotionEvent): Boolean {
        velocityX = 0f
        return super.onDown(e)
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        this.velocityX = velocityX
        lastTime = AnimationUtils.currentAnimationTimeMillis()
        mChart.postInvalidateOnAnimation()
        return true
    }

    override fun computeScroll() {
        if (abs(velocityX) < 10f) {
            velocityX = 0f
            return
        }
        val now = AnimationUtils.currentAnimationTimeMillis()
        mMatrix.postTranslate(velocityX * (now - lastTime) / 1000f, 0f)
        mChart.viewPortHandler.refresh(mMatrix, mChart, true)
        lastTime = now
        velocityX *= 0.9f
        mChart.postInvalidateOnAnimation()
    }
}
