/*
 * Picks a network from the service's ordered list using SelectionEngine's first-match walk, with a
 * choice tree of four required groups. Recomputation is throttled. Within 1000 ms of the last
 * allowed run, computeSelectedNetwork returns the previous selection unless forceCompute was
 * called or Wi-Fi is disabled.
 */
package com.orange.orangeconnect.lib.connection.strategy;

import android.text.format.Time;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.conditions.AlternateNetworkCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.DifferentSubBearerTypeCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.HotspotCredentialsAvailableCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.KnownPrivateWifiCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.MobileCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.OrangeHotspotCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.OrangeHotspotWithExternalAuthent;
import com.orange.orangeconnect.lib.connection.strategy.conditions.SelectedNetworkIsfavoriteAndActiveIsNotCondition;

public class AlternativeNetworkProvider extends SelectionEngine {

    /**
     * Zero lets the first throttle test pass, since the current wall-clock time is far past 1000
     * ms.
     */
    protected long _lastComputeTimestamp=0;
    protected final int COMPUTE_DELAY_IN_MS=1000;

    //force computing , disable computing delay
    protected boolean mForceUpdate =false;


    public AlternativeNetworkProvider(NetworkService networkService) {
        super(networkService);

        // SelectionEngine stores each candidate in _selectedNetwork before testing this tree, and
        // every condition here is given this engine.
        _choiceCondition = new And(
                new Or(
                        new KnownPrivateWifiCondition(_networkService, this),
                        new MobileCondition(_networkService, this),
                        new OrangeHotspotCondition(_networkService, this)
                ),
                new AlternateNetworkCondition(_networkService, this),
                new Or(
                        new HotspotCredentialsAvailableCondition(_networkService,this),
                        new OrangeHotspotWithExternalAuthent(_networkService,this)
                ),
                new Or(
                        new DifferentSubBearerTypeCondition(_networkService, this),
                        new SelectedNetworkIsfavoriteAndActiveIsNotCondition(_networkService,this)
                )
        );

    }


    /**
     * Return true if computing is allowed
     */
    private boolean isComputeAllowed() {

        // Example: a run allowed at 10,000 ms blocks a call at 10,400 ms (400 < 1000) and keeps
        // the timestamp, while a call at 11,000 ms passes and becomes the new reference.
        Time now = new Time();
        now.setToNow();
        long currentTime = now.toMillis(true);
        if (currentTime - _lastComputeTimestamp >= COMPUTE_DELAY_IN_MS) {
            _lastComputeTimestamp = currentTime;
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * Force the update of the network
     */
    public void forceCompute() {

        // Only sets the flag; the next computeSelectedNetwork call does the work and clears it.
        mForceUpdate = true;
    }

    @Override
    public Network computeSelectedNetwork() {

        // avoid multiple compute if networkStatus change is fast !
        // under 1S, do compute only for first event
        // unless mForceUpdate is set or wifi is disabled
        if (mForceUpdate || !_networkService.isWifiEnabled() || isComputeAllowed()) {
            super.computeSelectedNetwork();
            mForceUpdate =false;
        }

        // A throttled call returns the previous result, which may be null or based on an older
        // list.
        return _selectedNetwork;
    }
}
