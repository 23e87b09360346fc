/*
 * Runs a step-by-step tutorial over the map. Each step centres the map's ZoomLayout on a point,
 * opens a circular hole in an overlay at the centre of the stored width and height, and shows the
 * step text with an "n/total" counter. Steps come from MapActivity.tutorialSteps() in
 * onViewCreated or from a later start() call. The next and previous buttons, horizontal flings and
 * back presses all go through changeStep, which shrinks the current hole and calls displayStep
 * after RADIUS_DELAY. One shared Handler and both animators are cancelled on each step change and
 * in onDestroyView, so queued work from an earlier step does not run afterwards.
 */
package com.orange.mylivebox.fr.gui.map.tutorial

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GestureDetectorCompat
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.map.MapActivity
import com.orange.mylivebox.fr.gui.map.bubbles.FrameLayoutWithOverlay
import com.orange.mylivebox.fr.gui.map.view.ZoomLayout
import com.orange.tools.logger.Logger

class TutorialFragment : AbstractToothpickFragment() {

    private var mapActivity: MapActivity? = null
    /**
     * Index into stepList of the step on screen; changeStep's bounds check keeps it within
     * 0..size-1.
     */
    private var stepIndex = 0
    /**
     * Duration in ms of each hole animation, and also changeStep's wait before drawing the next
     * step, so the new step appears as the closing hole finishes.
     */
    private val RADIUS_DELAY = 300L
    /**
     * All delayed step work goes through this handler, so clearing it drops both a pending
     * displayStep and a pending open animation.
     */
    private val handler = Handler()
    private lateinit var gestureDetector: GestureDetectorCompat
    private val openHoleAnimator = ValueAnimator()
    private val closeHoleAnimator = ValueAnimator()
    private val LOG_TAG = MapActivity::class.java.name
    private var stepList = listOf<TutorialStep>()
    /**
     * Used only to place the hole at the overlay's centre: with the defaults of 360 by 360, the
     * hole sits at (180, 180) until start replaces them.
     */
    private var width = 360
    private var height = 360

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.map_tuto2, container,false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a MapActivity host is used; with any other host the close buttons do nothing, and
        // displayStep skips map centring, the hole and the re-enabling of the arrows.
        mapActivity = if (activity is MapActivity) activity as MapActivity else null;
        openHoleAnimator.duration = RADIUS_DELAY
        closeHoleAnimator.duration = RADIUS_DELAY
        // Each animation frame redraws the hole at the current animated radius.
        openHoleAnimator.addUpdateListener { valueAnimator ->
            drawHole(openHoleAnimator.animatedValue as Float)
        }
        closeHoleAnimator.addUpdateListener { valueAnimator ->
            drawHole(closeHoleAnimator.animatedValue as Float)
        }
        requireView().findViewById<ImageView>(R.id.tuto2_close_button)?.setOnClickListener { mapActivity?.closeTutorial(this)}
        requireView().findViewById<Button>(R.id.tuto2_gotit_button)?.setOnClickListener { mapActivity?.closeTutorial(this) }
        requireView().findViewById<ImageView>(R.id.tuto2_next_button)?.setOnClickListener { changeStep(1) }
        requireView().findViewById<ImageView>(R.id.tuto2_prev_button)?.setOnClickListener { changeStep(-1) }
        gestureDetector = GestureDetectorCompat(activity as Context, gestureListener)
        // Touches on the root go to the detector; onDown returns true so that a later fling can be
        // recognised.
        view.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        mapActivity?.tutorialSteps()?.let { start(it.containerWidth,it.containerHeight,it.stepList) }
    }

    override fun onResume() {
        super.onResume()
        activity?.setTitle(getString(R.string.map_activity_title))
        if (activity is AbstractGrdToothpickFragmentActivity) {
            (activity as AbstractGrdToothpickFragmentActivity).showScreenRef("MAP_03")
        }
        // Coming back to a tutorial that is past its first step restarts it at step 1 without
        // animating the map; at step 0 nothing is redrawn.
        if (stepIndex > 0) {
            stepIndex = 0
            displayStep(false)
        }
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        openHoleAnimator.cancel()
        closeHoleAnimator.cancel()
        super.onDestroyView()
    }

    /**
     * Stores the steps and the overlay size, then shows the first step without animating the map;
     * an empty list closes the tutorial instead.
     */
    fun start(width:Int,height:Int,steps: List<TutorialStep>) {
        stepList = steps
        this.width = width
        this.height = height

        if (stepList.isEmpty()) {
            Logger.d(LOG_TAG, "#Tuto: No steps in list. Close tutorial")
            mapActivity?.closeTutorial(this)
            return
        }
        stepIndex = 0
        displayStep(false)
    }

    /**
     * Returns true at the first step, leaving the back press to the caller; otherwise it moves
     * back one step and returns false.
     */
    fun onBackPressed() : Boolean {
        Logger.d(LOG_TAG, "#Tuto: System back pressed")
        return if (stepIndex == 0) true else {
            changeStep(-1)
            false
        }
    }

    private fun drawHole(radius: Float) {
        val overlay = requireView().findViewById<FrameLayoutWithOverlay>(R.id.tuto2_overlay)
        overlay?.displayHole(width / 2f, height / 2f, radius)
    }

    /**
     * Moves by inc steps and ignores out-of-range targets, so inc = 1 on the last step does
     * nothing.
     */
    private fun changeStep(inc: Int) {

        val index = stepIndex + inc
        if ((index < 0) || (index >= stepList.size)) {
            return
        }
        // Read before stepIndex changes, so the closing animation starts from the old hole's
        // radius.
        val currentStep = stepList[stepIndex]
        stepIndex = index

        // Clearing pending callbacks and animations first stops an earlier step's delayed open
        // from firing during this transition.
        handler.removeCallbacksAndMessages(null)
        openHoleAnimator.cancel()
        closeHoleAnimator.cancel()

        // The arrows stay disabled until displayStep's delayed block re-enables them, so taps
        // cannot start another step mid-transition.
        requireView().findViewById<ImageView>(R.id.tuto2_next_button)?.isEnabled = false
        requireView().findViewById<ImageView>(R.id.tuto2_prev_button)?.isEnabled = false

        // Shrink the current hole, then show the new step once it is closed
        closeHoleAnimator.setFloatValues(currentStep.radius, 1f)
        closeHoleAnimator.start()

        // Uses the default anim = true, so the map pans with animation to the new step.
        handler.postDelayed({ displayStep() }, RADIUS_DELAY)
    }

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        private val SWIPE_THRESHOLD = 100
        private val SWIPE_VELOCITY_THRESHOLD = 100

        override fun onDown(event: MotionEvent): Boolean {
            return true
        }

        // Counts only flings whose horizontal travel dominates and exceeds 100 px at over 100
        // px/s; for example, dx = -150, dy = 40, vx = -800 moves forward, while a rightward fling
        // (dx > 0) moves back.
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val diffY = e2.y - e1.y
            val diffX = e2.x - e1.x
            var result = false

            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        Logger.d(LOG_TAG, "#Tuto swipe backward detected")
                        changeStep(-1)
                    } else {
                        Logger.d(LOG_TAG, "#Tuto swipe forward detected")
                        changeStep(1)
                    }
                    result = true
                }
            }

            return result
        }
    }

    /**
     * The last step is checked before the first, so a one-step list gets the last-step layout:
     * prev and "got it" visible, close and next hidden.
     */
    private fun displayStep(anim: Boolean = true) {
        val step = stepList[stepIndex]
        if (stepIndex == stepList.size - 1) {
            requireView().findViewById<ImageView>(R.id.tuto2_close_button)?.visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.tuto2_prev_button)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.tuto2_next_button)?.visibility = View.INVISIBLE
            requireView().findViewById<Button>(R.id.tuto2_gotit_button)?.visibility = View.VISIBLE
        } else if (stepIndex == 0) {
            requireView().findViewById<ImageView>(R.id.tuto2_close_button)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.tuto2_prev_button)?.visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.tuto2_next_button)?.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.tuto2_gotit_button)?.visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.tuto2_close_button)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.tuto2_prev_button)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.tuto2_next_button)?.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.tuto2_gotit_button)?.visibility = View.INVISIBLE
        }
        val stepNumber = stepIndex + 1
        val stepSize = stepList.size
        // The counter is one-based, so index 2 of 5 steps shows "3/5".
        requireView().findViewById<TextView>(R.id.tuto2_step_number).text =  "$stepNumber/$stepSize"
        requireView().findViewById<TextView>(R.id.tuto2_step_text).text =  step.text
        if (mapActivity != null) {
            // Centres the map at scale 1 on the step's point; 500 ms later the hole grows from
            // radius 1 to the step's radius and the arrows are re-enabled.
            mapActivity?.findViewById<ZoomLayout>(R.id.map_container)?.centerOn(1f, step.mapX, step.mapY, anim)
            openHoleAnimator.setFloatValues(1f, step.radius)
            handler.postDelayed({
                openHoleAnimator.start()
                requireView().findViewById<ImageView>(R.id.tuto2_next_button)?.isEnabled = true
                requireView().findViewById<ImageView>(R.id.tuto2_prev_button)?.isEnabled = true
            }, 500)
        }
    }
}
