/*
 * Turns touches on a view into swipe, drag or tap callbacks, depending on a mode that starts as
 * NONE. In NONE mode it consumes nothing. In SWIPE mode, events go to a GestureDetector whose
 * inner listener turns flings into the four swipe callbacks. In DRAG mode, the detector sees each
 * event first and may report a tap; otherwise press, move and release are reported as raw-screen
 * offsets from the press point. The mode lives in the inner listener, so onTouch and the fling
 * handling read the same value. Subclasses override the open callbacks, which do nothing by
 * default.
 */
package me.garrera.garrera.utils

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

open class OnSwipeTouchListener : View.OnTouchListener {
    private val gestureListener = GestureListener()
    private val gestureDetector = GestureDetector(gestureListener)
    /**
     * Raw screen coordinates of the last drag press; every move and release offset is measured
     * from them.
     */
    private var dragStartX = 0f
    private var dragStartY = 0f

    fun getMode(): Mode {
        return gestureListener.getMode()
    }

    fun setMode(mode: Mode) {
        gestureListener.setMode(mode)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (getMode()) {
            Mode.NONE -> return false
            // If the detector consumes the event (only a single tap that onTap accepted), the drag
            // handlers are skipped, so a tap's release never reaches onStopDrag.
            Mode.DRAG -> if (!gestureDetector.onTouchEvent(event)) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        onStartDrag(event.rawX, event.rawY)
                        return true
                    }
                    // Offsets are relative, e.g. a press at rawX 200 followed by a move to 260
                    // calls onDrag(60, ...).
                    MotionEvent.ACTION_MOVE -> return onDrag(
                        event.rawX - dragStartX,
                        event.rawY - dragStartY
                    )
                    MotionEvent.ACTION_UP -> {
                        onStopDrag(event.rawX - dragStartX, event.rawY - dragStartY)
                        return true
                    }
                    else -> return false
                }
            } else return true
            // Claiming ACTION_DOWN keeps the rest of the gesture coming to this listener, which
            // the detector needs in order to see a fling.
            Mode.SWIPE -> return gestureDetector.onTouchEvent(event) || event.action == MotionEvent.ACTION_DOWN
        }
    }

    /**
     * Subclasses that override this should call super; otherwise the start point keeps its old
     * values and the offsets are wrong.
     */
    open fun onStartDrag(startRawX: Float, startRawY: Float) {
        dragStartX = startRawX
        dragStartY = startRawY
    }

    open fun onDrag(offsetX: Float, offsetY: Float): Boolean {
        return false
    }

    open fun onStopDrag(offsetX: Float, offsetY: Float) {
    }

    open fun onTap(): Boolean {
        return false
    }


    open fun onSwipeRight(): Boolean {
        return false
    }

    open fun onSwipeLeft(): Boolean {
        return false
    }

    open fun onSwipeUp(): Boolean {
        return false
    }

    open fun onSwipeDown(): Boolean {
        return false
    }

    enum class Mode {NONE, SWIPE, DRAG}

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        private var mode = Mode.NONE

        fun getMode(): Mode {
            return mode
        }

        fun setMode(mode: Mode) {
            this.mode = mode
        }

        /**
         * The axis with the larger movement wins, and a swipe fires only if both the distance and
         * the speed on that axis exceed 100. For example, diffX -150, diffY 40 and velocityX -500
         * call onSwipeLeft.
         */
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            var result = false
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                when (mode) {
                    Mode.SWIPE -> if (abs(diffX) > abs(diffY)) {
                        if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                            result = if (diffX > 0) {
                                onSwipeRight()
                            } else {
                                onSwipeLeft()
                            }
                        }
                    } else if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        result = if (diffY > 0) {
                            onSwipeDown()
                        } else {
                            onSwipeUp()
                        }
                    }
                    else -> {}
                }
            } catch (exception: Exception) {
                // An exception from a callback is printed and the fling is reported as unhandled.
                exception.printStackTrace()
            }
            return result
        }

        /**
         * Taps are reported only in DRAG mode; in SWIPE mode they are ignored.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return mode == Mode.DRAG && onTap()
        }
    }

    companion object {
        /**
         * Distances are in pixels and velocities in pixels per second, as the detector measures
         * them.
         */
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100
    }
}
