/*
 * Concrete help-identifier table in which each abstract getter of AbstractFaqIds returns one of
 * the string constants declared here. The two "additional" hooks extend the parent's switches to
 * LIVEBOX_MIB_4 and LIVEBOX_LB5. Several constants share a value, so different routes reach the
 * same identifier. For example, all four LB2 getters return REF_6933, so manufacturer and access
 * type make no difference for LIVEBOX_2 boxes. Types that neither switch matches yield REF_9999.
 */
package com.orange.mylivebox.fr.gui.common;

import com.orange.grd.identity.CustomerInfo.InternetAccessType;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.tools.logger.Logger;

public class FaqIds extends AbstractFaqIds {

    public static final String E_01_HELP_ID_LB5 = "292082";
    public final static String REF_6809 = "156466";
    public final static String REF_6885 = "161532";
    public final static String REF_6895 = "156877";
    public final static String REF_6905 = "156484";
    public final static String REF_6703 = "195098";
    /**
     * The MIB4 ADSL and fibre constants hold the same string, so both branches of the FIBRE test
     * in getAdditionalDiscoverLiveboxHelpId yield "193440".
     */
    public static final String E_01_HELP_ID_MIB4ADSL = "193440";
    public static final String E_01_HELP_ID_MIB4FIBRE = "193440";
    public final static String REF_8147 = "193440";
    public final static String REF_8141 = "193440";
    public final static String REF_8159 = "195316";
    public final static String REF_6711 = "195101";
    public final static String REF_6931 = "193439";
    public final static String REF_6879 = "193439";
    public final static String REF_6933 = "193438";
    /**
     * Built from AbstractFaqIds rather than from this class, so entries logged here carry the same
     * tag as the parent's.
     */
    private static final String LOG_TAG = AbstractFaqIds.class.getName();

    @Override
    protected String getRef6703() {
        return REF_6703;
    }

    @Override
    protected String getRef6711() {
        return REF_6711;
    }

    @Override
    public final String getD12DHelpId() {//NOSONAR Acronym considered one word
        return REF_6809;
    }

    @Override
    protected String getE01HelpIdLb2ZteFibre() {//NOSONAR Acronym considered one word
        return REF_6933;
    }

    @Override
    protected String getE01HelpIdLb2ZteAdsl() {//NOSONAR Acronym considered one word
        return REF_6933;
    }

    @Override
    protected String getE01HelpIdLb2SagemFibre() {//NOSONAR Acronym considered one word
        return REF_6933;
    }

    @Override
    protected String getE01HelpIdLb2SagemAdsl() {//NOSONAR Acronym considered one word
        return REF_6933;
    }

    @Override
    protected String getE01HelpIdMib4Fibre() {//NOSONAR Acronym considered one word
        return E_01_HELP_ID_MIB4FIBRE;
    }

    @Override
    protected String getE01HelpIdMib4Adsl() {//NOSONAR Acronym considered one word
        return E_01_HELP_ID_MIB4ADSL;
    }

    @Override
    protected String getE01HelpIdLb3Fibre() {//NOSONAR Acronym considered one word
        return REF_6931;
    }

    /**
     * Declared final, unlike most sibling getters. REF_6931 and REF_6879 hold the same "193439",
     * so the two LIVEBOX_3 access types currently give the same identifier.
     */
    @Override
    protected final String getE01HelpIdLb3Adsl() {//NOSONAR Acronym considered one word
        return REF_6879;
    }

    /**
     * Widens the parent's protected getter to public; neither the discover switch nor the
     * admin-password switch calls it.
     */
    @Override
    public String getE05HelpId() {//NOSONAR Acronym considered one word
        return REF_6905;
    }

    @Override
    public String getA14Lb2ZteFiberHelpId() {//NOSONAR Acronym considered one word
        return REF_6895;
    }

    @Override
    public String getA14LbPFiberHelpId() {//NOSONAR Acronym considered one word
        return REF_6885;
    }

    /**
     * Called by the parent for types outside its own switch. LIVEBOX_MIB_4 gives "193440" whether
     * access is FIBRE, ADSL or null. LIVEBOX_LB5 gives E_01_HELP_ID_LB5 whatever the access type
     * and manufacturer. Any other type gives REF_9999. A null type throws, as in the parent.
     */
    @Override
    public final String getAdditionalDiscoverLiveboxHelpId(ILivebox.LiveboxType liveboxType, InternetAccessType accessType,//NOSONAR Acronym considered one word
                                                           String liveboxManufacturer) {
        Logger.d(LOG_TAG, "entering");
        String res;
        switch (liveboxType) {
            case LIVEBOX_MIB_4:
                if (InternetAccessType.FIBRE.equals(accessType)) {
                    res = E_01_HELP_ID_MIB4FIBRE;
                } else {
                    res = E_01_HELP_ID_MIB4ADSL;
                }
                break;
            case LIVEBOX_LB5:
                res = E_01_HELP_ID_LB5;
                break;
            default:
                res = REF_9999;
                break;
        }
        Logger.d(LOG_TAG, "returning, res = " + res);

        return res;
    }

    /**
     * MIB_4 and LB5 share REF_8139 from the parent; any other type left over by
     * getAdminPasswordHelpId yields REF_9999.
     */
    @Override
    public final String getAdditionalAdminPasswordId(ILivebox.LiveboxType liveboxType) {
        Logger.d(LOG_TAG, "entering");

        String res;
        switch (liveboxType) {
            case LIVEBOX_MIB_4:
            case LIVEBOX_LB5:
                res = REF_8139;
                break;
            default:
                res = REF_9999;
                break;
        }
        Logger.d(LOG_TAG, "returning, res = " + res);

        return res;
    }
}
