/*
 * Shows the DELC result screen and, on continue, opens a web view whose address joins a base URL
 * with the diagnosis id, session id and customer market segment. The base URL is the IErableCenter
 * entry urlDelcWebview unless the DELCSequencer stub supplies its own web-view URL. The survey and
 * self-care buttons move to their steps. Quit and back stop the diagnosis and exit, and onError
 * falls back to the self-care contact step.
 */
package com.orange.grd.diagnosis.common.dream;

import android.os.Bundle;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.SelfCareContactStep;
import com.orange.grd.diagnosis.common.SurveyInvitationStep;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.identity.IIdentity;

import java.util.Locale;

import javax.inject.Inject;

public class DELCWebviewResolutionStep extends AbstractDiagnosisStep {

    /**
     * Query string appended to the base URL. The placeholders take, in order, the diagnosis id,
     * the session id and the market segment, and the last two parameters are fixed. With id 42,
     * session s1 and segment RES it yields
     * ?diagnosticId=42&sessionId=s1&marketSegment=RES&waml_webview=ANDROID&origin=MLI. %d needs an
     * integral id or String.format throws.
     */
    private static final String URL_PARAMS = "?diagnosticId=%d"
            + "&sessionId=%s"
            + "&marketSegment=%s"
            + "&waml_webview=ANDROID"
            + "&origin=MLI";

    @Inject
    DELCSequencer mDELCSequencer;

    @Inject
    IIdentity mIdentity;

    @Inject
    IErableCenter erableCenter;

    @Inject
    IGrdConfiguration mAppConfiguration;

    /// LIFECYCLE ///

    @Override
    public void initialise() {

        super.initialise();
        setScreenRef("D_72");
        mDELCSequencer.pushDELCStat(getScreenRef(), null);
        getGuiController().displayDELCResultView();
    }

    @Override
    public void refreshGui() {
        super.refreshGui();
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
    }

    @Override
    public final boolean allowBackgroundSwitch() {
        return true;
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier button, Bundle args) {
        super.onButtonClicked(button, args);
        switch (button) {
            case BUTTON_ID_CONTINUE: {
                // Disables continue and quit so a second tap cannot request the web view again or
                // quit while it is opening.
                enableGUI(false);
                final String urlDelcWebViewFromErableCenter = erableCenter.getUrl("urlDelcWebview");
                String finalWebViewUrl = urlDelcWebViewFromErableCenter;
                // A stub with a non-null web-view URL wins. Without a stub, or with a null stub
                // URL, the IErableCenter value is used as is.
                if (mDELCSequencer.getStub() != null && mDELCSequencer.getStub().getWebviewUrl() != null) {
                    finalWebViewUrl = mDELCSequencer.getStub().getWebviewUrl();
                }

                // Falls back to an empty segment when the identity or its customer info is
                // missing, which gives marketSegment= with no value.
                final String marketSegment = mIdentity != null && mIdentity.getCustomerInfo() != null ? mIdentity.getCustomerInfo().getMarketSegment() : "";

                // Locale.ROOT keeps the number formatting independent of the device locale.
                final String urlParams = String.format(Locale.ROOT, URL_PARAMS, mDELCSequencer.getIdDiag(), mDELCSequencer.getSessionId(), marketSegment);
                final String finalCompleteUrl = finalWebViewUrl + urlParams;
                getGuiController().displayDELCWebView(finalCompleteUrl);
            }
            break;
            case BUTTON_ID_SURVEY:
                moveToSurveyInvitationStep();
                break;
            case BUTTON_ID_SELF_CARE:
                moveToSelfCareContactStep();
                break;
            case BUTTON_ID_QUIT:
                // Quit reuses the back-press handling, so it stops the diagnosis and exits the
                // same way.
                onBackPressed();
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {

        super.onBackPressed();

        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();

        return true;
    }

    @Override
    public final void onError() {

        // After the superclass handling, any error sends the user to self-care contact.
        super.onError();
        moveToSelfCareContactStep();
    }

    private void enableGUI(final boolean aEnable) {

        getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, aEnable);
        getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, aEnable);

    }

    private void moveToSelfCareContactStep() {

        getDiagnosisSequencer().moveToNextStep(this, SelfCareContactStep.class);
    }

    private void moveToSurveyInvitationStep() {

        getDiagnosisSequencer().moveToNextStep(this, SurveyInvitationStep.class);
    }

    @Override
    public final boolean isLocalDiagnosisStep() {

        return false;
    }
}
