/*
 * Builds an ILivebox for a given model type. It pairs a model-specific capabilities object with a
 * request performer bound to the given address, then wraps both, along with a form factor and
 * optional credentials, in a LiveboxBase. The two-argument getLivebox forwards to the
 * three-argument one with null credentials. isSupported accepts exactly the types that the switch
 * in getLivebox builds, so a type for which isSupported returns false yields a null Livebox. When
 * a model is added, both switches must be edited together or the two methods will disagree.
 */
package com.orange.liveboxmanager.business;

import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor;
import com.orange.liveboxmanager.business.datamodel.LiveboxSessionCredentials;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.liveboxes.LiveboxBase;
import com.orange.liveboxmanager.business.liveboxes.funbox1.FunBox1Capabilities;
import com.orange.liveboxmanager.business.liveboxes.funbox1.FunBox1RequestPerformer;
import com.orange.liveboxmanager.business.liveboxes.funbox2step5.FunBox2Step5Capabilities;
import com.orange.liveboxmanager.business.liveboxes.funbox2step5.FunBox2Step5RequestPerformer;
import com.orange.liveboxmanager.business.liveboxes.funbox2step6.FunBox2Step6Capabilities;
import com.orange.liveboxmanager.business.liveboxes.funbox2step6.FunBox2Step6RequestPerformer;
import com.orange.liveboxmanager.business.liveboxes.funbox3.FunBox3Capabilities;
import com.orange.liveboxmanager.business.liveboxes.funbox3.FunBox3RequestPerformer;
import com.orange.liveboxmanager.business.liveboxes.funbox3.FunBox3Step3Capabilities;
import com.orange.liveboxmanager.business.liveboxes.funbox3.FunBox3Step3RequestPerformer;
import com.orange.liveboxmanager.business.liveboxes.lb2step4.Livebox2Step4Capabilities;
import com.orange.liveboxmanager.business.liveboxes.lb2step5.Livebox2Step5Capabilities;
import com.orange.liveboxmanager.business.liveboxes.lb2step5.Livebox2Step5RequestPerformer;
import com.orange.liveboxmanager.business.liveboxes.lb3step4.Livebox3Step4Capabilities;
import com.orange.liveboxmanager.business.liveboxes.lb3step4.Livebox3Step4RequestPerformer;
import com.orange.liveboxmanager.business.liveboxes.lb3step5.Livebox3Step5Capabilities;
import com.orange.liveboxmanager.business.liveboxes.lb3step5.Livebox3Step5RequestPerformer;
import com.orange.liveboxmanager.business.liveboxes.lb5.Livebox5Capabilities;
import com.orange.liveboxmanager.business.liveboxes.lb5.Livebox5RequestPerformer;
import com.orange.liveboxmanager.business.liveboxes.mib4step1.LiveboxMib4Step1Capabilities;
import com.orange.liveboxmanager.business.liveboxes.mib4step1.LiveboxMib4Step1RequestPerformer;

/**
 * The purpose of this class is to centralize the Livebox creation.<br/>
 * Unsupported Livebox types give a null Livebox.
 */
public final class LiveboxFactory implements ILiveboxFactory {

    @Override
    public ILivebox getLivebox(String ip, ILivebox.LiveboxType liveboxType) {
        // Passes null credentials, so the resulting LiveboxBase is constructed without session
        // credentials.
        return getLivebox(ip, liveboxType, null);
    }

    @Override
    public ILivebox getLivebox(String ip, ILivebox.LiveboxType liveboxType, LiveboxSessionCredentials credentials) {

        // Stays null when the type reaches the default branch, and that null is what callers
        // receive for unsupported types.
        LiveboxBase livebox = null;

        // A null liveboxType makes this switch throw NullPointerException rather than return null.
        // Each branch creates fresh capabilities and performer instances, so separate calls never
        // share them.
        switch (liveboxType) {
            case LIVEBOX_2_STEP_4:
                Livebox2Step4Capabilities livebox2Step4Capabilities = new Livebox2Step4Capabilities();
                // This type combines its own step 4 capabilities with the Livebox 3 step 4 request
                // performer, while reporting form factor 2.
                Livebox3Step4RequestPerformer livebox2Step4RequestPerformer = new Livebox3Step4RequestPerformer(ip);
                livebox = new LiveboxBase(liveboxType, LiveboxFormFactor.FORMFACTOR_2, livebox2Step4Capabilities, livebox2Step4RequestPerformer, credentials);
                break;
            case LIVEBOX_2_STEP_5:
                Livebox2Step5Capabilities livebox2Step5Capabilities = new Livebox2Step5Capabilities();
                Livebox2Step5RequestPerformer livebox2Step5RequestPerformer = new Livebox2Step5RequestPerformer(ip);
                livebox = new LiveboxBase(liveboxType, LiveboxFormFactor.FORMFACTOR_2, livebox2Step5Capabilities, livebox2Step5RequestPerformer, credentials);
                break;
            case LIVEBOX_3_STEP_4:
                Livebox3Step4Capabilities livebox3Step4Capabilities = new Livebox3Step4Capabilities();
                Livebox3Step4RequestPerformer livebox3Step4RequestPerformer = new Livebox3Step4RequestPerformer(ip);
                livebox = new LiveboxBase(liveboxType, LiveboxFormFactor.FORMFACTOR_3, livebox3Step4Capabilities, livebox3Step4RequestPerformer, credentials);
                break;
            case LIVEBOX_3_STEP_5:
                Livebox3Step5Capabilities livebox3Step5Capabilities = new Livebox3Step5Capabilities();
                Livebox3Step5RequestPerformer livebox3Step5RequestPerformer = new Livebox3Step5RequestPerformer(ip);
                livebox = new LiveboxBase(liveboxType, LiveboxFormFactor.FORMFACTOR_3, livebox3Step5Capabilities, livebox3Step5RequestPerformer, credentials);
                break;
            case LIVEBOX_MIB_4:
                LiveboxMib4Step1Capabilities liveboxMib4Step1Capabilities = new LiveboxMib4Step1Capabilities();
                // The MIB 4 type is built from the Mib4 step 1 capabilities and performer classes.
                LiveboxMib4Step1RequestPerformer liveboxMib4RequestPerformer = new LiveboxMib4Step1RequestPerformer(ip);
                livebox = new LiveboxBase(liveboxType, LiveboxFormFactor.FORMFACTOR_MIB4, liveboxMib4Step1Capabilities, liveboxMib4RequestPerformer, credentials);
                break;
            case LIVEBOX_LB5:
                Livebox5Capabilities livebox5Capabilities = new Livebox5Capabilities();
                Livebox5RequestPerformer livebox5RequestPerformer = new Livebox5RequestPerformer(ip);
                livebox = new LiveboxBase(liveboxType, LiveboxFormFactor.FORMFACTOR_LB5, livebox5Capabilities, livebox5RequestPerformer, credentials);
                break;
            case FUNBOX_1:
                FunBox1Capabilities funBox1Capabilities = new FunBox1Capabilities();
                FunBox1RequestPerformer funBox1RequestPerformer = new FunBox1RequestPerformer(ip);
                livebox = new LiveboxBase(liveboxType, LiveboxFormFactor.FORMFACTOR_FUNBOX1, funBox1Capabilities, funBox1RequestPerformer, credentials);
                break;
            // The two FunBox 2 variants share FORMFACTOR_FUNBOX2 but differ in both capabilities
            // and request performer.
            case FUNBOX_2_STEP_5:
                FunBox2Step5Capabilities funBox2Step5Capabilities = new FunBox2Step5Capabilities();
                FunBox2Step5RequestPerformer funBox2Step5RequestPerformer = new FunBox2Step5RequestPerformer(ip);
                livebox = new LiveboxBase(liveboxType, LiveboxFormFactor.FORMFACTOR_FUNBOX2, funBox2Step5Capabilities, funBox2Step5RequestPerformer, credentials);
                break;
            case FUNBOX_2_STEP_6:
                FunBox2Step6Capabilities funBox2Step6Capabilities = new FunBox2Step6Capabilities();
                FunBox2Step6RequestPerformer funBox2Step6RequestPerformer = new FunBox2Step6RequestPerformer(ip);
                livebox = new LiveboxBase(liveboxType, LiveboxFormFactor.FORMFACTOR_FUNBOX2, funBox2Step6Capabilities, funBox2Step6RequestPerformer, credentials);
                break;
            // FUNBOX_3 and FIBERBOX fall into the same branch and get identical FunBox 3 objects.
            // LiveboxBase still receives the exact type that was requested, so callers can tell
            // the two apart.
            case FUNBOX_3:
            case FIBERBOX:
                FunBox3Capabilities funBox3Capabilities = new FunBox3Capabilities();
                FunBox3RequestPerformer funBox3RequestPerformer = new FunBox3RequestPerformer(ip);
                livebox = new LiveboxBase(liveboxType, LiveboxFormFactor.FORMFACTOR_FUNBOX3, funBox3Capabilities, funBox3RequestPerformer, credentials);
                break;
            // Uses the same form factor as FUNBOX_3 but its own step 3 capabilities and performer.
            case FUNBOX_3_STEP_3:
                FunBox3Step3Capabilities funBox3Step3Capabilities = new FunBox3Step3Capabilities();
                FunBox3Step3RequestPerformer funBox3Step3RequestPerformer = new FunBox3Step3RequestPerformer(ip);
                livebox = new LiveboxBase(liveboxType, LiveboxFormFactor.FORMFACTOR_FUNBOX3, funBox3Step3Capabilities, funBox3Step3RequestPerformer, credentials);
                break;
            // Any enum constant not listed above leaves livebox null.
            default:
                break;
        }

        return livebox;
    }

    @Override
    public boolean isSupported(ILivebox.LiveboxType liveboxType) {
        // Starts true and only the default branch clears it, so the result is true exactly for the
        // twelve listed types: FIBERBOX gives true, while any constant not listed gives false.
        boolean isSupported = true;
        // As in getLivebox, a null type makes this switch throw NullPointerException.
        switch (liveboxType) {
            case LIVEBOX_2_STEP_4:
            case LIVEBOX_2_STEP_5:
            case LIVEBOX_3_STEP_4:
            case LIVEBOX_3_STEP_5:
            case LIVEBOX_MIB_4:
            case LIVEBOX_LB5:
            case FUNBOX_1:
            case FUNBOX_2_STEP_5:
            case FUNBOX_2_STEP_6:
            case FUNBOX_3:
            case FIBERBOX:
            case FUNBOX_3_STEP_3:
                break;
            default:
                isSupported = false;
                break;
        }
        return isSupported;
    }

}
