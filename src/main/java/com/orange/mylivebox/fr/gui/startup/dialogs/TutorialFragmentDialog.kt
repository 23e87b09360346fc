/*
 * Shows a full-screen, non-cancellable tutorial as a ViewPager of TutorialItemFragment pages. The
 * pages are chosen from the Livebox form factor and the first-time flag that createInstance puts
 * into the arguments. onViewCreated reads those arguments and builds the page list. A
 * GrdTabIndicator follows page changes and is hidden when there is one page or none. onButtonClick
 * moves to the next page or, on the last one, leaves: the listener is told and the dialog
 * dismissed, and a dismissal that cannot happen now is stored in a flag for the next onResume.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickDialogFragment
import com.orange.mylivebox.fr.gui.tutorial.fragments.TutorialItemFragment
import com.orange.mylivebox.fr.gui.widgets.GrdTabIndicator
import com.orange.tools.logger.Logger

class TutorialFragmentDialog : AbstractToothpickDialogFragment(), ViewPager.OnPageChangeListener {


    companion object {

        private val LOG_TAG = TutorialItemFragment::class.java.name
        private const val ARGS_LB_FACTOR = "args_lb_factor"
        private const val ARGS_IS_FIRST_TIME = "args_is_first_time"


        /**
         * The form factor is stored as a Serializable and may be null, which sends
         * initialiseTutorial to its else branch. The listener is set only on this instance, not in
         * the bundle, so a fragment the system recreates has none.
         */
        fun createInstance(lbType: LiveboxFormFactor?, isFirstTime : Boolean, listener: TutorialFragmentListener): TutorialFragmentDialog {
            val fragment = TutorialFragmentDialog()
            val b = Bundle()
            b.putSerializable(ARGS_LB_FACTOR, lbType)
            b.putBoolean(ARGS_IS_FIRST_TIME, isFirstTime)
            fragment.listener = listener
            fragment.arguments = b
            return fragment
        }
    }

    interface TutorialFragmentListener {
        fun onContinue()
    }


    /**
     * Null unless createInstance set it; leaveTutorial then only dismisses.
     */
    private var listener: TutorialFragmentListener? = null

    private var shoudlBeDismissed = false
    private var mViewPager: ViewPager? = null
    private var mTabIndicator: GrdTabIndicator? = null
    private var lbType: LiveboxFormFactor? = null
    /**
     * Default used until onViewCreated reads the arguments.
     */
    private var isFirstTime = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        // Back is forwarded to the host activity's onBackPressed instead of being handled by the
        // dialog.
        val dialog: Dialog = object : Dialog(requireContext(), R.style.GrdFullScreenDialog) {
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
        mViewPager = view.findViewById(R.id.tutorial__tabviewpager)
        mTabIndicator = view.findViewById(R.id.tutorial_tabIndicator)
        mTabIndicator?.setInvertedColors(true)
        mViewPager?.addOnPageChangeListener(this)
        // Keeps up to three pages on each side alive. This covers every list built below, since
        // none has more than three pages.
        mViewPager?.offscreenPageLimit = 3
        lbType = arguments?.getSerializable(ARGS_LB_FACTOR) as? LiveboxFormFactor
        // getBoolean gives false for a missing key, so the fallback true applies only when
        // arguments is null.
        isFirstTime = arguments?.getBoolean(ARGS_IS_FIRST_TIME) ?: true
        // Must run after both arguments are read, because the page list depends on them.
        initialiseTutorial()
    }

    override fun onResume() {
        super.onResume()
        // A deferred dismissal is carried out here instead of reporting the screen reference.
        if (shoudlBeDismissed) {
            dismiss()
            shoudlBeDismissed = false
        } else {
            (activity as? AbstractGrdToothpickFragmentActivity)?.showScreenRef("T_01")
        }
    }

    override fun dismiss() {
        // super.dismiss is only called while added and before state is saved; otherwise the
        // request waits for onResume.
        if (isAdded && !isStateSaved) {
            super.dismiss()
        } else {
            shoudlBeDismissed = true
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Do nothing on this event
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Do nothing on this event
    }

    override fun onPageSelected(position: Int) {

        // Keeps the indicator in step with swipes and with the setCurrentItem calls from
        // onButtonClick.
        mTabIndicator?.setSelection(position)

    }

    /**
     * Each pair is a layout resource and a flag passed to TutorialItemFragment.getInstance.
     * Example: FORMFACTOR_MIB4 with isFirstTime true gives map, traffic and optimization, so the
     * indicator shows 3. With isFirstTime false it gives only traffic with the flag true, and the
     * indicator is hidden.
     */
    private fun initialiseTutorial() {
        Logger.e(LOG_TAG, "initialiseTutorial for lbType $lbType")
        val layoutList = mutableListOf<Pair<Int, Boolean>>()
        when (lbType) {
            LiveboxFormFactor.FORMFACTOR_2 -> {
                if(isFirstTime) {
                    layoutList.add(Pair(R.layout.tutorial_fragment_restrictions, false))
                    layoutList.add(Pair(R.layout.tutorial_fragment_diagnosis, false))
                }else{
                    // Skipping the tutorial tells the listener and dismisses, while the code below
                    // still installs an adapter with zero pages and hides the indicator.
                    leaveTutorial()
                }
            }
            LiveboxFormFactor.FORMFACTOR_3 -> {
                if(isFirstTime) {
                    layoutList.add(Pair(R.layout.tutorial_fragment_installation, false))
                    layoutList.add(Pair(R.layout.tutorial_fragment_map,false))
                    layoutList.add(Pair(R.layout.tutorial_fragment_optimization, false))
                }else{
                    leaveTutorial()
                }

            }
            LiveboxFormFactor.FORMFACTOR_MIB4,LiveboxFormFactor.FORMFACTOR_LB5 -> {
                if(isFirstTime) {
                    layoutList.add(Pair(R.layout.tutorial_fragment_map, false))
                    layoutList.add(Pair(R.layout.tutorial_fragment_traffic,false))
                    layoutList.add(Pair(R.layout.tutorial_fragment_optimization, false))
                }else{
                    layoutList.add(Pair(R.layout.tutorial_fragment_traffic,true))
                }
            }
            LiveboxFormFactor.FORMFACTOR_FUNBOX1,LiveboxFormFactor.FORMFACTOR_FUNBOX2,LiveboxFormFactor.FORMFACTOR_FUNBOX3 -> {
                if(isFirstTime) {
                    layoutList.add(Pair(R.layout.tutorial_fragment_restrictions, false))
                    layoutList.add(Pair(R.layout.tutorial_fragment_map, false))
                }else{
                    // Later visits on these form factors show a single restrictions page, so the
                    // indicator is hidden.
                    layoutList.add(Pair(R.layout.tutorial_fragment_restrictions, false))
                }

            }
            else -> {
                // This branch also handles a null form factor.
                if(!isFirstTime){
                    leaveTutorial()
                }else {
                    layoutList.add(Pair(R.layout.tutorial_fragment_installation, false))
                    layoutList.add(Pair(R.layout.tutorial_fragment_optimization, false))
                    layoutList.add(Pair(R.layout.tutorial_fragment_remote_access, false))
                }
            }
        }

        val tabAdapter = NewInstallTutorialAdapter(childFragmentManager, layoutList)
        mViewPager?.adapter = tabAdapter
        // With one page or none, the indicator is hidden instead of sized.
        if (layoutList.size > 1) {
            mTabIndicator?.setIndicatorsNumber(layoutList.size)
        } else {
            mTabIndicator?.visibility = View.GONE
        }
    }


    /**
     * Public entry for the page button. Example: with 3 pages, page 1 gives 1 < 2, so the pager
     * moves to page 2; on page 2 the condition fails and the tutorial is left.
     */
    fun onButtonClick() {
        // A missing pager counts as page 0.
        val currentPage = mViewPager?.currentItem ?: 0
        if ((mViewPager?.adapter != null) && currentPage < mViewPager!!.adapter!!.count - 1) {
            // Still some pages before tutorial end
            mViewPager?.setCurrentItem(currentPage + 1, true)
        } else {
            leaveTutorial()
        }
    }


    private fun leaveTutorial() {
        // The listener runs before dismiss, which may itself wait until onResume.
        listener?.onContinue()
        dismiss()
    }

    /**
     * Built on childFragmentManager so the pages belong to this dialog;
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page.
     */
    private class NewInstallTutorialAdapter(fragmentManager: FragmentManager, val layoutList: List<Pair<Int, Boolean>>) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(parPosition: Int): Fragment {
            // Builds the page from its pair; FragmentPagerAdapter calls this only for a position
            // it does not yet hold.
            return TutorialItemFragment.getInstance(layoutList[parPosition].first, layoutList[parPosition].second)
        }

        override fun getCount(): Int {
            return layoutList.size
        }
    }
}
