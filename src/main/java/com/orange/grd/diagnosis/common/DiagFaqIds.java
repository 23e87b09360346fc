/*
 * Resolves diagnosis help topics to FAQ reference strings through an IDiagFaqRealId that is looked
 * up from Toothpick and held in a static field. Constructing a DiagFaqIds with a context fills
 * that field on first use. Both static lookups read it, so they give real references only after
 * that construction. getFaqId maps a FaqId to one getter, while
 * getCheckConnectionHelpIdForLiveboxType picks a cable-check reference from the box type and, for
 * some boxes, whether the access is fibre.
 */
package com.orange.grd.diagnosis.common;

import android.content.Context;

import com.orange.grd.identity.CustomerInfo;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;

import toothpick.Toothpick;

/**
 * the diagnosis FAQ ids.
 */
public final class DiagFaqIds {

    /** brand tags. */
    public static final String MANUFACTURER_SAGEM = "Sagem";
    public static final String MANUFACTURER_ZTE = "ZTE";

    /**
     * Diagnosis help FAQ enumeration.
     */
    public enum FaqId {
        /** Diagnosis help FAQ. */
        DT_03_HELP_ID,
        DT_08_HELP_ID,
        DT_02_HELP_ID,
        D_11_HELP_ID,
        DV_02_HELP_ID,
        DT_09_HELP_ID,
        DT_10_HELP_ID,
        DT_11_HELP_ID,
        DT_05_HELP_ID,
        DT_05_MIB4_HELP_ID,
        DT_06_HELP_ID,
        DT_06_MIB4_HELP_ID,
        DV_05_LB3_HELP_ID,
        DV_05_FB1_HELP_ID,
        DV_05_FB2_HELP_ID,
        DV_05_FB3_HELP_ID,
        DV_05_LB4_HELP_ID,
        DV_05_LB5_HELP_ID,
        DV_05_LB2_HELP_ID,
        D_52_HELP_ID,
        D_XX_HELP_ID,
        DT_06_SAT_HELP_ID,
        D_12B_HELP_ID,
        D_04_HELP_ID,
        REF_CHECK_CABLE_FB1,    // Funbox 1
        REF_CHECK_CABLE_FB2_FIBER, // Funbox 2 Fiber
        REF_CHECK_CABLE_FB2_ADSL, // Funbox 2 ADSL
        REF_CHECK_CABLE_FB3_FIBER; // Funbox 3 Fiber

    }

    /**
     * Static, so one lookup serves every instance and both static methods; it stays null until a
     * DiagFaqIds is constructed.
     */
    private static IDiagFaqRealId diagFaqRealId;

    /**
     * Constructor of DiagFaqIds.
     *
     * @param context
     *      the application context
     */
    public DiagFaqIds(Context context) {
        // The null check means only the first constructor call opens the scopes of its context;
        // contexts passed to later constructions are ignored.
        if (diagFaqRealId == null) {
            diagFaqRealId = Toothpick.openScopes(context).getInstance(IDiagFaqRealId.class);
        }
    }

    /**
     * Gets the specified id.
     *
     * @param given
     *            the given
     * @return the id
     */
    public static String getFaqId(final FaqId given) {
        // Stays empty when no lookup has been set, so before construction callers get an empty
        // string rather than an exception.
        String strResult = "";

        if (null != diagFaqRealId) {
            // Once the lookup is set, a null given throws NullPointerException here, as switching
            // on a null enum does; before that, the null check above returns first.
            switch (given) {
                case D_04_HELP_ID:
                    strResult = diagFaqRealId.getRef6803();
                    break;
                case DT_03_HELP_ID:

                    strResult = diagFaqRealId.getRef6557();
                    break;
                case DT_08_HELP_ID:

                    strResult = diagFaqRealId.getRef6625();
                    break;
                case DT_02_HELP_ID:

                    strResult = diagFaqRealId.getRef6633();
                    break;
                // D_11_HELP_ID and DV_02_HELP_ID fall through to the same getter, so both topics
                // resolve to one reference.
                case D_11_HELP_ID:
                case DV_02_HELP_ID:

                    strResult = diagFaqRealId.getRef6671();
                    break;
                case DT_09_HELP_ID:

                    strResult = diagFaqRealId.getRef6673();
                    break;
                case DT_10_HELP_ID:

                    strResult = diagFaqRealId.getRef6675();
                    break;
                case DT_11_HELP_ID:

                    strResult = diagFaqRealId.getRef6677();
                    break;
                case DT_05_HELP_ID:

                    strResult = diagFaqRealId.getRef6679();
                    break;
                case DT_05_MIB4_HELP_ID:
                    strResult = diagFaqRealId.getRef8153();
                    break;
                case DT_06_HELP_ID:

                    strResult = diagFaqRealId.getRef6833();
                    break;
                case DT_06_MIB4_HELP_ID:

                    strResult = diagFaqRealId.getRef8155();
                    break;
                case DV_05_LB3_HELP_ID:

                    strResult = diagFaqRealId.getRef6839();
                    break;
                case DV_05_FB1_HELP_ID:

                    strResult = diagFaqRealId.getRefPL9910();
                    break;
                case DV_05_FB2_HELP_ID:

                    strResult = diagFaqRealId.getRefPL9920();
                    break;
                case DV_05_FB3_HELP_ID:

                    strResult = diagFaqRealId.getRefPL9923();
                    break;
                case DV_05_LB4_HELP_ID:

                    strResult = diagFaqRealId.getRef202203();
                    break;
                case DV_05_LB5_HELP_ID:

                    strResult = diagFaqRealId.getRef289933();
                    break;
                case DV_05_LB2_HELP_ID:

                    strResult = diagFaqRealId.getRef6841();
                    break;
                case D_52_HELP_ID:

                    strResult = diagFaqRealId.getRef6877();
                    break;
                case D_XX_HELP_ID:

                    strResult = diagFaqRealId.getRef8125();
                    break;
                case DT_06_SAT_HELP_ID:

                    strResult = diagFaqRealId.getRef7771();
                    break;
                case D_12B_HELP_ID:

                    strResult = diagFaqRealId.getRef6715();
                    break;

                // These four share their getters with the Funbox branches of
                // getCheckConnectionHelpIdForLiveboxType; for example REF_CHECK_CABLE_FB1 and
                // FUNBOX_1 both return getRefPL9901.
                case REF_CHECK_CABLE_FB1:
                    strResult = diagFaqRealId.getRefPL9901();
                    break;
                case REF_CHECK_CABLE_FB2_FIBER:
                    strResult = diagFaqRealId.getRefPL9902();
                    break;
                case REF_CHECK_CABLE_FB2_ADSL:
                    strResult = diagFaqRealId.getRefPL9903();
                    break;
                case REF_CHECK_CABLE_FB3_FIBER:
                    strResult = diagFaqRealId.getRefPL9904();
                    break;
                // Every current constant has its own case, so this branch only serves constants
                // added later without one.
                default:
                    strResult = diagFaqRealId.getRef9999();
                    break;
            }
        }

        return strResult;
    }

    /**
     * Gets the check connection help id for livebox type.
     *
     * @param liveboxType
     *            the livebox type
     * @param customerType
     *            the customer profile ("ADSL"/"FIBRE")
     * @param hardwareVersion
     *            the hardware version
     * @return the check connection help id for livebox
     */
    public static String getCheckConnectionHelpIdForLiveboxType(final ILivebox.LiveboxType liveboxType,
            final CustomerInfo.InternetAccessType customerType, final String hardwareVersion) {

        String helpToUse;

        // diagFaqRealId is read directly on every path, so a DiagFaqIds must have been constructed
        // before this is called. A null box type gets the generic getRef9999 reference.
        if (null == liveboxType) {

            helpToUse = diagFaqRealId.getRef9999();

        } else {

            switch (liveboxType) {
                // Liveboxes 2
                case LIVEBOX_2_STEP_4:
                case LIVEBOX_2_STEP_5:
                    // FIBRE.equals(customerType) is false for a null customer type, so unknown
                    // access falls to the non-fibre reference; for example LIVEBOX_2_STEP_4 with
                    // null returns getRef6699.
                    if (CustomerInfo.InternetAccessType.FIBRE.equals(customerType)) {

                        helpToUse = diagFaqRealId.getRef6707();

                    } else {

                        helpToUse = diagFaqRealId.getRef6699();
                    }

                    break;

                // Liveboxes 3
                case LIVEBOX_3_STEP_4:
                case LIVEBOX_3_STEP_5:
                    if (CustomerInfo.InternetAccessType.FIBRE.equals(customerType)) {

                        helpToUse = diagFaqRealId.getRef6713();

                    } else {

                        helpToUse = diagFaqRealId.getRef6695();
                    }

                    break;

                // Livebox MIB 4
                case LIVEBOX_MIB_4:
                    // MIB 4 follows the same split: FIBRE gives getRef8151, while ADSL or null
                    // gives getRef8149.
                    if (CustomerInfo.InternetAccessType.FIBRE.equals(customerType)) {

                        helpToUse = diagFaqRealId.getRef8151();

                    } else {

                        helpToUse = diagFaqRealId.getRef8149();
                    }

                    break;

                // Livebox LB5
                case LIVEBOX_LB5:
                    // LB5 has a single reference whatever the customer type.
                    helpToUse = diagFaqRealId.getRef289937();
                    break;

                case FUNBOX_1:
                    helpToUse = diagFaqRealId.getRefPL9901();
                    break;
                case FUNBOX_2_STEP_5:
                case FUNBOX_2_STEP_6:
                    // For example FUNBOX_2_STEP_6 with FIBRE returns getRefPL9902, matching
                    // getFaqId(REF_CHECK_CABLE_FB2_FIBER), while ADSL returns getRefPL9903.
                    if (CustomerInfo.InternetAccessType.FIBRE.equals(customerType)) {

                        helpToUse = diagFaqRealId.getRefPL9902();

                    } else {

                        helpToUse = diagFaqRealId.getRefPL9903();
                    }
                    break;
                case FUNBOX_3:
                case FUNBOX_3_STEP_3:
                // Both Funbox 3 variants and FIBERBOX share one reference regardless of customer
                // type.
                case FIBERBOX:
                    helpToUse = diagFaqRealId.getRefPL9904();
                    break;
                // Box types without a case fall back to getRef9999, the same reference given for a
                // null box type above.
                default:
                    helpToUse = diagFaqRealId.getRef9999();
                    break;
            }
        }

        return helpToUse;
    }
}
