/*
 * Decides whether to switch connections automatically and starts the connection when it should.
 * perform first checks a pre-condition tree built only from NetworkService. It then asks
 * SelectionEngine for the first ordered network that passes the choice tree. Finally it checks a
 * post-condition tree against that choice, and only if all three succeed does it call
 * NetworkService.connect. The three trees are built once in the constructor from And and Or nodes.
 */
package com.orange.orangeconnect.lib.connection.strategy;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.conditions.ActiveNetworkIsConnectedCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.ActiveNetworkIsDisconnectedCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.ActiveNetworkIsLimitedConnectionCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.AutoConnectionOnlyCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.Condition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.DifferentNetworkCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.DifferentSubBearerTypeCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.FavoritePrivateWifiCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.HotSpotConsecutiveDetectionCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.HotspotCredentialsAvailableCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.ManualMobileNetworkShouldReactivateAutoModeCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.MobileCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.NetworkManagersReadyCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.NoActiveNetworkCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.NoConnectionInProgressCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.NoHeavyNetworkTrafficInProgressCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.NotBlacklistedCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.OrangeHotspotCondition;
import com.orange.orangeconnect.lib.connection.strategy.conditions.SelectedNetworkIsfavoriteAndActiveIsNotCondition;
import com.orange.orangeconnect.loggerlib.OLog;

public class AutoConnectionEngine extends SelectionEngine {

    private static final String TAG = "AutoConnection-" + AutoConnectionEngine.class.getSimpleName();

    /**
     * Judged before any candidate exists, so none of its conditions receive this engine.
     */
    private final Condition _preCondition;
    /**
     * Judged after selection, while _selectedNetwork holds the chosen network.
     */
    private final Condition _postCondition;

    public AutoConnectionEngine(NetworkService networkService) {
        super(networkService);

        // Every branch must hold; the middle Or is satisfied by any one of its three conditions.
        _preCondition = new And(
                new NetworkManagersReadyCondition(_networkService),
                new NoConnectionInProgressCondition(_networkService),
                new Or(
                        new NoActiveNetworkCondition(_networkService),
                        new AutoConnectionOnlyCondition(_networkService),
                        new ManualMobileNetworkShouldReactivateAutoModeCondition(_networkService)
                ),
                new NoHeavyNetworkTrafficInProgressCondition(_networkService)
        );

        // Tested once per candidate, in list order, inside computeSelectedNetwork; the first
        // candidate satisfying all four branches becomes the selection.
        _choiceCondition = new And(
                new NotBlacklistedCondition(_networkService, this),
                new HotSpotConsecutiveDetectionCondition(_networkService,this),
                new Or(
                        new OrangeHotspotCondition(_networkService, this),
                        new FavoritePrivateWifiCondition(_networkService, this),
                        new MobileCondition(_networkService, this)
                ),
                new HotspotCredentialsAvailableCondition(_networkService,this)
        );

        // Connecting is allowed if any branch holds: no active network, or a disconnected active
        // network. It is also allowed for a connected active network that differs and passes one
        // of the inner two conditions, or a limited active network that differs.
        _postCondition = new Or(
                new NoActiveNetworkCondition(_networkService),
                new ActiveNetworkIsDisconnectedCondition(_networkService, this),
                new And(
                        new ActiveNetworkIsConnectedCondition(_networkService, this),
                        new DifferentNetworkCondition(_networkService, this),
                        new Or(
                                new DifferentSubBearerTypeCondition(_networkService, this),
                                new SelectedNetworkIsfavoriteAndActiveIsNotCondition(_networkService,this)
                        )
                ),
                new And(
                        new ActiveNetworkIsLimitedConnectionCondition(_networkService, this),
                        new DifferentNetworkCondition(_networkService, this)
                )
        );
    }

    /**
     * Computes selected network and initiates reconnection if necessary
     *
     * @return false if reconnection should not be initiated
     */
    public boolean perform() {
        boolean result = false;

        // Read only for logging; the decisions below do not use this local.
        Network activeNetwork = _networkService.getActiveNetwork();
        OLog.v(TAG, "perform() - Active network : " + activeNetwork);

        if (verifyPreConditions()) {
            // computeSelectedNetwork already sets _selectedNetwork, so this assignment stores the
            // same value.
            _selectedNetwork = computeSelectedNetwork();
            // No eligible network ends the attempt without evaluating the post-conditions.
            if (_selectedNetwork == null) {
                result = false;
            } else if (verifyPostConditions()) {
                result = true;
                OLog.v(TAG, "perform() - Auto-connection to " + _selectedNetwork);
                // A true result means a connection was requested; the outcome of connect is not
                // checked here.
                _networkService.connect(_selectedNetwork, null, true);
            } else {
                result = false;
                OLog.v(TAG, "perform() - Post-conditions not verified, aborting auto-connection");
            }
        } else {
            result = false;
            OLog.v(TAG, "perform() - Pre-conditions not verified, aborting auto-connection");
        }

        return result;
    }

    public boolean verifyPreConditions() {
        OLog.v(TAG, "verifyPreConditions()");
        // A missing condition tree counts as satisfied, here and in verifyPostConditions.
        return _preCondition == null || _preCondition.isValid();
    }

    public boolean verifyPostConditions() {
        OLog.v(TAG, "verifyPostConditions()");
        return _postCondition == null || _postCondition.isValid();
    }
}
