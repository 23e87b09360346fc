/*
 * Enum constants that name each possible speed test interpretation outcome, each starting with an
 * adsl_ or ftth_ prefix followed by further tokens. The constants carry no fields or behaviour, so
 * a constant's name is the only information each one holds.
 */
package com.orange.mylivebox.fr.process.homelan.speedtest;

public enum SpeedTestInterpretationCode
{
    /**
     * Declaration order fixes each constant's ordinal, so inserting a constant shifts the ordinals
     * of every constant after it.
     */
    adsl_LB2,
    adsl_LB3MIB4_supdl,
    adsl_LB3MIB4_infdl_wlweak_tvon,
    adsl_LB3MIB4_infdl_wlweak_tvof,
    adsl_LB3MIB4_infdl_wlhigh_tvon,
    adsl_LB3MIB4_infdl_wlhigh_tvof,
    ftth_LB2,
    ftth_LB3_infdl_w2_infw2_wlweak_comp5,
    ftth_LB3_infdl_w2_infw2_wlweak_nocomp5,
    ftth_LB3_infdl_w2_infw2_wlhigh_comp5,
    ftth_LB3_infdl_w2_infw2_wlhigh_nocomp5,
    ftth_LB3_infdl_w2_supw2_comp5,
    ftth_LB3_infdl_w2_supw2_nocomp5,
    ftth_LB3_infdl_w5_wlweak,
    ftth_LB3_infdl_w5_wlhigh,
    ftth_LB3_supdl,
    ftth_MIB4_infdl_w2_infw2_wlweak_comp5,
    ftth_MIB4_infdl_w2_infw2_wlweak_nocomp5,
    ftth_MIB4_infdl_w2_infw2_wlhigh_comp5,
    ftth_MIB4_infdl_w2_infw2_wlhigh_nocomp5,
    ftth_MIB4_infdl_w2_supw2_comp5,
    ftth_MIB4_infdl_w2_supw2_nocomp5,
    ftth_MIB4_infdl_w5_wlweak,
    ftth_MIB4_infdl_w5_wlhigh,
    ftth_MIB4_supdl,

}
