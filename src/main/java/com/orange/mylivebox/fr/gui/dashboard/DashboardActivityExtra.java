/*
 * Computes two tracking labels when the activity is created: a livebox model label and an
 * access-type label. Each label falls back to a default when nothing can be resolved. The livebox
 * info comes from the identity service first and from the user identity manager second. The model
 * then falls back further to the connectivity manager's current livebox and to the type stored for
 * the livebox id. Both labels are written to the tracking manager and to the Urban Airship channel
 * attributes under the same keys.
 */
package com.orange.mylivebox.fr.gui.dashboard;

import android.os.Bundle;

import com.orange.grd.identity.LiveboxInfo;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.process.tracking.TrackingParam;
import com.urbanairship.UAirship;

/**
 * Sends the livebox type and access type as user properties once the activity is created.
 */

public class DashboardActivityExtra extends AbstractGrdToothpickFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent onCreate, so the inherited members read by this method are used
        // only once the parent setup has run.
        sendComScoreAggregate();
    }

    /**
     * Send comscore aggregate.
     */
    private void sendComScoreAggregate() {
        // The last stored BSSID is turned into a livebox id, and both later fallback lookups use
        // that id.
        String bssid = mStorage.getStringForKey("LASTBSSID");
        String liveboxId = mConnectivityInstance.getLiveboxId(bssid);
        // get livebox infos from identity
        LiveboxInfo liveboxInfo = mIdentityInstance.getLiveboxInfo();
        // The user identity manager may also return null, so every later use of liveboxInfo checks
        // for null again.
        if (liveboxInfo == null) {
            // no infos from identity, use the ones from mUserIdentityManager
            liveboxInfo = mUserIdentityManager.getLiveboxInfos(liveboxId);
        }

        // get livebox type
        ILivebox.LiveboxType liveboxType;
        // Type resolution order is: the resolved info, then the connectivity manager's current
        // livebox, then the type associated with liveboxId. The last source can still yield null.
        if (liveboxInfo != null && liveboxInfo.getType() != null) {
            liveboxType = liveboxInfo.getType();
        } else if (mConnectivityInstance.getLivebox() != null) {
            liveboxType = mConnectivityInstance.getLivebox().getType();
        } else {
            liveboxType = mUserIdentityManager.getLiveboxAssociatedType(liveboxId);
        }

        // Stays "0" when the type is null or is not one of the listed cases; for example, a null
        // type skips the switch and "0" is sent.
        String liveboxTypeValue = "0";

        if (liveboxType != null) {
            // The step 4 and step 5 variants share one label, so LIVEBOX_3_STEP_5 gives "LB3".
            switch (liveboxType) {
                case LIVEBOX_2_STEP_4:
                case LIVEBOX_2_STEP_5:
                    liveboxTypeValue = "LB2";
                    break;
                case LIVEBOX_3_STEP_4:
                case LIVEBOX_3_STEP_5:
                    liveboxTypeValue = "LB3";
                    break;
                case LIVEBOX_MIB_4:
                    liveboxTypeValue = "LB4";
                    break;
                case LIVEBOX_LB5:
                    liveboxTypeValue = "LB5";
                    break;
                default:
                    break;
            }
        }

        // Access type is read only from liveboxInfo, never from the connectivity fallbacks. It
        // stays "unknown" without info or for an unlisted mode, and FTTH maps to "fiber".
        String accessType = "unknown";
        if (liveboxInfo != null && liveboxInfo.getConnectionMode() != null) {
            switch (liveboxInfo.getConnectionMode()) {
                case ADSL:
                    accessType = "adsl";
                    break;
                case FTTH:
                    accessType = "fiber";
                    break;
                case VDSL:
                    accessType = "vdsl";
                    break;
                default:
                    break;
            }
        }

        mTrackingManager.setUserProperty("liveboxtype", liveboxTypeValue);
        mTrackingManager.setUserProperty(TrackingParam.ACCESS_TYPE.toString(), accessType);
        // The same two values are set as push channel attributes, and apply() commits both in a
        // single edit.
        UAirship.shared().getChannel().editAttributes().setAttribute("liveboxtype", liveboxTypeValue).setAttribute(TrackingParam.ACCESS_TYPE.toString(), accessType).apply();
    }
}
