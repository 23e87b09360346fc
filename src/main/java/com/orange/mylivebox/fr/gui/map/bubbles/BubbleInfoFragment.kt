/*
 * Abstract fragment base that inflates a shared bubble layout, keeps it invisible until a caller
 * reveals it, and shows the up arrow, the down arrow or neither according to the constructor flag.
 * Subclasses fill bubbleInfoContainer, while callers position the bubble and its arrow through the
 * margin setters and then call setBubbleVisibility. Once the layout is measured, every registered
 * listener receives the bubble's size. Tapping the backdrop, tapping the close icon or pausing all
 * lead to closeFragment, which notifies listeners and removes the fragment only once. The setters
 * and getBubbleArrowWidth use views assigned in onCreateView, so they must be called after it has
 * run.
 */
package com.orange.mylivebox.fr.gui.map.bubbles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.utils.afterMeasured
import com.orange.tools.logger.Logger

/**
 * arrowUpOrientation is three-state: null hides both arrows, true shows the up arrow, and false
 * shows the down arrow.
 */
abstract class BubbleInfoFragment(private var arrowUpOrientation: Boolean? = false): AbstractToothpickFragment() {
    private val LOG_TAG = BubbleInfoFragment::class.java.name

    companion object {
        const val PARAM_ADDITIONNAL_DATA = "com.orange.mylivebox.fr.ADDITIONNAL_DATA"
    }

    interface IBubbleInfo {
        fun onBubbleInfoClosed()
        fun onBubbleInfoDisplayed(bubbleInfoWidth: Int, bubbleInfoHeight: Int)
    }

    protected lateinit var bubbleInfoContainer: RelativeLayout
    private lateinit var bubbleOverlayView: FrameLayoutWithOverlay
    private lateinit var bubbleInfoView: RelativeLayout
    private lateinit var bubbleParentView: RelativeLayout
    private lateinit var arrowUpView: ImageView
    private lateinit var arrowDownView: ImageView
    private lateinit var bubbleInfoClose: ImageView
    /**
     * Set by the first closeFragment call, so a later tap or onPause neither notifies listeners
     * again nor commits a second remove transaction.
     */
    private var hasBeenClosed = false

    /**
     * Listeners are kept in registration order and nothing removes them, so registering the same
     * listener twice gives duplicate callbacks.
     */
    private val bubbleInfoListenerArray = ArrayList<IBubbleInfo>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Retaining the instance across configuration changes keeps the listener list and
        // hasBeenClosed in place.
        this.retainInstance = true

        bubbleParentView = inflater.inflate(R.layout.bubble_info, container, false) as RelativeLayout
        bubbleInfoContainer = bubbleParentView.findViewById(R.id.bubble_info_container)
        bubbleOverlayView = bubbleParentView.findViewById(R.id.bubble_overlay)
        bubbleInfoView = bubbleParentView.findViewById(R.id.bubble_info)
        arrowUpView = bubbleParentView.findViewById(R.id.bubble_info_arrow_up)
        arrowDownView = bubbleParentView.findViewById(R.id.bubble_info_arrow_down)
        bubbleInfoClose = bubbleParentView.findViewById(R.id.bubble_info_close)

        // by default the bubble is invisible
        bubbleParentView.visibility = View.INVISIBLE

        // select the orientation of the arrow
        when(arrowUpOrientation) {
            null -> {
                arrowUpView.visibility = View.GONE
                arrowDownView.visibility = View.GONE
            }
            true -> {
                arrowUpView.visibility = View.VISIBLE
                arrowDownView.visibility = View.GONE
            }
            else -> {
                arrowUpView.visibility = View.GONE
                arrowDownView.visibility = View.VISIBLE
            }
        }

        // Listeners are told only when the container has a non-zero width and height, but the size
        // they receive is bubbleInfoView's, not the container's.
        bubbleParentView.afterMeasured {
            val width = bubbleInfoContainer.width
            val height = bubbleInfoContainer.height
            Logger.d(LOG_TAG, "arrowDownView.height = " + arrowDownView.height + " bubbleLabelView.height = " + bubbleInfoContainer.height)

            if (height > 0 && width > 0)  {
                for (listener in bubbleInfoListenerArray) {
                    listener.onBubbleInfoDisplayed(bubbleInfoView.width, bubbleInfoView.height)
                }
            }
        }

        // Any tap on the parent that no clickable child consumes closes the bubble.
        bubbleParentView.setOnClickListener {
            closeFragment()
        }

        // Empty listeners make the arrows clickable, so a tap on an arrow is consumed and does not
        // close the bubble through the parent.
        arrowUpView.setOnClickListener {  }
        arrowDownView.setOnClickListener {  }
        bubbleInfoClose.setOnClickListener { closeFragment() }

        return bubbleParentView
    }

    override fun onPause() {
        super.onPause()
        // Pausing closes the bubble, so it does not survive the host leaving the foreground.
        closeFragment()
    }

    fun registerBubbleInfoListener(bubbleInfoListener: IBubbleInfo) {
        bubbleInfoListenerArray.add(bubbleInfoListener)
    }

    /**
     * Only the left margin changes and the other three are copied back; reassigning layoutParams
     * makes the new margin take effect.
     */
    fun setBubbleLeftMargin(leftMargin: Int) {
        val params = bubbleInfoView.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(leftMargin, params.topMargin, params.rightMargin, params.bottomMargin)
        bubbleInfoView.layoutParams = params
        bubbleInfoView.invalidate()
    }

    fun setBubbleTopMargin(topMargin: Int) {
        val params = bubbleInfoView.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin)
        bubbleInfoView.layoutParams = params
        bubbleInfoView.invalidate()
    }

    /**
     * The rule stays in the layout params, since nothing in this class removes it.
     */
    fun setBubbleAlignRight() {
        val params = bubbleInfoView.layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        bubbleInfoView.layoutParams = params
        bubbleInfoView.invalidate()
    }

    /**
     * Moves only the arrow that onCreateView made visible; with a null orientation no arrow is
     * shown, so nothing changes.
     */
    fun setBubbleArrowLeftMargin(leftMargin: Int) {
        when(arrowUpOrientation) {
            null -> {}
            true -> {
                val params = arrowUpView.layoutParams as RelativeLayout.LayoutParams
                params.setMargins(leftMargin, params.topMargin, params.rightMargin, params.bottomMargin)
                arrowUpView.layoutParams = params
                arrowUpView.invalidate()
            }
            else -> {
                val params = arrowDownView.layoutParams as RelativeLayout.LayoutParams
                params.setMargins(leftMargin, params.topMargin, params.rightMargin, params.bottomMargin)
                arrowDownView.layoutParams = params
                arrowDownView.invalidate()
            }
        }
    }

    /**
     * The -1 defaults make a call without arguments a no-op; a hole is drawn only for a
     * non-negative centre and a positive radius, so (100f, 50f, 0f) is ignored.
     */
    fun setBubbleOverlayCircle(centerX: Float = -1f, centerY: Float = -1f, radius: Float = -1f) {
        if(centerX >= 0 && centerY >= 0 && radius > 0) {
            bubbleOverlayView.displayHole(centerX, centerY, radius)
        }
    }

    fun setBubbleVisibility(visibility: Int){
        bubbleParentView.visibility = visibility
    }

    /**
     * If the fragment has no activity, the safe-call chain skips the removal, yet hasBeenClosed is
     * already set and listeners are already notified, so a later call will not retry.
     */
    fun closeFragment() {
        Logger.d(LOG_TAG, "entering")

        if (!hasBeenClosed) {
            hasBeenClosed = true

            for (listener in bubbleInfoListenerArray) {
                listener.onBubbleInfoClosed()
            }

            this.activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
        }
    }

    /**
     * Reads the width of the requested arrow whether or not it is the visible one; the value is
     * only meaningful once layout has run.
     */
    fun getBubbleArrowWidth(upOrientation: Boolean): Int {
        return if(upOrientation)
            arrowUpView.width
        else
            arrowDownView.width
    }
}
