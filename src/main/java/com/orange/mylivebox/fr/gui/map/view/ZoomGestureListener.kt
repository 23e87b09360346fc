/*
 * Turns single-pointer gestures on a ZoomLayout into changes of its zoomMatrix and into synthetic
 * touches for the layout's children. The layout sends every touch to a detector that uses this
 * listener, so children see only what these callbacks dispatch: a down at the origin on each
 * press, and a down/up pair at the tap point mapped back into unscaled content coordinates on a
 * confirmed single tap. Scrolling pans through translateBy and sets isIntercepting so the layout
 * redraws until the gesture ends. A double tap steps the zoom through fixed levels.
 */
package com.orange.mylivebox.fr.gui.map.view

import android.graphics.Matrix
import android.graphics.RectF
import android.os.SystemClock
import android.view.GestureDetector
import android.view.MotionEvent

class ZoomGestureListener(private val zoomLayout: ZoomLayout) : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean {
        // Sent at (0, 0) rather than at the press point, and every child receives the same event
        // object.
        val copy = MotionEvent.obtain(e.downTime, e.eventTime,
            MotionEvent.ACTION_DOWN, 0f, 0f, e.metaState)
        for (i in 0 until zoomLayout.childCount) {
            zoomLayout.getChildAt(i).dispatchTouchEvent(copy)
        }
        // Returning true from onDown is what lets the detector go on to report scrolls and taps.
        return true
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        zoomLayout.isIntercepting = true
        zoomLayout.translateBy(distanceX, distanceY)
        return true
    }

    override fun onDoubleTap(e: MotionEvent?): Boolean {
        e?.let {
            val points = FloatArray(9)
            zoomLayout.zoomMatrix.getValues(points)
            // Picks the next zoom from the current scale: below 0.7 goes to 0.75, below 0.95 goes
            // to 1, below maxZoom minus 0.05 goes to maxZoom, and anything else goes back to
            // minZoom. For example, a scale of 0.8 gives 1.
            val nextZoom = when {
                points[Matrix.MSCALE_X] < 0.7 -> 0.75f
                points[Matrix.MSCALE_X] < 0.95 -> 1f
                points[Matrix.MSCALE_X] < (zoomLayout.maxZoom - 0.05) -> zoomLayout.maxZoom
                else -> zoomLayout.minZoom
            }
            // Returning to minZoom animates back onto centerPoint instead of zooming about the
            // tap.
            if (nextZoom == zoomLayout.minZoom) {
                zoomLayout.centerOn(zoomLayout.minZoom, zoomLayout.centerPoint.x,
                    zoomLayout.centerPoint.y, true)
            } else {
                var focusX = e.x
                var focusY = e.y
                val rect = RectF()
                rect.set(zoomLayout.contentSize)
                zoomLayout.zoomMatrix.mapRect(rect)
                // The tap is clamped to the content's on-screen bounds, so the zoom pivot always
                // lies on the content.
                when {
                    focusX < rect.left -> focusX = rect.left
                    focusX > rect.right -> focusX = rect.right
                }
                when {
                    focusY < rect.top -> focusY = rect.top
                    focusY > rect.bottom -> focusY = rect.bottom
                }
                zoomLayout.animateZoomTo(nextZoom, focusX, focusY)
            }
        }
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        val points = FloatArray(9)
        zoomLayout.zoomMatrix.getValues(points)
        // Undoes the matrix's translation and scale: with scale 2 and translation 100, a tap at x
        // 300 becomes content x 100.
        val x = (e.x - points[Matrix.MTRANS_X]) / points[Matrix.MSCALE_X]
        val y = (e.y - points[Matrix.MTRANS_Y]) / points[Matrix.MSCALE_Y]
        val copyDown = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
            MotionEvent.ACTION_DOWN, x, y, e.metaState)
        val copyUp = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
            MotionEvent.ACTION_UP, x, y, e.metaState)
        for (i in 0 until zoomLayout.childCount) {
            zoomLayout.getChildAt(i).dispatchTouchEvent(copyDown)
            zoomLayout.getChildAt(i).dispatchTouchEvent(copyUp)
        }
        return true
    }
}
