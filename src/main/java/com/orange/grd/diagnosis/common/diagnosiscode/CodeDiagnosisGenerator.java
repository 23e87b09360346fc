/*
 * Builds a diagnosis report for the service being diagnosed and turns it into JSON. The
 * constructor injects two sequencers through Toothpick. generateDiagnosisCode then picks one of
 * three per-service builders. Each builder reads the customer location from mDELCSequencer and
 * step results from mDiagnosisSequencer into a key-to-value map. Step flags are written only when
 * true, while status keys always get OK or KO. diagnosisCodeToJson is static and converts any such
 * map into an array of key/value objects.
 */
package com.orange.grd.diagnosis.common.diagnosiscode;

import android.content.Context;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.liveboxmanager.business.datamodel.LiveboxPppSessionStatus;
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus;
import com.orange.tools.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import toothpick.Toothpick;

/**
 * Diagnosis Code generator class for the code report including auto diagnosis informations
 */
public final class CodeDiagnosisGenerator {

    /**
     * Fully qualified class name, used as the log tag for the warning written when the customer
     * location cannot be mapped.
     */
    private static final String LOG_TAG = CodeDiagnosisGenerator.class.getName();
    private static final String UNKNOWN_CUSTOMER_LOCATION_LOG = "Unknown customer location value !";

    /**
     * Package-private so CodeDiagnosisGenerator__MemberInjector in the same package can assign it;
     * it stays null until the constructor's injection runs.
     */
    @Inject
    IDiagnosisSequencer mDiagnosisSequencer;
    @Inject
    DELCSequencer mDELCSequencer;



    /**
     * Injection runs here, so both sequencers are set before any generation method is called.
     * Toothpick.openScopes uses the given Context as the scope name, and that scope supplies the
     * instances.
     */
    public CodeDiagnosisGenerator(Context pContext) {
        Toothpick.inject(this, Toothpick.openScopes(pContext));
    }


    /**
     * Generates the diagnosis code with the informations gathered during the auto diagnosis
     * the diagnosisSequencer will provide informations about the customer if there is an error detected or not
     * @return a  generated code containing the status after the diagnosis the customer did
     */
    public HashMap<CodeDiagnosisKey,CodeDiagnosisValue> generateDiagnosisCode(){
        // Starts as an empty map, so a service id that matches none of the three cases returns an
        // empty map rather than null. A null service id makes the switch throw
        // NullPointerException.
        HashMap<CodeDiagnosisKey,CodeDiagnosisValue> result = new HashMap<>();
        switch (mDiagnosisSequencer.getCurrentServiceDiagnosis()) {
            case INTERNET_SERVICE_ID:
                result = generateDELCInternetDiagnosisCode();
                break;
            case VOIP_SERVICE_ID:
                result = generateDELCVOIPDiagnosisCode();
                break;
            case TV_SERVICE_ID:
                result = generateDELCTVDiagnosisCode();
                break;
        }
        return result;
    }



    /**
     * DELC specification code generation for the internet service code
     * @return the according generated code
     */
    private  HashMap<CodeDiagnosisKey,CodeDiagnosisValue> generateDELCInternetDiagnosisCode() {
        // For the internet service, LIVEBOX_CONFIGURED, PPP_CONNECTION_STATUS, SYNCHRO_STATUS and
        // INTERNET_STATUS are always written as OK or KO. The map grows to ten keys when
        // CUSTOMER_LOCATION and the five DONE/YES flags are present.
        HashMap<CodeDiagnosisKey,CodeDiagnosisValue> generatedCode = new HashMap<>();

        // valueOf needs the exact constant name: "HOME" maps to HOME, but "home" or an unknown
        // value throws IllegalArgumentException. That exception is logged and only leaves
        // CUSTOMER_LOCATION out, so the rest of the report is still built.
        try {
            generatedCode.put(CodeDiagnosisKey.CUSTOMER_LOCATION,
                    CodeDiagnosisValue.valueOf(mDELCSequencer.getCustomerLocation()));
        } catch (IllegalArgumentException e) {
            Logger.w(LOG_TAG, UNKNOWN_CUSTOMER_LOCATION_LOG, e);
        }

        if (mDiagnosisSequencer.hasLocalDiagnosisBeenStarted()) {
            generatedCode.put(CodeDiagnosisKey.LOCAL_DIAG,CodeDiagnosisValue.YES);
        }
        if (mDiagnosisSequencer.hasConnectionLiveboxADSLChecked()){
            generatedCode.put(CodeDiagnosisKey.LIVEBOX_INSTALLATION_CHECKED, CodeDiagnosisValue.DONE);
        }
        if (mDiagnosisSequencer.hasLiveboxRebooted()) {
            generatedCode.put(CodeDiagnosisKey.LIVEBOX_REBOOTED,CodeDiagnosisValue.DONE) ;
        }
        // DONE only when both the candidate PPP login and the candidate password are non-empty;
        // otherwise FTI_CHECKED is left out rather than set to KO.
        if (hasUserEnteredPPPinfos()){
            generatedCode.put(CodeDiagnosisKey.FTI_CHECKED, CodeDiagnosisValue.DONE);
        }
        if (mDiagnosisSequencer.isLiveboxConfigured()) {
            generatedCode.put(CodeDiagnosisKey.LIVEBOX_CONFIGURED,CodeDiagnosisValue.OK);
        }else{
            generatedCode.put(CodeDiagnosisKey.LIVEBOX_CONFIGURED,CodeDiagnosisValue.KO);
        }
        if (mDiagnosisSequencer.hasRestrictionBeenRemoved()) {
            generatedCode.put(CodeDiagnosisKey.INTERNET_RESTRICTION_DISABLED,CodeDiagnosisValue.DONE);
        }
        // Only CONNECTED counts as OK. Any other status, including the UNKNOWN fallback for a
        // missing status, is reported as KO.
        if (getPPPConnectionStatus() == LiveboxPppSessionStatus.CONNECTED) {
            generatedCode.put(CodeDiagnosisKey.PPP_CONNECTION_STATUS,CodeDiagnosisValue.OK);
        }else{
            generatedCode.put(CodeDiagnosisKey.PPP_CONNECTION_STATUS,CodeDiagnosisValue.KO);
        }
        // Only UP is OK; the UNKNOWN fallback for a missing sequencer or status becomes KO.
        if (getSynchronisationStatus() == LiveboxWanLinkStatus.UP){
            generatedCode.put(CodeDiagnosisKey.SYNCHRO_STATUS,CodeDiagnosisValue.OK);
        }else{
            generatedCode.put(CodeDiagnosisKey.SYNCHRO_STATUS,CodeDiagnosisValue.KO);
        }
        if (mDiagnosisSequencer.isInternetAccessAvailable()) {
            generatedCode.put(CodeDiagnosisKey.INTERNET_STATUS,CodeDiagnosisValue.OK);
        }else{
            generatedCode.put(CodeDiagnosisKey.INTERNET_STATUS,CodeDiagnosisValue.KO);
        }
        return generatedCode;
    }



    /**
     * DELC specification code generation for the VoIp service code
     * @return the according generated code
     */
    private  HashMap<CodeDiagnosisKey,CodeDiagnosisValue> generateDELCVOIPDiagnosisCode() {
        // For VoIP, SYNCHRO_STATUS, INTERNET_STATUS and VOIP_RINGING_TEST_STATUS are always
        // written, with up to nine keys in all. Unlike the internet builder, this one adds no PPP,
        // configuration or FTI entries.
        HashMap<CodeDiagnosisKey,CodeDiagnosisValue> generatedCode = new HashMap<>();

        try {
            generatedCode.put(CodeDiagnosisKey.CUSTOMER_LOCATION,
                    CodeDiagnosisValue.valueOf(mDELCSequencer.getCustomerLocation()));
        } catch (IllegalArgumentException e) {
            Logger.w(LOG_TAG, UNKNOWN_CUSTOMER_LOCATION_LOG, e);
        }

        if (mDiagnosisSequencer.hasLocalDiagnosisBeenStarted()) {
            generatedCode.put(CodeDiagnosisKey.LOCAL_DIAG,CodeDiagnosisValue.YES);
        }
        if (mDiagnosisSequencer.hasLiveboxRebooted()) {
            generatedCode.put(CodeDiagnosisKey.LIVEBOX_REBOOTED,CodeDiagnosisValue.DONE) ;
        }
        if (mDiagnosisSequencer.hasRestrictionBeenRemoved()) {
            generatedCode.put(CodeDiagnosisKey.INTERNET_RESTRICTION_DISABLED,CodeDiagnosisValue.DONE);
        }
        if (getSynchronisationStatus() == LiveboxWanLinkStatus.UP){
            generatedCode.put(CodeDiagnosisKey.SYNCHRO_STATUS,CodeDiagnosisValue.OK);
        }else{
            generatedCode.put(CodeDiagnosisKey.SYNCHRO_STATUS,CodeDiagnosisValue.KO);
        }
        if (mDiagnosisSequencer.isInternetAccessAvailable()) {
            generatedCode.put(CodeDiagnosisKey.INTERNET_STATUS,CodeDiagnosisValue.OK);
        }else{
            generatedCode.put(CodeDiagnosisKey.INTERNET_STATUS,CodeDiagnosisValue.KO);
        }
        // Written only when the check passed; a false result leaves VOIP_CONFIGURATION_LIVEBOX
        // absent rather than KO, and the same holds for the wiring check below.
        if (mDiagnosisSequencer.isVoIpLiveboxConfigurationOk()) {
            generatedCode.put(CodeDiagnosisKey.VOIP_CONFIGURATION_LIVEBOX, CodeDiagnosisValue.OK);
        }
        if (mDiagnosisSequencer.hasPhoneWiringBeenChecked()){
            generatedCode.put(CodeDiagnosisKey.VOIP_PHONE_CABLES_CHECK,CodeDiagnosisValue.OK);
        }
        // The ringing result is always present: OK when the phone rang, KO otherwise.
        if (mDiagnosisSequencer.hasPhoneRang()) {
            generatedCode.put(CodeDiagnosisKey.VOIP_RINGING_TEST_STATUS,CodeDiagnosisValue.OK);
        }else{
            generatedCode.put(CodeDiagnosisKey.VOIP_RINGING_TEST_STATUS,CodeDiagnosisValue.KO);
        }
        return generatedCode;
    }

    /**
     * DELC specification code generation for the TV service code
     * @return the according generated code
     */
    private  HashMap<CodeDiagnosisKey,CodeDiagnosisValue> generateDELCTVDiagnosisCode() {
        // For TV, SYNCHRO_STATUS, INTERNET_STATUS, TV_DECODER_DETECTION and TV_LIVEPLUG_USE are
        // always written, with up to sixteen keys in all when every optional flag is set.
        HashMap<CodeDiagnosisKey,CodeDiagnosisValue> generatedCode = new HashMap<>();

        try {
            generatedCode.put(CodeDiagnosisKey.CUSTOMER_LOCATION,
                    CodeDiagnosisValue.valueOf(mDELCSequencer.getCustomerLocation()));
        } catch (IllegalArgumentException e) {
            Logger.w(LOG_TAG, UNKNOWN_CUSTOMER_LOCATION_LOG, e);
        }

        if (mDiagnosisSequencer.hasLocalDiagnosisBeenStarted()) {
            generatedCode.put(CodeDiagnosisKey.LOCAL_DIAG,CodeDiagnosisValue.YES);
        }
        if (mDiagnosisSequencer.hasSTBRebooted()) {
            generatedCode.put(CodeDiagnosisKey.TV_DECODER_REBOOT,CodeDiagnosisValue.DONE) ;
        }
        if (mDiagnosisSequencer.hasLiveboxRebooted()) {
            generatedCode.put(CodeDiagnosisKey.LIVEBOX_REBOOTED,CodeDiagnosisValue.DONE) ;
        }
        if (mDiagnosisSequencer.hasRestrictionBeenRemoved()) {
            generatedCode.put(CodeDiagnosisKey.INTERNET_RESTRICTION_DISABLED,CodeDiagnosisValue.DONE);
        }
        if (getSynchronisationStatus() == LiveboxWanLinkStatus.UP){
            generatedCode.put(CodeDiagnosisKey.SYNCHRO_STATUS,CodeDiagnosisValue.OK);
        }else{
            generatedCode.put(CodeDiagnosisKey.SYNCHRO_STATUS,CodeDiagnosisValue.KO);
        }
        if (mDiagnosisSequencer.isInternetAccessAvailable()) {
            generatedCode.put(CodeDiagnosisKey.INTERNET_STATUS,CodeDiagnosisValue.OK);
        }else{
            generatedCode.put(CodeDiagnosisKey.INTERNET_STATUS,CodeDiagnosisValue.KO);
        }
        if (mDiagnosisSequencer.isSTBDetected()) {
            generatedCode.put(CodeDiagnosisKey.TV_DECODER_DETECTION,CodeDiagnosisValue.OK);
        }else{
            generatedCode.put(CodeDiagnosisKey.TV_DECODER_DETECTION,CodeDiagnosisValue.KO);
        }
        if (mDiagnosisSequencer.hasConnectionLiveboxSTBChecked()) {
            generatedCode.put(CodeDiagnosisKey.TV_DECODER_LIVEBOX_CABLES_CHECK,CodeDiagnosisValue.DONE);
        }

        if (mDiagnosisSequencer.hasConnectionSTBTVChecked()){
            generatedCode.put(CodeDiagnosisKey.TV_DECODER_TV_CABLES_CHECK,CodeDiagnosisValue.DONE);
        }

        if (mDiagnosisSequencer.hasConnectionSTBAntennaChecked()){
            generatedCode.put(CodeDiagnosisKey.TV_DECODER_SAT_CABLES_CHECK,CodeDiagnosisValue.DONE);
        }

        if (mDiagnosisSequencer.hasSTBShutDown()){
            generatedCode.put(CodeDiagnosisKey.TV_DECODER_SHUT_DOWN,CodeDiagnosisValue.DONE);
        }

        if (mDiagnosisSequencer.hasSTBPoweredOn()){
            generatedCode.put(CodeDiagnosisKey.TV_DECODER_POWER_ON,CodeDiagnosisValue.DONE);
        }

        if (mDiagnosisSequencer.hasSTBClockBeenChecked()){
            generatedCode.put(CodeDiagnosisKey.TV_CLOCK_STATUS_CHECK,CodeDiagnosisValue.DONE);
        }
        // Liveplug use is always written as YES or NO, whereas TV_LIVEPLUG_CHECKED below appears
        // only when areLiveplugsChecked is true.
        if (mDiagnosisSequencer.isUsingLiveplug()){
            generatedCode.put(CodeDiagnosisKey.TV_LIVEPLUG_USE,CodeDiagnosisValue.YES);
        }else{
            generatedCode.put(CodeDiagnosisKey.TV_LIVEPLUG_USE, CodeDiagnosisValue.NO);
        }

        if (mDiagnosisSequencer.areLiveplugsChecked()){
            generatedCode.put(CodeDiagnosisKey.TV_LIVEPLUG_CHECKED,CodeDiagnosisValue.DONE);
        }


        return generatedCode;
    }



    /**
     * Generates a JSON representation of the code
     * @return the JSONArray according to the hashmap given in parameter
     */
    public static JSONArray diagnosisCodeToJson(Map<CodeDiagnosisKey,CodeDiagnosisValue> inputMap) throws JSONException {
        // Each map entry becomes one object holding the key's label and the value's label. For
        // example, INTERNET_STATUS→OK gives {"key":"AUTO_E2E_INTERNET_STATUS","value":"OK"}. Array
        // order follows the map's key iteration, which is undefined for a HashMap. An empty map
        // gives an empty array.
        JSONArray json = new JSONArray();
        for (CodeDiagnosisKey codeKey: inputMap.keySet()) {
            JSONObject mapJSON = new JSONObject();
            mapJSON.put("key", codeKey.getLabel());
            CodeDiagnosisValue value = inputMap.get(codeKey);
            // A null value leaves that object with only its "key" field.
            if (value != null) {
                mapJSON.put("value", value.getLabel());
            }
            json.put(mapJSON);
        }
        return json;
    }


    /**
     * query method for the synchro status
     * @return the synchro LiveboxWanLinkStatus status of the current diagnosis
     */
    private LiveboxWanLinkStatus getSynchronisationStatus() {
        // Falls back to UNKNOWN when the sequencer or its WAN link status is null, so the builders
        // can compare with == and treat a missing status as KO.
        LiveboxWanLinkStatus syncStatus = LiveboxWanLinkStatus.UNKNOWN;
            if (mDiagnosisSequencer != null && mDiagnosisSequencer.getWanLinkStatus() != null) {
                syncStatus = mDiagnosisSequencer.getWanLinkStatus();
            }
        return syncStatus;
    }

    /**
     * query method for the PPP session status
     * @return the LiveboxPppSessionStatus status of the current diagnosis
     */
    private LiveboxPppSessionStatus getPPPConnectionStatus() {
        // Same fallback as the WAN link status: a null sequencer or a null PPP status yields
        // UNKNOWN, which the internet builder reports as KO.
        LiveboxPppSessionStatus status = LiveboxPppSessionStatus.UNKNOWN;

            if (mDiagnosisSequencer != null && mDiagnosisSequencer.getPppSessionStatus() != null) {
                status = mDiagnosisSequencer.getPppSessionStatus();
            }

        return status;
    }

    /**
     * Checks the candidate PPP login and password set by the user when he configured the Livebox
     * @return true if the user filled both candidate PPP fields, false otherwise
     */
    private boolean hasUserEnteredPPPinfos() {
        // Both candidates must be non-null and non-empty. For example, login "user" with password
        // "" returns false. A whitespace string such as " " still counts as filled.
        return mDiagnosisSequencer != null && mDiagnosisSequencer.getPPPLoginCandidate() != null
                && !mDiagnosisSequencer.getPPPLoginCandidate().equals("")
                && mDiagnosisSequencer.getPPPPasswordCandidate() != null
                && !mDiagnosisSequencer.getPPPPasswordCandidate().equals("");
    }

}
