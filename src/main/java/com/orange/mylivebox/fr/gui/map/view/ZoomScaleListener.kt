/*
 * Applies pinch gestures to a ZoomLayout's zoomMatrix about a focal point fixed when the gesture
 * starts. onScaleBegin clamps the detector's focus into the content's on-screen bounds and stores
 * it in zoomFocal. onScale then multiplies the matrix by each frame's factor while the result
 * stays within the over-zoom limits. onScaleEnd springs back to minZoom or maxZoom, or otherwise
 * rounds the scale.
 */
package com.orange.mylivebox.fr.gui.map.view

import android.graphics.Matrix
import android.graphics.RectF
import android.view.ScaleGestureDetector

class ZoomScaleListener(private val zoomLayout: ZoomLayout) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val scale = detector.scaleFactor
        val checkScale = zoomLayout.checkScaleBounds(scale)
        // Frames that would leave the over-zoom range (codes -2 and 2) are dropped, so the scale
        // can overshoot minZoom and maxZoom only as far as minOverZoom and maxOverZoom.
        if (checkScale >= -1 && checkScale <= 1) {
            zoomLayout.zoomMatrix.postScale(scale, scale, zoomLayout.zoomFocal.x, zoomLayout.zoomFocal.y)
            zoomLayout.checkZoomLevelEvolution()
            val values = FloatArray(9)
            zoomLayout.zoomMatrix.getValues(values)
            for (listener in zoomLayout.mZoomListeners) {
                listener.onZoomChange((values[Matrix.MSCALE_X] * 100).toInt())
            }
        }
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        zoomLayout.isIntercepting = true
        // With a span of 10 px or less, the previous zoomFocal is kept.
        if (detector.currentSpan > 10) {
            var focusX = detector.focusX
            var focusY = detector.focusY
            val values = FloatArray(9)
            zoomLayout.zoomMatrix.getValues(values)
            val rect = RectF()
            rect.set(zoomLayout.contentSize)
            zoomLayout.zoomMatrix.mapRect(rect)
            // Clamping keeps the pivot on the content, as the double-tap handler does.
            when {
                focusX < rect.left -> focusX = rect.left
                focusX > rect.right -> focusX = rect.right
            }
            when {
                focusY < rect.top -> focusY = rect.top
                focusY > rect.bottom -> focusY = rect.bottom
            }
            zoomLayout.zoomFocal.set(focusX, focusY)
        }
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        val values = FloatArray(9)
        zoomLayout.zoomMatrix.getValues(values)
        // The last frame's factor, applied to the current scale, decides whether the pinch ended
        // beyond minZoom or maxZoom.
        val scaleFactor = zoomLayout.scaleGestureDetector.scaleFactor
        when {
            zoomLayout.checkScaleBounds(scaleFactor) == -1 -> {
                zoomLayout.animateZoomTo(zoomLayout.minZoom, zoomLayout.zoomFocal.x, zoomLayout.zoomFocal.y)
            }
            zoomLayout.checkScaleBounds(scaleFactor) == 1 -> {
                zoomLayout.animateZoomTo(zoomLayout.maxZoom, zoomLayout.zoomFocal.x, zoomLayout.zoomFocal.y)
            }
            else -> {
                // Codes -2, 0 and 2 end up here: the scale snaps to the nearest hundredth about
                // the focal point, so 1.234 becomes 1.23.
                zoomLayout.zoomTo(Math.rint((values[Matrix.MSCALE_X] * 100f).toDouble()).toFloat() / 100f,
                    zoomLayout.zoomFocal.x, zoomLayout.zoomFocal.y)
            }
        }
        zoomLayout.postInvalidate()
    }
}
