/*
 * Places its children at the origin at their measured size and draws them through one zoomMatrix
 * that holds scale and translation, so pans and zooms need no relayout. Every touch goes to a
 * gesture detector, and with two or more pointers also to a scale detector. Their listeners read
 * and change zoomMatrix, zoomFocal and isIntercepting directly. Zoom and pan changes pass through
 * zoomTo, translateBy, the centerOn overloads or the animators. Scale changes are reported to
 * ZoomListeners as a percentage and as a coarse ZoomLevel. contentSize and centerPoint start at
 * zero and are set by callers; the pan clamp and double-tap recentring use them.
 */
package com.orange.mylivebox.fr.gui.map.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.view.GestureDetectorCompat
import com.orange.mylivebox.fr.R

class ZoomLayout : ViewGroup {

    /**
     * Set by the scroll and scale-begin callbacks. While it is true, each touch event invalidates
     * the view, and it is cleared on ACTION_UP or ACTION_CANCEL.
     */
    internal var isIntercepting = false
    internal lateinit var scaleGestureDetector: ScaleGestureDetector
    /**
     * Screen-space pivot for pinch zooming, chosen in onScaleBegin and kept for the whole gesture.
     */
    internal val zoomFocal = PointF()
    internal val zoomMatrix = Matrix()
    /**
     * Replaced in init by the map_min_zoom dimension, read as a float.
     */
    internal var minZoom = 0.5f
    internal val maxZoom = 1.5f
    /**
     * Pinches may go past minZoom and maxZoom up to these limits; onScaleEnd then animates back.
     */
    private val minOverZoom = 0.2f
    private val maxOverZoom = 2.5f
    /**
     * LEVEL_2 covers the identity matrix's scale of 1, so no level change is reported until the
     * scale leaves that band.
     */
    private var curZoomLevel = ZoomLevel.LEVEL_2
    private lateinit var gestureDetector: GestureDetectorCompat
    private val translateRect = RectF()
    /**
     * Content point that the double tap recenters on when it returns to minZoom.
     */
    internal var centerPoint = Point(0, 0)
    /**
     * Unscaled content bounds, mapped through zoomMatrix to clamp panning and zoom pivots.
     */
    internal var contentSize = RectF(0f, 0f, 0f, 0f)
    /**
     * An insertion-ordered set, so listeners are notified in registration order and once each.
     */
    internal val mZoomListeners: MutableSet<ZoomListener> = LinkedHashSet()
    /**
     * Cleared when each combined zoom-and-translate animation ends, so a registration lasts for
     * one animation.
     */
    private val mAnimationListeners: MutableSet<AnimationListener> = LinkedHashSet()

    interface ZoomListener {
        fun onZoomChange(zoomLevel: Int)
        fun onLevelChange(zoomLevel: ZoomLevel)
    }

    interface AnimationListener {
        fun onAnimationEnd()
    }

    enum class ZoomLevel {
        LEVEL_0,
        LEVEL_1,
        LEVEL_2;

        companion object {
            /**
             * Buckets a scale factor: below 0.7 is LEVEL_0, below 0.8 is LEVEL_1, anything else is
             * LEVEL_2. For example, 0.75 gives LEVEL_1.
             */
            fun getLevel(level: Float): ZoomLevel {
                return when {
                    level < 0.7f -> LEVEL_0
                    level < 0.8f -> LEVEL_1
                    else -> LEVEL_2
                }
            }
        }
    }

    private val mScaleGestureListener = ZoomScaleListener(this)

    private val mGestureListener = ZoomGestureListener(this)

    /**
     * Called from each constructor body, which runs after the property initializers, so both
     * listeners already exist here.
     */
    private fun init(context: Context) {
        val minZoomVal = TypedValue()
        val res = resources
        res.getValue(R.dimen.map_min_zoom, minZoomVal, true)
        minZoom = minZoomVal.float
        scaleGestureDetector = ScaleGestureDetector(context, mScaleGestureListener)
        gestureDetector = GestureDetectorCompat(context, mGestureListener)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Every visible child is placed at the origin at its measured size; zoomMatrix alone positions
     * the content on screen.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                child.layout(
                    0,
                    0,
                    child.measuredWidth,
                    child.measuredHeight
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    /**
     * Children draw under translate-then-scale, so content point p lands at p * scale +
     * translation. For example, p 100 with scale 2 and translation -50 lands at 150.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val values = FloatArray(9)
        zoomMatrix.getValues(values)
        canvas.save()
        canvas.translate(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y])
        canvas.scale(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y])
        super.dispatchDraw(canvas)
        canvas.restore()
        translateRect.set(canvas.clipBounds)
    }

    /**
     * Children never receive the real events; they only get the synthetic ones dispatched by
     * ZoomGestureListener.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        onTouchEvent(ev)
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var retVal = this.gestureDetector.onTouchEvent(event)
        // The scale detector sees events only while two or more pointers are down.
        if (event.pointerCount > 1) {
            retVal = retVal or scaleGestureDetector.onTouchEvent(event)
        }
        if (isIntercepting) {
            invalidate()
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            isIntercepting = false
        }
        return retVal
    }

    fun setContentSize(realWidth: Int, realHeight: Int) {
        contentSize = RectF(0f, 0f, realWidth.toFloat(), realHeight.toFloat())
    }

    fun setCenterCoordinates(point: Point) {
        centerPoint = point
    }

    /**
     * Derives the level from the X scale. onLevelChange fires only when the bucket changes, while
     * onZoomChange fires on every call with the scale as a truncated percentage, so 1.237 gives
     * 123.
     */
    internal fun checkZoomLevelEvolution() {
        val values = FloatArray(9)
        zoomMatrix.getValues(values)
        val nextLevel = ZoomLevel.getLevel(values[Matrix.MSCALE_X])
        if (curZoomLevel != nextLevel) {
            curZoomLevel = nextLevel
            for (listener in mZoomListeners) {
                listener.onLevelChange(curZoomLevel)
            }
        }
        for (listener in mZoomListeners) {
            listener.onZoomChange((values[Matrix.MSCALE_X] * 100).toInt())
        }
    }

    /**
     * Skips a listener that is already present, so registering twice does not double its
     * notifications.
     */
    @Synchronized
    fun registerZoomListener(listener: ZoomListener) {
        if (!mZoomListeners.contains(listener)) mZoomListeners.add(listener)
    }

    @Synchronized
    fun unregisterZoomListener(listener: ZoomListener) {
        mZoomListeners.remove(listener)
    }

    @Synchronized
    fun registerAnimationListener(listener: AnimationListener) {
        if (!mAnimationListeners.contains(listener)) mAnimationListeners.add(listener)
    }

    @Synchronized
    fun unregisterAnimationListener(listener: AnimationListener) {
        mAnimationListeners.remove(listener)
    }

    /**
     * Animates the X scale from its current value to zoomTo over 500 ms. Each frame rescales about
     * the same screen focal point through zoomTo, so that point stays put on screen.
     */
    fun animateZoomTo(zoomTo: Float, focalX: Float, focalY: Float) {
        val values = FloatArray(9)
        zoomMatrix.getValues(values)
        val zoomAnimator = ValueAnimator.ofFloat(values[Matrix.MSCALE_X], zoomTo)
        zoomAnimator.duration = 500L
        zoomAnimator.interpolator = DecelerateInterpolator(1f)
        zoomAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            zoomTo(value, focalX, focalY)
            postInvalidateOnAnimation()
        }
        zoomAnimator.start()
    }

    /**
     * The target translation is minus the content point times the scale at the start, which puts
     * that content point at the view's top-left.
     */
    private fun animateTranslateTo(translateToX: Float, translateToY: Float) {
        val values = FloatArray(9)
        zoomMatrix.getValues(values)
        val translateAnimator = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat("x", values[Matrix.MTRANS_X], -translateToX * values[Matrix.MSCALE_X]),
            PropertyValuesHolder.ofFloat("y", values[Matrix.MTRANS_Y], -translateToY * values[Matrix.MSCALE_Y])
        )
        translateAnimator.duration = 500
        translateAnimator.interpolator = DecelerateInterpolator(1f)
        // The difference between the current and target translation goes through translateBy,
        // which negates it, so the matrix lands on the animated value unless translateBy's edge
        // clamp zeroes an axis.
        translateAnimator.addUpdateListener {
            val newValues = FloatArray(9)
            zoomMatrix.getValues(newValues)
            this@ZoomLayout.translateBy(
                newValues[Matrix.MTRANS_X] - it.getAnimatedValue("x") as Float,
                newValues[Matrix.MTRANS_Y] - it.getAnimatedValue("y") as Float
            )
            postInvalidateOnAnimation()
        }
        translateAnimator.start()
    }

    /**
     * Interpolates scale and both translations together and writes them straight into the matrix,
     * bypassing the pan clamp. At the end, content point (translateToX, translateToY) sits at the
     * top-left at scale zoomTo.
     */
    fun animateZoomAndTranslateTo(zoomTo: Float, translateToX: Float, translateToY: Float) {
        val values = FloatArray(9)
        zoomMatrix.getValues(values)
        val animator = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat("s", values[Matrix.MSCALE_X], zoomTo),
            PropertyValuesHolder.ofFloat("x", values[Matrix.MTRANS_X], -translateToX * zoomTo),
            PropertyValuesHolder.ofFloat("y", values[Matrix.MTRANS_Y], -translateToY * zoomTo)
        )
        animator.duration = 500
        animator.interpolator = DecelerateInterpolator(1f)
        animator.addUpdateListener {
            val matrixValues = FloatArray(9)
            zoomMatrix.getValues(matrixValues)
            val x = it.getAnimatedValue("x") as Float
            val y = it.getAnimatedValue("y") as Float
            val scale = it.getAnimatedValue("s") as Float
            matrixValues[Matrix.MSCALE_X] = scale
            matrixValues[Matrix.MSCALE_Y] = scale
            matrixValues[Matrix.MTRANS_X] = x
            matrixValues[Matrix.MTRANS_Y] = y
            zoomMatrix.setValues(matrixValues)
            checkZoomLevelEvolution()
            for (listener in mZoomListeners) {
                listener.onZoomChange((matrixValues[Matrix.MSCALE_X] * 100).toInt())
            }
            postInvalidateOnAnimation()
        }
        // Animation listeners are notified once and then dropped, so callers must register again
        // for each animation.
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                for (l in mAnimationListeners) {
                    l.onAnimationEnd()
                }
                mAnimationListeners.clear()
            }
        })
        animator.start()
    }

    /**
     * Keeps the current scale and works out which content point must sit at the top-left. With
     * width 1000, scale 2 and centerOnX 800, translateToX is 550, so the translation becomes -1100
     * and content x 800 lands at screen x 500.
     */
    fun centerOn(centerOnX: Int, centerOnY: Int, animate: Boolean) {
        val values = FloatArray(9)
        zoomMatrix.getValues(values)
        val zoomTo = values[Matrix.MSCALE_X]
        val translateToX = centerOnX - ((width / zoomTo) / 2)
        val translateToY = centerOnY - ((height / zoomTo) / 2)
        if (animate) {
            animateTranslateTo(translateToX, translateToY)
        } else {
            // translateBy negates its input, so passing the current translation plus translateToX
            // * scale moves the matrix to -translateToX * scale, subject to the edge clamp.
            translateBy(values[Matrix.MTRANS_X] + translateToX * values[Matrix.MSCALE_X],
                values[Matrix.MTRANS_Y] + translateToY * values[Matrix.MSCALE_Y])
        }
    }

    /**
     * Same arithmetic as the other overload but with the target scale. The non-animated branch
     * sets the matrix outright, without the pan clamp.
     */
    fun centerOn(zoomTo: Float, centerOnX: Int, centerOnY: Int, animate: Boolean) {
        val translateToX = centerOnX - ((width / zoomTo) / 2)
        val translateToY = centerOnY - ((height / zoomTo) / 2)
        if (animate) {
            animateZoomAndTranslateTo(zoomTo, translateToX, translateToY)
        } else {
            val values = FloatArray(9)
            zoomMatrix.getValues(values)
            values[Matrix.MTRANS_X] = -(translateToX * zoomTo)
            values[Matrix.MTRANS_Y] = -(translateToY * zoomTo)
            values[Matrix.MSCALE_X] = zoomTo
            values[Matrix.MSCALE_Y] = zoomTo
            zoomMatrix.setValues(values)
            checkZoomLevelEvolution()
            invalidate()
        }
    }

    /**
     * Post-scales by the ratio of target to current scale about the focal point, so going from 0.5
     * to 1 applies a factor of 2. The focal point keeps its screen position.
     */
    internal fun zoomTo(zoomTo: Float, focalX: Float, focalY: Float) {
        val values = FloatArray(9)
        zoomMatrix.getValues(values)
        zoomMatrix.postScale(zoomTo / values[Matrix.MSCALE_X], zoomTo / values[Matrix.MSCALE_Y], focalX, focalY)
        zoomMatrix.getValues(values)
        checkZoomLevelEvolution()
        for (listener in mZoomListeners) {
            listener.onZoomChange((values[Matrix.MSCALE_X] * 100).toInt())
        }
    }

    /**
     * Takes scroll-style distances and clamps each axis on its own.
     */
    internal fun translateBy(translationX: Float, translationY: Float) {
        // The matrix moves opposite to the given distance
        val deltaX = translationX * -1
        val deltaY = -1 * translationY
        val matrixValues = FloatArray(9)
        zoomMatrix.getValues(matrixValues)
        val rect = RectF()
        rect.set(contentSize)
        zoomMatrix.mapRect(rect)
        val drawingRect = Rect()
        getDrawingRect(drawingRect)
        // A horizontal move is dropped if it would push the content right while its left edge is
        // already past the view's middle, or left while its right edge is already short of it.
        // This stops further dragging once an edge has crossed the middle.
        val translateX = if (((deltaX > 0) && (rect.left > (width * 0.5))) ||
            ((deltaX < 0) && (rect.right < (width * 0.5))))
            0f
        else
            deltaX
        val translateY = if (((deltaY > 0) && (rect.top > (height * 0.5))) ||
            ((deltaY < 0) && (rect.bottom < (height * 0.5))))
            0f
        else
            deltaY
        zoomMatrix.postTranslate(translateX, translateY)
    }

    // -2/2: beyond the over-zoom limits, -1/1: beyond min/max zoom, 0: within bounds
    internal fun checkScaleBounds(scale: Float): Int {
        val matrixValues = FloatArray(9)
        zoomMatrix.getValues(matrixValues)
        val scaleX = matrixValues[Matrix.MSCALE_X] * scale
        val scaleY = matrixValues[Matrix.MSCALE_Y] * scale
        // Under-zoom tests come first, so a scale below minOverZoom reports -2, not -1. With
        // minZoom 0.5, a current scale of 0.4 and a factor of 0.9 give 0.36, which reports -1.
        return when {
            (scaleX < minOverZoom) || (scaleY < minOverZoom) -> -2
            (scaleX < minZoom) || (scaleY < minZoom) -> -1
            (scaleX > maxOverZoom) || (scaleY > maxOverZoom) -> 2
            (scaleX > maxZoom) || (scaleY > maxZoom) -> 1
            else -> 0
        }
    }
}
