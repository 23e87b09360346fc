/*
 * Shows the startup tutorial as a full-screen, non-cancelable dialog whose pages sit in a
 * ViewPager, with a tab indicator kept in step. The constructor's firstTime flag chooses the
 * new-install or the update page set. A single tap on the pager or onButtonClick advances one
 * page. On the last page only onButtonClick calls the listener's onContinue and closes the dialog.
 * A dismiss requested while the fragment is detached or its state is saved is deferred to the next
 * onResume.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.view.GestureDetectorCompat
import androidx.viewpager.widget.ViewPager

import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickDialogFragment
import com.orange.mylivebox.fr.gui.tutorial.adapters.NewInstallTutorialAdapter
import com.orange.mylivebox.fr.gui.tutorial.adapters.UpdateTutorialAdapter
import com.orange.mylivebox.fr.gui.widgets.GrdTabIndicator
import com.orange.tools.logger.Logger

class TutorialFragment(private val lbType: LiveboxFormFactor? = null, private val firstTime: Boolean = true, private val listener: TutorialFragmentListener? = null) : AbstractToothpickDialogFragment(),
    ViewPager.OnPageChangeListener {
    private var shoudlBeDismissed = false

    companion object {
        private val LOG_TAG = TutorialFragment::class.java.name
    }

    interface TutorialFragmentListener {
        fun onContinue()
    }

    private var mViewPager: ViewPager? = null
    private var mTabIndicator: GrdTabIndicator? = null

    private lateinit var mTapGestureDetector: GestureDetectorCompat

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        val dialog = object: Dialog(activity!!, R.style.GrdFullScreenDialog) {
            // Back is handed to the hosting activity rather than closing the dialog, since it is
            // not cancelable.
            override fun onBackPressed() {
                activity?.onBackPressed()
            }
        }
        shoudlBeDismissed = false
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.tutorial_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mTapGestureDetector = GestureDetectorCompat(this.activity, TapGestureListener())

        mViewPager = view.findViewById(R.id.tutorial__tabviewpager)
        mTabIndicator = view.findViewById(R.id.tutorial_tabIndicator)

        mViewPager?.addOnPageChangeListener(this)
        // Keeps up to three pages on each side of the current one alive, so moving back and forth
        // does not rebuild them.
        mViewPager?.offscreenPageLimit = 3

        mViewPager?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // Returning false lets the pager still handle the touch, so swipes work alongside
                // tap detection.
                mTapGestureDetector.onTouchEvent(event)
                return false
            }
        })

        initialiseTutorial()
    }

    override fun onResume() {
        super.onResume()
        // Completes a dismiss that was postponed because the state had already been saved.
        if (shoudlBeDismissed) {
            dismiss()
            shoudlBeDismissed = false
        } else {
            (activity as? AbstractGrdToothpickFragmentActivity)?.showScreenRef("CS_00")
        }
    }

    override fun dismiss() {
        // Committing a dismiss after the state is saved would throw IllegalStateException, so the
        // request is only flagged here.
        if (isAdded && !isStateSaved) {
            super.dismiss()
        } else {
            shoudlBeDismissed = true
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        mTabIndicator?.setSelection(position)
    }

    private fun initialiseTutorial() {
        Logger.e(LOG_TAG, "initialiseTutorial for lbType $lbType")
        if (firstTime) {
            val newInstallTutorialAdapter = NewInstallTutorialAdapter(childFragmentManager)
            mViewPager?.adapter = newInstallTutorialAdapter
            mTabIndicator?.setIndicatorsNumber(NewInstallTutorialAdapter.SCREEN_COUNT)
        } else {
            val updateTutorialAdapter = UpdateTutorialAdapter(childFragmentManager)
            mViewPager?.adapter = updateTutorialAdapter
            mTabIndicator?.setIndicatorsNumber(UpdateTutorialAdapter.SCREEN_COUNT)
        }
    }

    fun onButtonClick() {
        val current = mViewPager?.currentItem ?: 0
        // With a four-page adapter, pages 0 to 2 advance; on page 3 the check 3 < 3 fails and the
        // tutorial finishes.
        if (mViewPager?.adapter != null && current < mViewPager!!.adapter!!.count - 1) {
            mViewPager?.setCurrentItem(current + 1, true)
        } else {
            listener?.onContinue()
            this.dismiss()
        }
    }

    inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // Unlike onButtonClick, a tap on the last page does nothing, so only the button ends
            // the tutorial.
            val current = mViewPager?.currentItem ?: -1
            if (mViewPager?.adapter != null && current < mViewPager!!.adapter!!.count - 1) {
                mViewPager?.setCurrentItem(current + 1, true)
            }
            return true
        }
    }

}
