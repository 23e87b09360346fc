/*
 * Calls a host makes on a tile fragment: enabling it, hiding its help icon and reacting to Livebox
 * detection.
 */
package com.orange.mylivebox.fr.gui.homelan;

public interface IOptimizeHomeTileFragment {

    void setEnabled(boolean enabled);

    void hideHelpIcon();

    void onLiveboxDetected();

    void onNoLiveboxDetected();
}
