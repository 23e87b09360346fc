/*
 * Supplies the per-Livebox-type name strings and drawable ids that the abstract connection
 * activity asks for. LB5 and MIB4 get their own name and picture, and every other type falls back
 * to the generic name and the pairing_box_other drawable. The tag and search drawable hooks return
 * -1 for every type.
 */
package com.orange.wifiorange.ui.wifinetworks;

import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.R;

public class LiveboxConnectionActivity extends AbstractLiveboxConnectionActivity {

    @Override
    protected final int getAdditionalTagDrawableId(IGrdConfiguration.LiveboxType type) {
        // Returns -1 whatever the type, and -1 is not a valid resource id.
        return -1;
    }

    @Override
    protected final int getAdditionalName(IGrdConfiguration.LiveboxType type) {
        // Switching on a null type throws NullPointerException; any type other than LB5 and MIB4,
        // LIVEBOX_OTHER included, takes the default.
        switch (type) {
            case LIVEBOX_LB5:
                return R.string.box_livebox_lb5_name;
            case LIVEBOX_MIB4:
                return R.string.box_livebox_mib4_name;
            default:
                return R.string.box_other_name;
        }
    }

    @Override
    protected final int getAdditionalDrawableId(IGrdConfiguration.LiveboxType type) {
        switch (type) {
            case LIVEBOX_LB5:
                return R.drawable.ankaa;
            case LIVEBOX_MIB4:
                return R.drawable.lb4_couv_v2;
            default:
                // The same drawable LightLocationFragment uses when the activity gives no light
                // animation.
                return R.drawable.pairing_box_other;
        }
    }

    @Override
    protected int getAdditionalSearchDrawableId(final IGrdConfiguration.LiveboxType type) {
        // Unlike the other overrides this one is not final, so a subclass may still replace it.
        return -1;
    }

}
