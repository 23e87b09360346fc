/*
 * Lets the user pick a Livebox model in a selection view and opens the connection help that
 * matches the choice. initialise shows the view. onOptionItemSelected maps the chosen message to a
 * Livebox type, access type and brand, asks DiagFaqIds for a help identifier and displays it when
 * one exists. Back returns to the previous step in the sequencer.
 */
package com.orange.grd.diagnosis.internet;

import com.orange.grd.diagnosis.IDiagnosisMessageIdentifier;
import com.orange.grd.diagnosis.common.DiagFaqIds;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.grd.identity.CustomerInfo;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.tools.logger.Logger;

/**
 * Class representing the screen used to select its {@literal Livebox} in order to display the matching
 * connection help.
 *
 */
public final class SelectLiveboxStep extends AbstractInternetDiagnosisStep {

    @Override
    public void initialise() {
        super.initialise();

        setScreenRef("D_10b_help");
        getGuiController().displaySelectLiveboxView();
    }

    @Override
    public void onOptionItemSelected(IDiagnosisMessageIdentifier someId) {
        Logger.i(getLogTag(), "Selected item: " + someId);

        // Starting values before the switch are unknown type, ADSL access and brand Sagem; the
        // default branch then clears the brand.
        ILivebox.LiveboxType liveboxType = ILivebox.LiveboxType.LIVEBOX_UNKNOWN;
        String helpId = null;
        CustomerInfo.InternetAccessType accessType = CustomerInfo.InternetAccessType.ADSL;
        String liveboxBrand = "Sagem";

        // The cast throws ClassCastException if the identifier is not a DiagnosisMessage.
        switch ((DiagnosisMessage) someId) {
            case DIAG_INTERNET_LIVEBOX_TYPE_LB2_ADSL:
                liveboxType = ILivebox.LiveboxType.LIVEBOX_2_STEP_4;
                accessType = CustomerInfo.InternetAccessType.ADSL;
                liveboxBrand = "ZTE";
                break;

            case DIAG_INTERNET_LIVEBOX_TYPE_LBPLAY_ADSL:
                // The Play ADSL case keeps the starting Sagem brand, while the LB2 case overrides
                // it with ZTE.
                liveboxType = ILivebox.LiveboxType.LIVEBOX_3_STEP_4;
                accessType = CustomerInfo.InternetAccessType.ADSL;
                break;

            case DIAG_INTERNET_LIVEBOX_TYPE_LBPLAY_FIBRE:
                liveboxType = ILivebox.LiveboxType.LIVEBOX_3_STEP_4;
                accessType = CustomerInfo.InternetAccessType.FIBRE;
                break;

            // Unrecognised items keep the unknown type and get a null brand; DiagFaqIds decides
            // what these values give.
            default:
                liveboxBrand = null;
                break;
        }

        helpId = DiagFaqIds.getCheckConnectionHelpIdForLiveboxType(liveboxType, accessType, liveboxBrand);

        // A null identifier means nothing matched, and the selection view stays as it is.
        if (helpId != null) {
            getGuiController().displayHelpView(helpId, true);
        }
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();

        moveToPreviousStep();
        return true;
    }

    /**
     * Move to previous (step).
     * 
     */
    private void moveToPreviousStep() {
        getDiagnosisSequencer().moveToPreviousStep(this);
    }
}
