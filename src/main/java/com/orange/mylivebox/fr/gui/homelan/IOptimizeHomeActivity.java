package com.orange.mylivebox.fr.gui.homelan;

import com.orange.wispeed.model.wifimeasure.Campaign;

/**
 * Callbacks a host offers to optimize-home fragments: opening the Wi-Fi measure and histogram
 * pages and sharing the current Campaign.
 */
public interface IOptimizeHomeActivity {

    void openFragWifiMeasure();

    void openFragWifiHistogram();

    Campaign getCampaign();

    void setCampaign(Campaign parCampaign);

    /**
     * Allows to update of the wifi tile with different initialization according to incoming displaytype
     */
    void updateOptimizeHomeWifiTileFragment(OptimizeHomeWifiTileFragment.DisplayTypeEnum parDisplayTypeToWave);

    /**
     * Whether Activity should allow default left button behaviours or not
     */
    void setDefaultLiveboxLeftBehaviourAllowed(boolean parAllowed);
}
