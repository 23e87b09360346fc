/*
 * Shows the 2.4 GHz Wi-Fi measurement result as a bar chart with a summary label. onCreate reads
 * the Campaign from the host IOptimizeHomeActivity, and both later steps depend on that state.
 * onViewCreated picks the label text from the campaign, and onStart builds a BarGraph into the
 * chart card. With no campaign, the label keeps its layout text and onStart sends a back press to
 * leave the screen. The action bar title is set when the options menu is created.
 */
package com.orange.mylivebox.fr.gui.homelan.optimise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.WilliamChart.BarGraph;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.homelan.IOptimizeHomeActivity;
import com.orange.mylivebox.fr.gui.homelan.IOptimizeHomeFragment;
import com.orange.mylivebox.fr.process.homelan.wispeed.WifiScan;
import com.orange.tools.logger.Logger;
import com.orange.wispeed.model.wifimeasure.Campaign;

public class OptWifiHistogramFragment extends AbstractToothpickFragment

        implements IOptimizeHomeFragment{

    private static final String LOG_TAG = OptWifiHistogramFragment.class.getName();
    private static final String SCREEN_REF = "NO_REF_YET";
    private IOptimizeHomeActivity mActivity;
    private CardView mBarChartView;
    private Campaign mCampaign;
    private TextView mFirstLabel;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "entering");
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu is called, which is where the action bar title is
        // set.
        setHasOptionsMenu(true);
        // The cast throws ClassCastException if the host does not implement IOptimizeHomeActivity;
        // getActivity() can return null, hence the check below.
        mActivity = (IOptimizeHomeActivity) getActivity();

        if(mActivity != null){
            mCampaign = mActivity.getCampaign();
        }

    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "entering");
        return inflater.inflate(R.layout.homelan_optwifihistogram_fragment, container, false);
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBarChartView = (CardView) view.findViewById(R.id.homelan_optwifiresult__wifi_chart_bar);
        mFirstLabel = (TextView) view.findViewById(R.id.homelan_optimize_home_wifi_bar_graph__first__label);

        String labelText;
        if (mCampaign != null) {
            // If a best 2.4 GHz channel exists and is worth changing to, the label names the
            // suggested channel. Otherwise it names the current channel, which
            // WifiScan.convertFrequencyToChannel derives from the measured 2.4 GHz frequency.
            if (mCampaign.getBest24GhzChannel() != null && mCampaign.getBest24GhzChannel().isWorthChanging()) {
                labelText = String.format(getString(R.string.homelan_optwifihistogram__optimization__label),
                        mCampaign.getBest24GhzChannel().getSuggestedNewChannel());
            }
            else {
                labelText = String.format(getString(R.string.homelan_optwifihistogram__no_optimization__label),
                        WifiScan.convertFrequencyToChannel(mCampaign.getFrequency24Ghz()));
            }
            mFirstLabel.setText(labelText);
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        Logger.d(LOG_TAG, "entering");

        if (mCampaign != null) {
            // The chart is rebuilt on every start, so it is drawn again each time the fragment
            // comes back to the foreground.
            BarGraph barGraph = new BarGraph(mBarChartView, this.getContext(), mCampaign);
            barGraph.init();
        }
        else if (mActivity != null){
            // Without a campaign there is nothing to draw, so the screen is left by simulating a
            // back press.
            getActivity().onBackPressed();
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        Logger.d(LOG_TAG,"onCreateOptionsMenu() called with: menu = [" + menu + "], inflater = [" + inflater + "]");
        super.onCreateOptionsMenu(menu, inflater);
        if (getActivity() != null) {
            // The host must extend AbstractGrdToothpickFragmentActivity, or the cast throws; the
            // title is set only when a support action bar exists.
            AbstractGrdToothpickFragmentActivity abstractGrdActivity = (AbstractGrdToothpickFragmentActivity)getActivity();
            if(abstractGrdActivity.getSupportActionBar() != null) {
                abstractGrdActivity.getSupportActionBar().setTitle(R.string.homelan_optwifihistogram__menu__title);
            }
        }
    }

    @Override
    public final boolean handleOnBackPressed(){
        return false;
    }
}
