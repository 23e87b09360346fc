/*
 * Maps a box type, an internet access type and a manufacturer to a help-topic identifier string,
 * while subclasses supply the actual strings through abstract getters. getDiscoverLiveboxHelpId
 * and getAdminPasswordHelpId each switch on the box type. They handle the LIVEBOX_2 and LIVEBOX_3
 * step 4/5 cases through those getters and hand every other type to an abstract "additional" hook.
 * The class holds no state besides constants, so its methods can be called in any order.
 */
package com.orange.mylivebox.fr.gui.common;

import com.orange.grd.identity.CustomerInfo.InternetAccessType;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.tools.logger.Logger;

public abstract class AbstractFaqIds {

    /**
     * Shared identifier that subclass hooks can return; unlike REF_9999 below, it is visible
     * outside this package.
     */
    public static final String REF_8139 = "195107";
    static final String REF_9999 = "9999";
    private static final String LOG_TAG = AbstractFaqIds.class.getName();
    /**
     * Compared against the upper-cased manufacturer, so it must stay in upper case for a match to
     * be possible.
     */
    private static final String MANUFACTURER_ZTE = "ZTE";

    protected abstract String getRef6703();

    protected abstract String getRef6711();

    public abstract String getD12DHelpId();//NOSONAR Acronym considered one word

    protected abstract String getE01HelpIdLb2ZteFibre();

    protected abstract String getE01HelpIdLb2ZteAdsl();

    protected abstract String getE01HelpIdLb2SagemFibre();

    protected abstract String getE01HelpIdLb2SagemAdsl();

    protected abstract String getE01HelpIdMib4Fibre();

    protected abstract String getE01HelpIdMib4Adsl();

    protected abstract String getE01HelpIdLb3Fibre();

    protected abstract String getE01HelpIdLb3Adsl();

    protected abstract String getE05HelpId();//NOSONAR Acronym considered one word

    public abstract String getA14Lb2ZteFiberHelpId();//NOSONAR Acronym considered one word

    public abstract String getA14LbPFiberHelpId();//NOSONAR Acronym considered one word

    public abstract String getAdditionalDiscoverLiveboxHelpId(ILivebox.LiveboxType liveboxType, InternetAccessType accessType,
                                                              String liveboxManufacturer);//NOSONAR Acronym considered one word

    protected abstract String getAdditionalAdminPasswordId(ILivebox.LiveboxType livebox);

    /**
     * Switching on liveboxType means a null type throws NullPointerException. For the LIVEBOX_2
     * cases the manufacturer must be non-null, because it is upper-cased before the comparison.
     * Any access type other than FIBRE, null included, takes the ADSL getter. For example,
     * (LIVEBOX_2_STEP_4, null, "zte") upper-cases to "ZTE" and returns getE01HelpIdLb2ZteAdsl().
     */
    public String getDiscoverLiveboxHelpId(ILivebox.LiveboxType liveboxType, InternetAccessType accessType, String liveboxManufacturer) {//NOSONAR Acronym considered one word
        Logger.d(LOG_TAG, "entering");
        String res;
        switch (liveboxType) {
            case LIVEBOX_2_STEP_4:
            case LIVEBOX_2_STEP_5:
                if (MANUFACTURER_ZTE.equals(liveboxManufacturer.toUpperCase())) {
                    if (InternetAccessType.FIBRE.equals(accessType)) {
                        res = getE01HelpIdLb2ZteFibre();//NOSONAR Acronym considered one word
                    } else {
                        res = getE01HelpIdLb2ZteAdsl();//NOSONAR Acronym considered one word
                    }
                } else {
                    if (InternetAccessType.FIBRE.equals(accessType)) {
                        res = getE01HelpIdLb2SagemFibre();//NOSONAR Acronym considered one word
                    } else {
                        res = getE01HelpIdLb2SagemAdsl();//NOSONAR Acronym considered one word
                    }
                }
                break;
            case LIVEBOX_3_STEP_4:
            case LIVEBOX_3_STEP_5:
                if (InternetAccessType.FIBRE.equals(accessType)) {
                    res = getE01HelpIdLb3Fibre();//NOSONAR Acronym considered one word
                } else {
                    res = getE01HelpIdLb3Adsl();//NOSONAR Acronym considered one word
                }
                break;

            // Every other type, including LIVEBOX_MIB_4 and LIVEBOX_LB5, is resolved by the
            // subclass hook, which receives all three arguments unchanged.
            default:
                res = getAdditionalDiscoverLiveboxHelpId(liveboxType, accessType, liveboxManufacturer);
                break;
        }
        Logger.d(LOG_TAG, "returning, res = " + res);

        return res;
    }

    /**
     * Uses the same split by box type as getDiscoverLiveboxHelpId but ignores access type and
     * manufacturer and does no logging; a null type throws here too.
     */
    public String getAdminPasswordHelpId(ILivebox.LiveboxType liveboxType) {
        String res;
        switch (liveboxType) {
            case LIVEBOX_2_STEP_4:
            case LIVEBOX_2_STEP_5:
                res = getRef6711();
                break;
            case LIVEBOX_3_STEP_4:
            case LIVEBOX_3_STEP_5:
                res = getRef6703();
                break;
            default:
                res = getAdditionalAdminPasswordId(liveboxType);
                break;
        }

        return res;
    }

}
