/*
 * Lists the Livebox types offered on the box-choice screen, in this order: LB5, MIB4, Play and
 * Livebox 2. A new array is built on each call.
 */
package com.orange.wifiorange.ui.wifinetworks;

import com.orange.grd.grdconfiguration.IGrdConfiguration;

public class BoxChoiceFragment extends AbstractBoxChoiceFragment
{

    @Override
    protected IGrdConfiguration.LiveboxType[] getSupportedLiveboxTypes() {
        return new IGrdConfiguration.LiveboxType[]{
                IGrdConfiguration.LiveboxType.LIVEBOX_LB5,
                IGrdConfiguration.LiveboxType.LIVEBOX_MIB4,
                IGrdConfiguration.LiveboxType.LIVEBOX_PLAY,
                IGrdConfiguration.LiveboxType.LIVEBOX_2
        };
    }

}
