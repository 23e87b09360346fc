/*
 * Holds one diagnostic trace record as an int row id plus string fields, filled either through its
 * setters or by DiagRepository from a database row. buildJSONParams turns the record into a JSON
 * object whose only key, "params", holds a PushstatParamJSONObject with 22 of the string fields.
 * The row id, user agent and device identifier stay on the object and are never put into that
 * JSON. Several JSON keys and accessor names differ from the field names, so the key for a field
 * must be read from buildJSONParams and not guessed from the field.
 */
package com.orange.pushstats.model.entities;

import com.orange.pushstats.foundations.PushstatParamJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagParams {

    /**
     * Row key read from the ID column by DiagRepository and used in the WHERE clause of its
     * update; it keeps the int default 0 until setId is called.
     */
    private int mDatabaseIdentifier;
    /**
     * Stored in and read back from the USER_AGENT column, but left out of the JSON built by
     * buildJSONParams, as is mDeviceIdentifier.
     */
    private String mUserAgent;
    private String mDeviceIdentifier;
    private String mCustomerND;
    private String mTraceDate;
    private String mEmail;
    private String mServiceCode;
    private String mFailureCode;
    private String mTraceType;
    private String mScreenReference;
    /**
     * Sent under the JSON key "idSession" and reached through getIdSession and setIdSession, so
     * neither the key nor the accessors use the field's own name.
     */
    private String mSessionId;
    /**
     * Reached through getModelLB and setModelLB and sent under "modelLB".
     */
    private String mLiveboxModel;
    private String mDecoderModel;
    private String mVoIpType;
    private String mTvType;
    /**
     * Reached through getTypeAccess and setTypeAccess and sent under "typeACCESS".
     */
    private String mInternetAccessType;
    /**
     * Sent under "diagnosticCode" and reached through getDiagnosticCode, though the field itself
     * is spelled mDiagnosisCode.
     */
    private String mDiagnosisCode;
    private String mFti;
    /**
     * Sent under "filterCode". DiagRepository has no column for it, so a DiagParams read back from
     * the database always has this field null.
     */
    private String mPreDiagFilter;
    private String mResolutionCode;
    private String mResolutionMode;
    private String mResolutionStatus;
    private String mDiagnosticID;
    private String mTransactionID;
    private String mCustomerLocation;

    /**
     * Builds a new pair of JSON objects on each call from the current field values, giving the
     * shape {"params": {...}}. Each field goes under its server key, for example mLiveboxModel
     * under "modelLB" and mPreDiagFilter under "filterCode". How a null field is handled is left
     * to PushstatParamJSONObject.put, and any JSONException it throws passes straight to the
     * caller.
     */
    public final JSONObject buildJSONParams() throws JSONException {
        PushstatParamJSONObject params = new PushstatParamJSONObject();
        params.put("customerND", this.mCustomerND);
        params.put("traceDate", this.mTraceDate);
        params.put("email", this.mEmail);
        params.put("serviceCode", this.mServiceCode);
        params.put("failureCode", this.mFailureCode);
        params.put("traceType", this.mTraceType);
        params.put("screenReference", this.mScreenReference);
        params.put("idSession", this.mSessionId);
        params.put("modelLB", this.mLiveboxModel);
        params.put("decoderModel", this.mDecoderModel);
        params.put("typeVOIP", this.mVoIpType);
        params.put("typeTV", this.mTvType);
        params.put("typeACCESS", this.mInternetAccessType);
        params.put("diagnosticCode", this.mDiagnosisCode);
        params.put("fti", this.mFti);
        params.put("filterCode", this.mPreDiagFilter);
        params.put("resolutionCode", this.mResolutionCode);
        params.put("resolutionMode", this.mResolutionMode);
        params.put("resolutionStatus", this.mResolutionStatus);
        params.put("diagnosticId", this.mDiagnosticID);
        params.put("transactionId", this.mTransactionID);
        params.put("customerLocation", this.mCustomerLocation);

        // The outer wrapper is a plain JSONObject; only the nested parameter object uses the
        // PushstatParamJSONObject type.
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("params", params);

        return jsonObject;
    }

    /**
     * getId and setId use the short name "Id" for mDatabaseIdentifier; DiagRepository keys its
     * update on this value.
     */
    public final int getId() {
        return this.mDatabaseIdentifier;
    }

    public final void setId(final int databaseIdentifier) {
        this.mDatabaseIdentifier = databaseIdentifier;
    }

    public final String getUserAgent() {
        return this.mUserAgent;
    }

    public final void setUserAgent(final String userAgent) {
        this.mUserAgent = userAgent;
    }

    public final String getDeviceIdentifier() {
        return this.mDeviceIdentifier;
    }

    public final void setDeviceIdentifier(final String deviceIdentifier) {
        this.mDeviceIdentifier = deviceIdentifier;
    }

    public final String getCustomerND() {
        return this.mCustomerND;
    }

    public final void setCustomerND(final String customerND) {
        this.mCustomerND = customerND;
    }

    public final String getTraceDate() {
        return this.mTraceDate;
    }

    public final void setTraceDate(final String traceDate) {
        this.mTraceDate = traceDate;
    }

    public final String getEmail() {
        return this.mEmail;
    }

    public final void setEmail(final String email) {
        this.mEmail = email;
    }

    public final String getServiceCode() {
        return this.mServiceCode;
    }

    public final void setServiceCode(final String serviceCode) {
        this.mServiceCode = serviceCode;
    }

    public final String getFailureCode() {
        return this.mFailureCode;
    }

    public final void setFailureCode(final String failureCode) {
        this.mFailureCode = failureCode;
    }

    public final String getTraceType() {
        return this.mTraceType;
    }

    public final void setTraceType(final String traceType) {
        this.mTraceType = traceType;
    }

    public final String getScreenReference() {
        return this.mScreenReference;
    }

    public final void setScreenReference(final String screenReference) {
        this.mScreenReference = screenReference;
    }

    /**
     * The accessor is named after the JSON key "idSession", not after the field mSessionId.
     */
    public final String getIdSession() {
        return this.mSessionId;
    }

    public final void setIdSession(final String idSession) {
        this.mSessionId = idSession;
    }

    public final String getModelLB() {
        return this.mLiveboxModel;
    }

    public final void setModelLB(final String modelLB) {
        this.mLiveboxModel = modelLB;
    }

    public final String getDecoderModel() {
        return this.mDecoderModel;
    }

    public final void setDecoderModel(final String decoderModel) {
        this.mDecoderModel = decoderModel;
    }

    public final String getTypeVOIP() {
        return this.mVoIpType;
    }

    public final void setTypeVOIP(final String typeVOIP) {
        this.mVoIpType = typeVOIP;
    }

    public final String getTypeTV() {
        return this.mTvType;
    }

    public final void setTypeTV(final String typeTV) {
        this.mTvType = typeTV;
    }

    public final String getTypeAccess() {
        return this.mInternetAccessType;
    }

    public final void setTypeAccess(final String typeAccess) {
        this.mInternetAccessType = typeAccess;
    }

    public final String getDiagnosticCode() {
        return this.mDiagnosisCode;
    }

    public final void setDiagnosticCode(final String diagnosticCode) {
        this.mDiagnosisCode = diagnosticCode;
    }

    public final String getFti() {
        return this.mFti;
    }

    public final void setFti(final String fti) {
        this.mFti = fti;
    }

    /**
     * The value set here reaches only buildJSONParams, because DiagRepository neither stores nor
     * restores it.
     */
    public final String getPreDiagFilter() {
        return this.mPreDiagFilter;
    }

    public final void setPreDiagFilter(final String filter) {
        this.mPreDiagFilter = filter;
    }

    public final String getResolutionCode() {
        return this.mResolutionCode;
    }

    public final void setResolutionCode(final String resolutionCode) {
        this.mResolutionCode = resolutionCode;
    }

    public final String getResolutionMode() {
        return this.mResolutionMode;
    }

    public final void setResolutionMode(final String resolutionMode) {
        this.mResolutionMode = resolutionMode;
    }

    public final String getResolutionStatus() {
        return this.mResolutionStatus;
    }

    public final void setResolutionStatus(final String resolutionStatus) {
        this.mResolutionStatus = resolutionStatus;
    }

    public final String getDiagnosticID() {
        return this.mDiagnosticID;
    }

    public final void setDiagnosticID(final String diagnosticID) {
        this.mDiagnosticID = diagnosticID;
    }

    public final String getTransactionID() {
        return this.mTransactionID;
    }

    public final void setTransactionID(final String transactionID) {
        this.mTransactionID = transactionID;
    }

    public final String getCustomerLocation() {
        return this.mCustomerLocation;
    }

    /**
     * Written to the CUSTOMER_LOCATION column by DiagRepository and sent under "customerLocation".
     */
    public final void setCustomerLocation(final String customerLocation) {
        this.mCustomerLocation = customerLocation;
    }
}
