/*
 * Shows one of three fixed TV advice pages, chosen by an index passed to getInstance. The index
 * travels in the fragment arguments. onCreate turns it into a TvAdvicesScreen value held in
 * mTvScreen, and onStart calls setUp, which fills the inflated layout's image and three text views
 * with that page's drawable and strings. onConfigurationChanged rereads two fractional dimensions
 * and moves two layout guidelines, so the side margins follow the new configuration without the
 * view being inflated again.
 */
package com.orange.mylivebox.fr.gui.advices.fragments

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Guideline
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.advices.fragments.TvAdvicesFragment.TvAdvicesScreen.*
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment

class TvAdvicesFragment : AbstractToothpickFragment() {

    /**
     * Each value's ordinal is the screen number given to getInstance: 0 maps to TV_ADVICE_1 and 2
     * maps to TV_ADVICE_3.
     */
    enum class TvAdvicesScreen{
        TV_ADVICE_1,
        TV_ADVICE_2,
        TV_ADVICE_3;
    }

    companion object {
        private const val SCREEN_ARGUMENT = "screen_argument"

        /**
         * The index is stored in the arguments rather than a field, so a fragment recreated by the
         * framework gets the same page back in onCreate.
         */
        fun getInstance(screenNumber: Int): TvAdvicesFragment {
            val wifiOrEthAdvicesFragment = TvAdvicesFragment()

            val args = Bundle()
            args.putInt(SCREEN_ARGUMENT, screenNumber)
            wifiOrEthAdvicesFragment.arguments = args

            return wifiOrEthAdvicesFragment
        }
    }

    /**
     * Stays on the first page when there are no arguments or the index is out of range.
     */
    private var mTvScreen: TvAdvicesScreen = TV_ADVICE_1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing key makes getInt return 0, which gives TV_ADVICE_1; an index such as 5 is not
        // below the size 3, so mTvScreen keeps its default.
        arguments?.let { arg ->
            val screenNumber = arg.getInt((SCREEN_ARGUMENT))
            if (screenNumber < TvAdvicesScreen.values().size) {
                mTvScreen = TvAdvicesScreen.values()[screenNumber]
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.tv_advices_fragment, container, false)

    override fun onStart() {
        super.onStart()
        // Runs on every start, after onCreateView has inflated the layout, so the page content is
        // reapplied each time the fragment becomes visible.
        setUp()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Resources here already reflect newConfig, so the values read are those for the new
        // orientation or size; runOnUiThread runs the block at once when already on the main
        // thread.
        activity?.runOnUiThread {
            val leftParams = TypedValue()
            resources.getValue(R.dimen.wifi_eth_advices_side_guide_tab_left, leftParams, true)
            val rightParams = TypedValue()
            resources.getValue(R.dimen.wifi_eth_advices_side_guide_tab_right, rightParams, true)

            view!!.findViewById<Guideline>(R.id.guideline_1)?.setGuidelinePercent(leftParams.float)
            view!!.findViewById<Guideline>(R.id.guideline_2)?.setGuidelinePercent(rightParams.float)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setUp() {
        // Each branch sets the same four views from that page's own drawable and strings. A layout
        // without one of these ids just skips it through the null check, but the fragment's view
        // itself must already exist.
        when(mTvScreen) {
            TV_ADVICE_1 -> {
                view!!.findViewById<ImageView>(R.id.tv_advices__image)?.let { view -> view.setImageResource(R.drawable.ic_conseil_tv_1) }
                view!!.findViewById<AppCompatTextView>(R.id.tv_advices__title)?.let { view -> view.text = resources.getString(R.string.tv_advice_1__title) }
                view!!.findViewById<AppCompatTextView>(R.id.tv_advices__label)?.let { view -> view.text = resources.getString(R.string.tv_advice_1__label) }
                view!!.findViewById<AppCompatTextView>(R.id.tv_advices__label2)?.let { view -> view.text = resources.getString(R.string.tv_advice_1__label2) }
            }
            TV_ADVICE_2 -> {
                view!!.findViewById<ImageView>(R.id.tv_advices__image)?.let { view -> view.setImageResource(R.drawable.ic_conseil_tv_2) }
                view!!.findViewById<AppCompatTextView>(R.id.tv_advices__title)?.let { view -> view.text = resources.getString(R.string.tv_advice_2__title) }
                view!!.findViewById<AppCompatTextView>(R.id.tv_advices__label)?.let { view -> view.text = resources.getString(R.string.tv_advice_2__label) }
                view!!.findViewById<AppCompatTextView>(R.id.tv_advices__label2)?.let { view -> view.text = resources.getString(R.string.tv_advice_2__label2) }
            }
            TV_ADVICE_3 -> {
                view!!.findViewById<ImageView>(R.id.tv_advices__image)?.let { view -> view.setImageResource(R.drawable.ic_conseil_tv_3) }
                view!!.findViewById<AppCompatTextView>(R.id.tv_advices__title)?.let { view -> view.text = resources.getString(R.string.tv_advice_3__title) }
                view!!.findViewById<AppCompatTextView>(R.id.tv_advices__label)?.let { view -> view.text = resources.getString(R.string.tv_advice_3__label) }
                view!!.findViewById<AppCompatTextView>(R.id.tv_advices__label2)?.let { view -> view.text = resources.getString(R.string.tv_advice_3__label2) }
            }
        }
    }
}
