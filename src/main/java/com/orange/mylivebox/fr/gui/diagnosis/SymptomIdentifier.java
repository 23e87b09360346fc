/*
 * Enumerates the symptoms the diagnosis screens offer, each bundling its display resources (icon,
 * title, lower-case title, subtitle), the service it belongs to, its diagnosis id and a boolean
 * flag. The static helpers read the constants in declaration order: they filter one service's
 * symptoms by that flag, list every symptom, map a diagnosis id back to a constant, or pick a
 * symptom by its position within a service. Because positions are counted in declaration order,
 * reordering the constants changes which symptom an index selects and the order of filtered
 * results.
 */
package com.orange.mylivebox.fr.gui.diagnosis;

import com.orange.grd.diagnosis.IDiagnosisSequencer.SymptomDiagnosisID;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.widgets.adapters.SelectListAdapter.SelectableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Within each service the constants form a zero-based sequence in declaration order: INTERNET 0 to
 * 3, TELEPHONY 0 to 3 and TELEVISION 0 to 3, where TV_BAD_QUALITY is 1 and TV_VOD is 2.
 * getSymptomIdentifierForService relies on these positions.
 */
public enum SymptomIdentifier implements SelectableItem {
    INTERNET_NO_CONNECTION(
            R.drawable.pictolist_internet,
            R.string.diag_common__symptom_name_internet_1__label,
            R.string.diag_common__symptom_name_internet_1_lc__label,
            R.string.diag_common__symptom_name_internet_1__subtitle,
            ServiceIdentifier.INTERNET,
            SymptomDiagnosisID.INTERNET_NO_CONNECTION,
            true
    ),
    INTERNET_FREQUENT_DISCONNECTIONS(
            R.drawable.pictolist_livebox,
            R.string.diag_common__symptom_name_internet_2__label,
            R.string.diag_common__symptom_name_internet_2_lc__label,
            R.string.diag_common__symptom_name_internet_2__subtitle,
            ServiceIdentifier.INTERNET,
            SymptomDiagnosisID.INTERNET_FREQUENT_DISCONNECTIONS,
            true
    ),
    INTERNET_LAG(
            R.drawable.pictolist_debit,
            R.string.diag_common__symptom_name_internet_3__label,
            R.string.diag_common__symptom_name_internet_3_lc__label,
            R.string.diag_common__symptom_name_internet_3__subtitle,
            ServiceIdentifier.INTERNET,
            SymptomDiagnosisID.INTERNET_LAG,
            true
    ),
    INTERNET_NAV_TROUBLES(
            R.drawable.pictolist_navigation,
            R.string.diag_common__symptom_name_internet_4__label,
            R.string.diag_common__symptom_name_internet_4_lc__label,
            R.string.diag_common__symptom_name_internet_4__subtitle,
            ServiceIdentifier.INTERNET,
            SymptomDiagnosisID.INTERNET_NAV_TROUBLES,
            true
    ),
    VOIP_TRANSMISSION_RECEPTION(
            R.drawable.pictolist_symptomephone_1,
            R.string.diag_common__symptom_name_telephony_1__label,
            R.string.diag_common__symptom_name_telephony_1_lc__label,
            R.string.diag_common__symptom_name_telephony_1__subtitle,
            ServiceIdentifier.TELEPHONY,
            SymptomDiagnosisID.VOIP_TRANSMISSION_RECEPTION,
            true
    ),
    /**
     * This constant and the next, plus TV_VOD, are the three built with the flag false, so
     * getLocalisedSelectable leaves them out when its second argument is true.
     */
    VOIP_TRANSMISSION_ONLY(
            R.drawable.pictolist_symptomephone_2,
            R.string.diag_common__symptom_name_telephony_2__label,
            R.string.diag_common__symptom_name_telephony_2_lc__label,
            R.string.diag_common__symptom_name_telephony_2__subtitle,
            ServiceIdentifier.TELEPHONY,
        SymptomDiagnosisID.VOIP_TRANSMISSION_ONLY,
        false
    ),
    VOIP_RECEPTION_ONLY(
        R.drawable.pictolist_symptomephone_3,
        R.string.diag_common__symptom_name_telephony_3__label,
            R.string.diag_common__symptom_name_telephony_3_lc__label,
            R.string.diag_common__symptom_name_telephony_3__subtitle,
            ServiceIdentifier.TELEPHONY,
            SymptomDiagnosisID.VOIP_RECEPTION_ONLY,
            false
    ),
    VOIP_QUALITY(
            R.drawable.pictolist_symptomephone_4,
            R.string.diag_common__symptom_name_telephony_4__label,
            R.string.diag_common__symptom_name_telephony_4_lc__label,
            R.string.diag_common__symptom_name_telephony_4__subtitle,
            ServiceIdentifier.TELEPHONY,
            SymptomDiagnosisID.VOIP_QUALITY,
            true
    ),
    TV_BLACK_SCREEN(
            R.drawable.pictolist_symptometv_1,
            R.string.diag_common__symptom_name_television_1__label,
            R.string.diag_common__symptom_name_television_1_lc__label,
            R.string.diag_common__symptom_name_television_1__subtitle,
            ServiceIdentifier.TELEVISION,
            SymptomDiagnosisID.TV_BLACK_SCREEN,
            true
    ),
    TV_BAD_QUALITY(
        R.drawable.pictolist_symptometv_2,
        R.string.diag_common__symptom_name_television_2__label,
        R.string.diag_common__symptom_name_television_2_lc__label,
        R.string.diag_common__symptom_name_television_2__subtitle,
        ServiceIdentifier.TELEVISION,
        SymptomDiagnosisID.TV_BAD_QUALITY,
        true
    ),
    TV_VOD(
            R.drawable.pictolist_symptometv_3,
            R.string.diag_common__symptom_name_television_3__label,
            R.string.diag_common__symptom_name_television_3_lc__label,
            R.string.diag_common__symptom_name_television_3__subtitle,
            ServiceIdentifier.TELEVISION,
            SymptomDiagnosisID.TV_VOD,
            false
    ),
    TV_ACCESS_RIGHTS(
            R.drawable.pictolist_symptometv_4,
            R.string.diag_common__symptom_name_television_4__label,
            R.string.diag_common__symptom_name_television_4_lc__label,
            R.string.diag_common__symptom_name_television_4__subtitle,
            ServiceIdentifier.TELEVISION,
            SymptomDiagnosisID.TV_ACCESS_RIGHTS,
            true
    );

    /**
     * Each field is set only by the constructor and never changes afterwards, so every constant's
     * data is fixed once the enum is loaded.
     */
    private int mLeftIconResId;
    private int mStringTitleResId;
    private int mStringLowerCaseTitleResId;
    private int mStringSubTitleResId;
    private ServiceIdentifier mServiceIdentifier;
    private SymptomDiagnosisID mSymptomId;
    private boolean mCanBeUsedOutside;

    /**
     * Arguments are positional in the order icon, title, lower-case title, subtitle, service,
     * diagnosis id, flag; the three resource ids in the middle are all ints, so swapping two of
     * them still compiles but shows the wrong text.
     */
    private SymptomIdentifier(
            int leftIconResId,
            int stringTitleResId,
            int stringLowerCaseTitleResId,
            int stringSubTitleResId,
            ServiceIdentifier serviceIdentifier,
            SymptomDiagnosisID symptomId,
            boolean canBeUsedOutside) {
        mLeftIconResId = leftIconResId;
        mStringTitleResId = stringTitleResId;
        mStringLowerCaseTitleResId = stringLowerCaseTitleResId;
        mStringSubTitleResId = stringSubTitleResId;
        mServiceIdentifier = serviceIdentifier;
        mSymptomId = symptomId;
        mCanBeUsedOutside = canBeUsedOutside;
    }

    @Override
    public int getLeftIconResourceId() {
        return mLeftIconResId;
    }

    @Override
    public int getStringTitleId() {
        return mStringTitleResId;
    }

    @Override
    public int getStringSubtitleId() {
        return mStringSubTitleResId;
    }

    public int getStringLowerCaseTitleId() {
        return mStringLowerCaseTitleResId;
    }

    public ServiceIdentifier getAssociatedService() {
        return mServiceIdentifier;
    }

    public boolean canBeUsedOutside() {
        return mCanBeUsedOutside;
    }

    /**
     * Keeps the constants whose service is the same instance as the argument; when outout is true
     * it also drops those whose flag is false. For example TELEPHONY with true gives
     * [VOIP_TRANSMISSION_RECEPTION, VOIP_QUALITY], and with false gives all four telephony
     * symptoms. A null service matches no constant and yields an empty array, never null.
     */
    public static SymptomIdentifier[] getLocalisedSelectable(ServiceIdentifier service, boolean outout) {
        List<SymptomIdentifier> list = new ArrayList<SymptomIdentifier>();

        for (SymptomIdentifier element : values()) {
            if (service == element.getAssociatedService()) {
                if (!outout || element.canBeUsedOutside()) {
                    list.add(element);
                }
            }
        }
        // Sizing the array from the list means toArray fills it in place and the result holds no
        // trailing slots.
        SymptomIdentifier[] res = new SymptomIdentifier[list.size()];
        list.toArray(res);
        return res;
    }

    /**
     * Builds a fresh mutable list on each call, holding all twelve constants across every service
     * with no filtering by the flag, so callers may change it without affecting other callers.
     */
    public static List<SelectableItem> getSymptomList() {
        return new ArrayList<SelectableItem>(Arrays.asList(SymptomIdentifier.values()));
    }

    /**
     * Null input, INTERNET_NO_CONNECTION itself and any id not named in the switch all come back
     * as the initial INTERNET_NO_CONNECTION, because the switch has no default branch and leaves
     * the variable unchanged.
     */
    public static SymptomIdentifier fromSymptomDiagnosisId(SymptomDiagnosisID symptomId) {
        SymptomIdentifier symptomIdentifier = INTERNET_NO_CONNECTION;
        if (symptomId == null) {
            return symptomIdentifier;
        }

        switch (symptomId) {
            case INTERNET_FREQUENT_DISCONNECTIONS:
                symptomIdentifier = INTERNET_FREQUENT_DISCONNECTIONS;
                break;
            case INTERNET_LAG:
                symptomIdentifier = INTERNET_LAG;
                break;
            case INTERNET_NAV_TROUBLES:
                symptomIdentifier = INTERNET_NAV_TROUBLES;
                break;
            case VOIP_TRANSMISSION_RECEPTION:
                symptomIdentifier = VOIP_TRANSMISSION_RECEPTION;
                break;
            case VOIP_TRANSMISSION_ONLY:
                symptomIdentifier = VOIP_TRANSMISSION_ONLY;
                break;
            case VOIP_RECEPTION_ONLY:
                symptomIdentifier = VOIP_RECEPTION_ONLY;
                break;
            case VOIP_QUALITY:
                symptomIdentifier = VOIP_QUALITY;
                break;
            case TV_BLACK_SCREEN:
                symptomIdentifier = TV_BLACK_SCREEN;
                break;
            case TV_VOD:
                symptomIdentifier = TV_VOD;
                break;
            case TV_BAD_QUALITY:
                symptomIdentifier = TV_BAD_QUALITY;
                break;
            case TV_ACCESS_RIGHTS:
                symptomIdentifier = TV_ACCESS_RIGHTS;
                break;
        }

        return symptomIdentifier;
    }

    /**
     * symptomID is a zero-based position among the given service's constants. The post-decrement
     * compares the current count, then lowers it once per matching constant, so the constant
     * reached when the count hits zero is returned. Tracing TELEVISION with 2: TV_BLACK_SCREEN
     * sees 2, TV_BAD_QUALITY sees 1, TV_VOD sees 0 and is returned. A negative index or one at or
     * beyond the service's symptom count returns null.
     */
    public static SymptomIdentifier getSymptomIdentifierForService(ServiceIdentifier service, int symptomID) {
        SymptomIdentifier sid = null;
        for (SymptomIdentifier symptomIdentifier : SymptomIdentifier.values()) {
            if (service == symptomIdentifier.getAssociatedService()) {
                if (symptomID-- == 0) {
                    sid = symptomIdentifier;
                    break;
                }
            }
        }
        return sid;
    }

    /**
     * The code comes from the linked diagnosis id, so two constants that share an id would report
     * the same code.
     */
    public String getCode() {
        return mSymptomId.getCode();
    }

}
