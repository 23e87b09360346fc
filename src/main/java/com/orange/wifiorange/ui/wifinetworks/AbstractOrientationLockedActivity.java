package com.orange.wifiorange.ui.wifinetworks;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;

/**
 * This Activity disables the default Livebox-left behaviour and the handling when returning to the foreground.
 */
public class AbstractOrientationLockedActivity extends AbstractGrdToothpickFragmentActivity
{
    @Override
    protected void onStart() {
        super.onStart();
        // Called after super.onStart(), so the manager only tracks this Activity once the base
        // class has started it.
        mGrdWifiNetworksManager.onActivityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onActivityStarted in onStart.
        mGrdWifiNetworksManager.onActivityStopped();
    }

    /**
     * Left empty so that returning from the background does not run the base class handling in the
     * middle of pairing.
     */
    @Override
    protected void onReturnFromBackground() {
        // Do nothing in this case
    }


    // Stub method: Do nothing
    @Override
    public void onInternetServiceAvailable(boolean goLiveboxDetected) {
    }

    // Stub method: Do nothing
    @Override
    public void onInternetServiceUnavailable(boolean goLiveboxDetected) {
    }


    // Disable the default behaviour when the Livebox is left
    @Override
    protected boolean isDefaultLiveboxLeftBehaviourAllowed() {
        return false;
    }

}
