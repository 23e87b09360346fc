/*
 * A ten-step animated tutorial for the map screen. The user moves forward or back with horizontal
 * swipes on the root view or with the next button, and each step swaps the text in a TextSwitcher,
 * shows or hides views, and starts or stops scale and progress animations. The only shared state
 * is `step`. `moveTo` checks the bounds, updates the tab indicator and tracking, then runs that
 * step's branch, which calls the matching `goToStepN` and undoes what step N+1 adds.
 * `onViewCreated` must build the detector and animations before any `moveTo` runs. The last step
 * shows a button that records the flag and hands back to `MapActivity`.
 */
package com.orange.mylivebox.fr.gui.map

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.core.view.GestureDetectorCompat

import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.storage.IStorage
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.widgets.GrdTabIndicator
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage

import javax.inject.Inject

/**
 * Implements View.OnTouchListener so that touches on the fragment's root view reach the gesture
 * detector.
 */
class MapTutoFragment : AbstractToothpickFragment(), View.OnTouchListener {

    /**
     * Records one page per step shown and a click event when the user leaves for the map.
     */
    @Inject
    lateinit var trackingManager: ITrackingManager

    /**
     * Receives a true boolean under MAP_FIRST_USE_DISPLAYED when the map button is pressed.
     */
    @Inject
    lateinit var storageInstance: IStorage

    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager

    /**
     * Bundle key under which the current step index survives recreation.
     */
    private val BUNDLE_SAVESTATE_STEP = "com.orange.mylivebox.fr.gui.map.MapTutoActivity.savestate_step"
    /**
     * Valid steps are 0 to NUMBER_STEPS - 1, so 0 to 9. It also sets how many dots the tab
     * indicator draws, and both `moveTo` and state restoration check against it.
     */
    private val NUMBER_STEPS = 10

    /**
     * Fills the livebox circle's progress from 0 to 100 when step 0 is first shown. It is
     * cancelled at step 1 and in onDestroyView.
     */
    private lateinit var circleAnimation: ValueAnimator
    /**
     * One pulse from 1x to 2x shared by the green and red WAN indicators and the restriction
     * pictos. Its pivot is half the picto dimension, an absolute offset from the view's top-left
     * corner.
     */
    private lateinit var scaleIconAnimation: ScaleAnimation
    /**
     * A gentler pulse from 1x to 1.5x, used only on device 2's medium-connection image at step 7.
     */
    private lateinit var scaleConnectionAnimation: ScaleAnimation

    /**
     * Index of the step on screen, from 0 to 9. It is written only by `moveTo`, saved in
     * onSaveInstanceState and read by onResume to name the tracked page.
     */
    private var step: Int = 0

    /**
     * Gesture detector gestion
     */
    private val mGestureListener = object : GestureDetector.SimpleOnGestureListener() {

        // Minimum horizontal travel, in pixels, between the down and up events for a fling to
        // count as a swipe.
        private val SWIPE_THRESHOLD = 100
        // Minimum horizontal fling speed, in pixels per second, for a swipe to count.
        private val SWIPE_VELOCITY_THRESHOLD = 100

        // Returning true for the down event makes onTouch report the touch as consumed, so the
        // view keeps getting the move and up events that onFling needs.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        // Example: a drag from (400, 300) to (200, 320) gives diffX = -200 and diffY = 20.
        // Movement is mostly horizontal and longer than 100 px, so if the speed is above 100 px/s
        // the tutorial advances one step.
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            var result = false
            val diffY = e2.y - e1.y
            val diffX = e2.x - e1.x

            // Swipes that are mostly vertical, short or slow are ignored and return false.
            if (Math.abs(diffX) > Math.abs(diffY)
                    && Math.abs(diffX) > SWIPE_THRESHOLD
                    && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {

                // > 0 = balayage de la gauche vers la droite
                // < 0 = balayage de la droite vers la gauche
                if (diffX > 0) {
                    // A left-to-right swipe goes back one step, like turning a page backwards.
                    moveTo(false)
                } else {
                    // A right-to-left swipe goes forward one step.
                    moveTo(true)
                }
                // The fling is reported as handled even when `moveTo` then rejects the step for
                // being out of range.
                result = true
            }

            return result
        }

    }

    private lateinit var gestureDetector: GestureDetectorCompat

    /**
     * Inflates map_tuto without attaching it; the fragment manager adds it to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.map_tuto, container, false)
    }

    /**
     * Wires the buttons, animations and detector first, then either replays a saved step or
     * schedules an animated step 0.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every touch on the root view goes to onTouch and from there to the gesture detector.
        view.setOnTouchListener(this)
        requireView().findViewById<Button>(R.id.map_tuto_map_button)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Tracks the exit, stores the first-use flag, then asks the hosting MapActivity,
                // if that is the host, to remove this fragment.
                trackingManager.trackEvent(TrackingEvent.MAP_INTRO_CLIC_TO_MAP)
                storageInstance.setBooleanForKey("MAP_FIRST_USE_DISPLAYED", true)
                (activity as? MapActivity)?.removeTutorial(this@MapTutoFragment)
            }
        })
        // The next button always moves forward with tracking. At step 9 the button is hidden, and
        // `moveTo` would reject step 10 anyway.
        requireView().findViewById<ImageView>(R.id.map_tuto_next_button)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                moveTo(true)
            }
        })
        // One indicator dot per step, selected by `moveTo`.
        requireView().findViewById<GrdTabIndicator>(R.id.map_tuto_indicator)?.setIndicatorsNumber(NUMBER_STEPS)

        val animation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in)
        // The fade-in is delayed by its own duration, so the new text fades in only after the old
        // text has had that long to fade out.
        animation.startOffset = animation.duration
        (requireView().findViewById<TextSwitcher>(R.id.map_tuto_text))?.inAnimation = animation
        (requireView().findViewById<TextSwitcher>(R.id.map_tuto_text))?.outAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out)

        // Init gesture detector
        gestureDetector = GestureDetectorCompat(activity, mGestureListener)

        // Init icon animation
        scaleIconAnimation = ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, resources.getDimension(R.dimen.map_tuto_restriction_picto_size) / 2, resources.getDimension(R.dimen.map_tuto_restriction_picto_size) / 2)
        // Each cycle grows for 1000 ms and shrinks back for 1000 ms, repeating until
        // clearAnimation, after a 200 ms delay before the first cycle.
        scaleIconAnimation.duration = 1000
        scaleIconAnimation.repeatCount = Animation.INFINITE
        scaleIconAnimation.repeatMode = Animation.REVERSE
        scaleIconAnimation.startOffset = 200

        // Init connection animation
        scaleConnectionAnimation = ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, resources.getDimension(R.dimen.map_tuto_connexion_picto_size) / 2, resources.getDimension(R.dimen.map_tuto_connexion_picto_size) / 2)
        // Same timing as the icon pulse: 1000 ms each way, repeating, starting after 200 ms.
        scaleConnectionAnimation.duration = 1000
        scaleConnectionAnimation.repeatCount = Animation.INFINITE
        scaleConnectionAnimation.repeatMode = Animation.REVERSE
        scaleConnectionAnimation.startOffset = 200

        // Init circle animation (main livebox)
        circleAnimation = ValueAnimator.ofInt(0, 100)
        // Over 1000 ms the animator yields integers 0..100, written straight into the circle's
        // progress.
        circleAnimation.duration = 1000
        circleAnimation.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // Looks up the view on every frame through requireView, which is why onDestroyView
            // cancels the animator first.
            override fun onAnimationUpdate(animation: ValueAnimator) {
                (requireView().findViewById<View>(R.id.map_tuto_item_bubble).findViewById<ProgressBar>(R.id.map_tuto_livebox_circle))?.progress = animation.animatedValue as Int
            }
        })

        // Reload saved state
        val savedStep = savedInstanceState?.getInt(BUNDLE_SAVESTATE_STEP)
        // Only a saved index from 0 to 9 is replayed. Example: a saved value of 3 sets the circle
        // full without animation, then calls `moveTo(true, false)` three times to pass through
        // steps 1, 2 and 3 without tracking each one.
        if (savedStep != null && savedStep >= 0 && NUMBER_STEPS > savedStep) {
            // No animation here, because the circle must appear already full when the screen is
            // rebuilt.
            goToStep0(false)
            // Remonter l'écran du nombre d'étape passé en paramètre
            for (i in (0 until savedStep)) {
                moveTo(true, false)
            }
            // Skips the delayed animated start below, so it cannot run on top of the restored
            // step.
            return
        }

        // First step, started after a short delay
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // Runs 100 ms later through a Handler on the thread running onViewCreated,
                // starting the circle fill for the first step.
                goToStep0(true)
            }
        }, 100)
    }

    override fun onResume() {
        super.onResume()

        // Sets the map activity title and screen reference each time the fragment resumes.
        activity?.title = getString(R.string.map_activity_title)
        (activity as? AbstractGrdToothpickFragmentActivity)?.showScreenRef("MAP_03")
        // Tracks the page for the current step, counting from 1, for example MAP_INTRO_STEP1 at
        // step 0. TrackingPage.valueOf throws if no constant has that name, so MAP_INTRO_STEP1 to
        // MAP_INTRO_STEP10 must exist.
        trackingManager.track(TrackingPage.valueOf("MAP_INTRO_STEP" + (step + 1)))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved after super so that a recreated view can replay up to this step in onViewCreated.
        outState.putInt(BUNDLE_SAVESTATE_STEP, step)
    }

    override fun onDestroyView() {
        // Stops circle updates before the view goes away, because the update listener calls
        // requireView on each frame.
        circleAnimation.cancel()
        super.onDestroyView()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Hands every touch to the detector. Its result says whether the touch was used, which is
        // true for every down event because onDown returns true.
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * Move one step forward or back, optionally tracking the new page
     */
    private fun moveTo(next: Boolean, track: Boolean = true) {
        // The candidate index is one step up or down from the current one; nothing changes until
        // it passes the bounds check.
        val nextStep = if (next) step + 1 else step - 1

        // Out-of-range moves do nothing: forward from step 9 gives 10 and back from step 0 gives
        // -1, and both are dropped silently.
        if (nextStep < 0 || NUMBER_STEPS <= nextStep) {
            return
        }

        // The step is committed before the UI changes, so the indicator, tracking and branch below
        // all use the new value.
        step = nextStep
        (requireView().findViewById<GrdTabIndicator>(R.id.map_tuto_indicator))?.let {
            it.setSelection(step)
        }

        // Tracking is off only when saved state is replayed; onResume then tracks the restored
        // step once.
        if (track) {
            trackingManager.track(TrackingPage.valueOf("MAP_INTRO_STEP" + (step + 1)))
        }

        // Each branch calls the forward setup for its step, then hides or resets what the next
        // step introduces. This makes one branch correct whether the user arrives from the step
        // before or comes back from the step after. Example: going back from 2 to 1 runs goToStep1
        // and hides the "mine" views that step 2 revealed.
        when (step) {
            // Reached only by going back from step 1, since the first entry goes through
            // goToStep0. It restores the first text and hides the WAN views without restarting the
            // circle.
            0 -> {
                // Step par défaut
                (requireView().findViewById<TextSwitcher>(R.id.map_tuto_text)).setText(getString(R.string.map_tutorial_text_1))
                requireView().findViewById<View>(R.id.map_tuto_item_bubble).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.map_tuto_item_wan).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.map_tuto_item_wan_line).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.map_tuto_item_wan_line_2).visibility = View.INVISIBLE
            }
            // Going back from step 2 hides the mine item and its line.
            1 -> {
                // Etape Wan
                goToStep1()
                requireView().findViewById<View>(R.id.map_tuto_item_mine).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.map_tuto_item_mine_line).visibility = View.INVISIBLE
            }
            // Going back from step 3 hides devices 1 and 2 and their lines.
            2 -> {
                // Etape Mine
                goToStep2()
                requireView().findViewById<View>(R.id.map_tuto_item_device_1).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.map_tuto_item_device_2).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.map_tuto_item_1_line).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.map_tuto_item_2_line).visibility = View.INVISIBLE
            }
            // Going back from step 4 hides devices 3 and 4 and their lines.
            3 -> {
                // Etape Device (1 et 2)
                goToStep3()
                requireView().findViewById<View>(R.id.map_tuto_item_device_3).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.map_tuto_item_device_4).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.map_tuto_item_3_line).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.map_tuto_item_4_line).visibility = View.INVISIBLE
            }
            // Going back from step 5 hides the livebox status and stops and hides the green WAN
            // indicator.
            4 -> {
                goToStep4()
                requireView().findViewById<View>(R.id.map_tuto_item_bubble).findViewById<ImageView>(R.id.map_tuto_livebox_status).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.map_tuto_item_wan).findViewById<ImageView>(R.id.map_tuto_wan_indicator_green).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.map_tuto_item_wan).findViewById<ImageView>(R.id.map_tuto_wan_indicator_green).clearAnimation()
            }
            // Going back from step 6 stops and hides the red WAN indicator that goToStep6 started.
            5 -> {
                goToStep5()
                requireView().findViewById<View>(R.id.map_tuto_item_wan).findViewById<ImageView>(R.id.map_tuto_wan_indicator_red).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.map_tuto_item_wan).findViewById<ImageView>(R.id.map_tuto_wan_indicator_red).clearAnimation()
            }
            // Going back from step 7 brings back device 2's strong-connection image and plain
            // line. It also stops the medium-connection pulse and hides the yellow line.
            6 -> {
                goToStep6()
                requireView().findViewById<View>(R.id.map_tuto_item_device_2).findViewById<ImageView>(R.id.map_tuto_connexion_fort_image).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.map_tuto_item_device_2).findViewById<ImageView>(R.id.map_tuto_connexion_moyen_image).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.map_tuto_item_2_line).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.map_tuto_item_2_line_yellow).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.map_tuto_item_device_2).findViewById<ImageView>(R.id.map_tuto_connexion_moyen_image).clearAnimation()
            }
            // Going back from step 8 stops and hides the restriction pictos on devices 1, 2 and 4.
            7 -> {
                // Etape signal faible
                goToStep7()
                requireView().findViewById<View>(R.id.map_tuto_item_device_1).findViewById<ImageView>(R.id.map_tuto_restriction_1_image).clearAnimation()
                requireView().findViewById<View>(R.id.map_tuto_item_device_2).findViewById<ImageView>(R.id.map_tuto_restriction_2_image).clearAnimation()
                requireView().findViewById<View>(R.id.map_tuto_item_device_4).findViewById<ImageView>(R.id.map_tuto_restriction_4_image).clearAnimation()
                requireView().findViewById<View>(R.id.map_tuto_item_device_1).findViewById<ImageView>(R.id.map_tuto_restriction_1_image).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.map_tuto_item_device_2).findViewById<ImageView>(R.id.map_tuto_restriction_2_image).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.map_tuto_item_device_4).findViewById<ImageView>(R.id.map_tuto_restriction_4_image).visibility = View.INVISIBLE
            }
            // Going back from step 9 undoes goToStep9: the switcher text and next button come
            // back, and the map button and plain text view are removed from layout.
            8 -> {
                // Step restrictions
                goToStep8()
                requireView().findViewById<TextSwitcher>(R.id.map_tuto_text).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.map_tuto_text_nomargin).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.map_tuto_next_button).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.map_tuto_map_button).visibility = View.GONE
            }
            // Last step; there is nothing beyond it to undo.
            9 -> {
                // Step restrictions (Go to Map)
                goToStep9()
            }
        }
    }

    /**
     * With animation the circle fills from 0 to 100 over 1000 ms; without it, as on the restore
     * path, the circle is set straight to 100.
     */
    private fun goToStep0(animation: Boolean) {
        requireView().findViewById<TextSwitcher>(R.id.map_tuto_text).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.map_tuto_item_bubble).visibility = View.VISIBLE
        if (animation) {
            circleAnimation.start()
        } else {
            requireView().findViewById<View>(R.id.map_tuto_item_bubble).findViewById<ProgressBar>(R.id.map_tuto_livebox_circle).progress = 100
        }
    }

    /**
     * Cancelling first stops a still-running circle fill from overwriting the forced 100 on a
     * later frame.
     */
    private fun goToStep1() {
        requireView().findViewById<TextSwitcher>(R.id.map_tuto_text).setText(getString(R.string.map_tutorial_text_2))
        circleAnimation.cancel()
        requireView().findViewById<View>(R.id.map_tuto_item_bubble).findViewById<ProgressBar>(R.id.map_tuto_livebox_circle).progress = 100
        requireView().findViewById<View>(R.id.map_tuto_item_wan).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.map_tuto_item_wan_line).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.map_tuto_item_wan_line_2).visibility = View.VISIBLE
    }

    /**
     * Adds the "mine" item and its connecting line to the diagram.
     */
    private fun goToStep2() {
        requireView().findViewById<TextSwitcher>(R.id.map_tuto_text).setText(getString(R.string.map_tutorial_text_3))
        requireView().findViewById<View>(R.id.map_tuto_item_mine).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.map_tuto_item_mine_line).visibility = View.VISIBLE
    }

    /**
     * Shows the first two devices and their lines.
     */
    private fun goToStep3() {
        requireView().findViewById<TextSwitcher>(R.id.map_tuto_text).setText(getString(R.string.map_tutorial_text_4))
        requireView().findViewById<View>(R.id.map_tuto_item_device_1).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.map_tuto_item_device_2).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.map_tuto_item_1_line).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.map_tuto_item_2_line).visibility = View.VISIBLE
    }

    /**
     * Shows devices 3 and 4 and their lines.
     */
    private fun goToStep4() {
        requireView().findViewById<TextSwitcher>(R.id.map_tuto_text).setText(getString(R.string.map_tutorial_text_5))
        requireView().findViewById<View>(R.id.map_tuto_item_device_3).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.map_tuto_item_device_4).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.map_tuto_item_3_line).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.map_tuto_item_4_line).visibility = View.VISIBLE
    }

    /**
     * Shows the livebox status and a pulsing green WAN indicator.
     */
    private fun goToStep5() {
        requireView().findViewById<TextSwitcher>(R.id.map_tuto_text).setText(getString(R.string.map_tutorial_text_6))
        requireView().findViewById<View>(R.id.map_tuto_item_bubble).findViewById<ImageView>(R.id.map_tuto_livebox_status).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.map_tuto_item_wan).findViewById<ImageView>(R.id.map_tuto_wan_indicator_green).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.map_tuto_item_wan).findViewById<ImageView>(R.id.map_tuto_wan_indicator_green).startAnimation(scaleIconAnimation)
    }

    /**
     * Shows the red WAN indicator pulsing and stops the green one's pulse, but leaves the green
     * indicator visible.
     */
    private fun goToStep6() {
        requireView().findViewById<TextSwitcher>(R.id.map_tuto_text).setText(getString(R.string.map_tutorial_text_7))
        requireView().findViewById<View>(R.id.map_tuto_item_wan).findViewById<ImageView>(R.id.map_tuto_wan_indicator_red).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.map_tuto_item_wan).findViewById<ImageView>(R.id.map_tuto_wan_indicator_green).clearAnimation()
        requireView().findViewById<View>(R.id.map_tuto_item_wan).findViewById<ImageView>(R.id.map_tuto_wan_indicator_red).startAnimation(scaleIconAnimation)
    }

    /**
     * Hides the red indicator again and turns device 2 from strong to medium connection: the image
     * swaps, a yellow line replaces the plain one, and the medium image pulses.
     */
    private fun goToStep7() {
        requireView().findViewById<TextSwitcher>(R.id.map_tuto_text).setText(getString(R.string.map_tutorial_text_8))
        requireView().findViewById<View>(R.id.map_tuto_item_wan).findViewById<ImageView>(R.id.map_tuto_wan_indicator_red).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.map_tuto_item_wan).findViewById<ImageView>(R.id.map_tuto_wan_indicator_red).clearAnimation()
        requireView().findViewById<View>(R.id.map_tuto_item_device_2).findViewById<ImageView>(R.id.map_tuto_connexion_moyen_image).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.map_tuto_item_device_2).findViewById<ImageView>(R.id.map_tuto_connexion_fort_image).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.map_tuto_item_2_line_yellow).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.map_tuto_item_2_line).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.map_tuto_item_device_2).findViewById<ImageView>(R.id.map_tuto_connexion_moyen_image).startAnimation(scaleConnectionAnimation)
    }

    /**
     * Stops the medium-connection pulse and shows pulsing restriction pictos on devices 1, 2 and
     * 4; device 3 gets none.
     */
    private fun goToStep8() {
        requireView().findViewById<TextSwitcher>(R.id.map_tuto_text).setText(getString(R.string.map_tutorial_text_9))
        requireView().findViewById<View>(R.id.map_tuto_item_device_2).findViewById<ImageView>(R.id.map_tuto_connexion_moyen_image).clearAnimation()
        requireView().findViewById<View>(R.id.map_tuto_item_device_1).findViewById<ImageView>(R.id.map_tuto_restriction_1_image).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.map_tuto_item_device_2).findViewById<ImageView>(R.id.map_tuto_restriction_2_image).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.map_tuto_item_device_4).findViewById<ImageView>(R.id.map_tuto_restriction_4_image).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.map_tuto_item_device_1).findViewById<ImageView>(R.id.map_tuto_restriction_1_image).startAnimation(scaleIconAnimation)
        requireView().findViewById<View>(R.id.map_tuto_item_device_2).findViewById<ImageView>(R.id.map_tuto_restriction_2_image).startAnimation(scaleIconAnimation)
        requireView().findViewById<View>(R.id.map_tuto_item_device_4).findViewById<ImageView>(R.id.map_tuto_restriction_4_image).startAnimation(scaleIconAnimation)
    }

    /**
     * Empties and removes the switcher from layout, then shows the no-margin text view. The next
     * button becomes INVISIBLE, so it keeps its space, the map button appears, and the restriction
     * pulses stop while the pictos stay visible.
     */
    private fun goToStep9() {
        requireView().findViewById<TextSwitcher>(R.id.map_tuto_text).setText("")
        requireView().findViewById<TextSwitcher>(R.id.map_tuto_text).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.map_tuto_text_nomargin).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.map_tuto_next_button).visibility = View.INVISIBLE
        requireView().findViewById<Button>(R.id.map_tuto_map_button).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.map_tuto_item_device_1).findViewById<ImageView>(R.id.map_tuto_restriction_1_image).clearAnimation()
        requireView().findViewById<View>(R.id.map_tuto_item_device_2).findViewById<ImageView>(R.id.map_tuto_restriction_2_image).clearAnimation()
        requireView().findViewById<View>(R.id.map_tuto_item_device_4).findViewById<ImageView>(R.id.map_tuto_restriction_4_image).clearAnimation()
    }

}
