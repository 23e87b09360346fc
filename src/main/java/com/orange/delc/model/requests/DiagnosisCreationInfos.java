package com.orange.delc.model.requests;

import com.orange.grd.identity.CustomerInfo;
import com.orange.tools.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Container holding the POST JSON information added when creating a diagnosis */
public class DiagnosisCreationInfos {
    /**
     * With org.json, putting a null value removes the key, so any null field below is left out of
     * the built body instead of being sent as JSON null.
     */
    private String sessionId;
    private String customerND;
    private String customerOfferCode;
    private String customerOfferLabel;
    private String diagnosedService;
    private String symptom;
    private String customerLocation;
    private String lastName;
    private String firstName;
    private CustomerInfo.InternetAccessType internetAccessType;
    private boolean localDiagnosisStarted;
    // this field gets info on previous diagnosis in the session
    // if null then is is the first requested diagnosis
    private JSONArray troubleContext;
    /**
     * Keys of the trouble-context entries; each entry is an object of the form
     * {"key":...,"value":...}.
     */
    private static final String LOCAL_DIAG_KEY = "LOCAL_DIAG";
    private static final String LOCATION_KEY = "CUSTOMERLOCATION";
    private static final String DOMAIN = "HD";
    private static final String ORIGIN = "ORANGE_MOBILE";

    private class JSONHelper {
        /* Body formating string */
        private static final String DIAGNOSTIC_BODY = "diagnostic";
        private static final String CONSUMER_CONTEXT_SECTION = "consumerContext";
        private static final String APPLICATION_CODE_FIELD = "applicationCode";
        private static final String CHANNEL_FIELD = "channel";
        private static final String SESSION_ID_FIELD = "sessionID";
        private static final String ALIASES_SECTION = "aliases";
        private static final String CUSTOMER_ND_FIELD = "nd";
        private static final String INSTALLED_OFFER_SECTION = "installedOffer";
        private static final String OFFER_SPECIFICATION_SECTION = "offerSpecification";
        private static final String OFFER_CODE_FIELD = "code";
        private static final String OFFER_LABEL_FIELD = "label";
        private static final String TROUBLE_PRODUCT_SECTION = "troubleProduct";
        private static final String DOMAIN_FIELD = "domain";
        private static final String SERVICE_FIELD = "service";



        private static final String SYMPTOM_FIELD = "symptom";
        private static final String TROUBLE_CONTEXT_SECTION = "troubleContext";
        private static final String TROUBLE_CONTEXT_KEY_FIELD = "key";
        private static final String TROUBLE_CONTEXT_VALUE_FIELD = "value";

        private static final String RELATED_PARTY_SECTION = "relatedParty";
        private static final String LAST_NAME_FIELD = "lastName";
        private static final String FIRST_NAME_FIELD = "firstName";
        private static final String ORIGIN_FIELD = "origin";
        private static final String CUSTOMER_TECHNOLOGY_FIELD = "customerTechnology";
        private static final String TROUBLE_CONTEXT_YES_VALUE = "YES";

    }

    /**
     * the constructor with the parameters
     * @param sessionId the sessionId
     * @param customerND the customerND
     * @param customerOfferCode the customerOfferCode
     * @param customerOfferLabel the customerOfferLabel
     * @param diagnosedService the diagnosedService
     * @param symptom the symptom
     * @param customerLocation the customerLocation
     * @param lastName the lastName
     * @param firstName the firstName
     * @param internetAccessType the internetAccessType
     * @param localDiagnosisStarted localDiagnosisStarted
     * @param troubleContext the troubleContext
     */
    public DiagnosisCreationInfos (String sessionId, String customerND, String customerOfferCode, String customerOfferLabel, String diagnosedService, String symptom, String customerLocation, String lastName, String firstName, CustomerInfo.InternetAccessType internetAccessType, boolean localDiagnosisStarted, JSONArray troubleContext) {
        // References are stored as given. troubleContext stays the caller's array instance and is
        // put into the body as is, so later changes to it change the output.
        this.sessionId = sessionId;
        this.customerND = customerND;
        this.customerOfferCode = customerOfferCode;
        this.customerOfferLabel = customerOfferLabel;
        this.diagnosedService = diagnosedService;
        this.symptom = symptom;
        this.customerLocation = customerLocation;
        this.lastName = lastName;
        this.firstName = firstName;
        this.internetAccessType = internetAccessType;
        this.localDiagnosisStarted = localDiagnosisStarted;
        this.troubleContext = troubleContext;
    }

    /**
     * returns the JSON from the infos
     * @return the body of the diagnosis creation request
     */
    public final String getJsonFromInfos() {
        // Building the JSON body
        JSONObject jsonBody = new JSONObject();

        // Resulting shape:
        // {"diagnostic":{"consumerContext":{...},"installedOffer":{...},"troubleProduct":{...},"troubleContext":[...],"relatedParty":{...}}}.
        JSONObject diagnosticBody = new JSONObject();

        // diagnosticBody is attached to jsonBody only as the last step. Any JSONException is
        // logged, and the method then returns "{}" rather than a partial body.
        try {
            /** Add the consumer context section */
            JSONObject consumerContext = new JSONObject();
            consumerContext.put(JSONHelper.APPLICATION_CODE_FIELD,
                    DiagnosisConstants.APPLICATION_CODE);
            consumerContext.put(JSONHelper.CHANNEL_FIELD,
                    DiagnosisConstants.CHANNEL);
            consumerContext.put(JSONHelper.ORIGIN_FIELD, ORIGIN);
            // A null sessionId leaves sessionID out of consumerContext.
            consumerContext.put(JSONHelper.SESSION_ID_FIELD, this.sessionId);

            diagnosticBody.put(JSONHelper.CONSUMER_CONTEXT_SECTION, consumerContext);

            JSONObject installedOffer = new JSONObject();

            JSONObject aliases = new JSONObject();
            aliases.put(JSONHelper.CUSTOMER_ND_FIELD, this.customerND);
            installedOffer.put(JSONHelper.ALIASES_SECTION, aliases);

            // The offer fields are added only when they are not NULL
            if (this.customerOfferCode != null && this.customerOfferLabel != null) {
                JSONObject offerSpecification = new JSONObject();
                offerSpecification.put(JSONHelper.OFFER_CODE_FIELD, this.customerOfferCode);
                offerSpecification.put(JSONHelper.OFFER_LABEL_FIELD, this.customerOfferLabel);
                installedOffer.put(JSONHelper.OFFER_SPECIFICATION_SECTION, offerSpecification);
            }

            diagnosticBody.put(JSONHelper.INSTALLED_OFFER_SECTION, installedOffer);

            JSONObject troubleProduct = new JSONObject();

            troubleProduct.put(JSONHelper.DOMAIN_FIELD, DOMAIN);
            troubleProduct.put(JSONHelper.SERVICE_FIELD, this.diagnosedService);
            troubleProduct.put(JSONHelper.SYMPTOM_FIELD, this.symptom);

            diagnosticBody.put(JSONHelper.TROUBLE_PRODUCT_SECTION, troubleProduct);

            JSONObject troubleContextLocation = new JSONObject();

            troubleContextLocation.put(JSONHelper.TROUBLE_CONTEXT_KEY_FIELD, LOCATION_KEY);
            troubleContextLocation.put(JSONHelper.TROUBLE_CONTEXT_VALUE_FIELD, this.customerLocation);

            JSONArray troubleContextArray = new JSONArray();

            //if a previous context exists, reuse it as is
            if(this.troubleContext!=null){
                // A previous context is reused unchanged. Neither LOCAL_DIAG nor the current
                // location is added, so the location sent stays the one from the first diagnosis.
                troubleContextArray = this.troubleContext;
            }else{//first diagnosis, build the context
                //first check for if local diagnoser has run
                if (localDiagnosisStarted) {
                    JSONObject troubleContextLocalDiag = new JSONObject();

                    troubleContextLocalDiag.put(JSONHelper.TROUBLE_CONTEXT_KEY_FIELD, LOCAL_DIAG_KEY);
                    troubleContextLocalDiag.put(JSONHelper.TROUBLE_CONTEXT_VALUE_FIELD, JSONHelper.TROUBLE_CONTEXT_YES_VALUE);
                    troubleContextArray.put(troubleContextLocalDiag);
                }
                //add current customer location context in trouble context
                troubleContextArray.put(troubleContextLocation);
            }

            diagnosticBody.put(JSONHelper.TROUBLE_CONTEXT_SECTION, troubleContextArray);

            JSONObject relatedParty = new JSONObject();

            relatedParty.put(JSONHelper.LAST_NAME_FIELD, this.lastName);
            relatedParty.put(JSONHelper.FIRST_NAME_FIELD, this.firstName);

            // the access type may be null
            if (this.internetAccessType != null) {
                relatedParty.put(JSONHelper.CUSTOMER_TECHNOLOGY_FIELD, this.internetAccessType
                        .toString());
            }

            diagnosticBody.put(JSONHelper.RELATED_PARTY_SECTION, relatedParty);

            /** Add the body to the diagnostic body field */
            jsonBody.put(JSONHelper.DIAGNOSTIC_BODY, diagnosticBody);
        } catch (JSONException e) {
            Logger.e("DiagnosisCreationInfos", e.toString());
        }
        return jsonBody.toString();
    }

}
