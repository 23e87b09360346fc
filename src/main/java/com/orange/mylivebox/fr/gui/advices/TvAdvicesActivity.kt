/*
 * Shows a swipeable series of TV advice pages, one fragment per TvAdvicesScreen value, with a tab
 * indicator that follows the pager. onCreate builds the fragment list and hands it to
 * PagerAdapter. It then sizes the indicator from that same list and registers the activity as the
 * pager's page-change listener, so onPageSelected can move the indicator. onStart sends a
 * page-tracking hit and onResume shows the screen reference.
 */
package com.orange.mylivebox.fr.gui.advices

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.advices.fragments.TvAdvicesFragment
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.widgets.GrdTabIndicator
import com.orange.mylivebox.fr.gui.wifi.PagerAdapter
import com.orange.mylivebox.fr.process.tracking.TrackingPage

class TvAdvicesActivity : AbstractGrdToothpickFragmentActivity(), ViewPager.OnPageChangeListener {

    /**
     * Filled once in onCreate and shared with PagerAdapter; its size also sets the indicator
     * count, so pager and indicator always agree.
     */
    private val viewpagerFragList = ArrayList<Fragment>()

    private var mPageAdapter: PagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.tv_advices_activity)
        setTitle(R.string.orange_advices_title)

        // Init pageadapter
        val scrollFragNum = TvAdvicesFragment.TvAdvicesScreen.values().size
        for (i in 0 until scrollFragNum)
            viewpagerFragList.add(TvAdvicesFragment.getInstance(i))

        mPageAdapter = PagerAdapter(supportFragmentManager, viewpagerFragList)
        findViewById<ViewPager>(R.id.tv_advices__tabviewpager)?.adapter = mPageAdapter

        // Now setup indicator
        findViewById<GrdTabIndicator>(R.id.tv_advices__tabIndicator)?.setInvertedColors(true)
        // The dot count comes from the list size, and selection 0 matches the first page the pager
        // shows.
        findViewById<GrdTabIndicator>(R.id.tv_advices__tabIndicator)?.setIndicatorsNumber(viewpagerFragList.size)
        findViewById<GrdTabIndicator>(R.id.tv_advices__tabIndicator)?.setSelection(0)

        // The listener is added after the adapter, so onPageSelected reports indexes that exist in
        // viewpagerFragList.
        findViewById<ViewPager>(R.id.tv_advices__tabviewpager)?.addOnPageChangeListener(this)

    }

    /**
     * Tracking
     */
    override fun onStart() {
        super.onStart()

        val params = Bundle()
        params.putString("map", "false")
        mTrackingManager.track(TrackingPage.WIFI_SOLUTION, params)
    }

    override fun onResume() {
        super.onResume()
        showScreenRef(SCREEN_REF)
    }

    /* VIEW PAGER */

    /**
     * On page selected event
     *
     * @param position Fragment position
     */
    override fun onPageSelected(position: Int) {
        findViewById<GrdTabIndicator>(R.id.tv_advices__tabIndicator)?.setSelection(position)
    }

    /**
     * Left empty because only the final selected page drives the indicator; scroll progress is
     * ignored.
     */
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    companion object {
        private val SCREEN_REF = "HL_06"
    }
}
