package com.orange.grd.ampurlcenterlib

/**
 * Interface used to URLs storage for accounts
 */
interface IAmpUrlCenter {

    /***
     *  Retrieve public key
     */
    var pubKey: String

    /***
     * Get a URL based on an ID
     */
    fun getUrl(urlId: AmpUrlId): String

    /**
     * Survey counterpart of getUrl, keyed by the same AmpUrlId values; the return type is
     * non-null, so implementations must supply a string for every id they accept.
     */
    fun getSurveyUrl(urlId: AmpUrlId): String

    /***
     * Set URLs IDs mapping
     */
    fun setUrl(urlId: AmpUrlId, url: String)

    /***
     * Get "enforce test" URLs value
     */
    fun isEnforceTest(): Boolean

    /***
     * Set "enforce test" URLs
     */
    fun setEnforceTest(enforceTest: Boolean)

    /***
     * Set "enforce test" from caller
     */
    fun setEnforceTest(enforceTest: String?)

    /***
     * Set current application version
     */
    fun setAppVersion(appVersion: String)

    /***
     * Set current application box type
     */
    fun setBoxType(boxType: String)

    /**
     * Get an URL constant according to input mapping
     */
    fun getStringConstant(stringId: AmpStringId) : String

    /**
     * Get an integer URL constant according to input mapping
     */
    fun getIntConstant(intId: AmpIntId) : Int?

    /**
     * Get a long URL constant according to input mapping
     */
    fun getLongConstants(longId: AmpLongId) : Long?

    /**
     * Get a boolean URL constant according to input mapping
     */
    fun getBooleanConstant(booleanId: AmpBooleanId) : Boolean?

    /**
     * Set an URL constant according to input mapping
     */
    fun setConstant(stringId: AmpStringId, string: String?)

    /**
     * Set an integer URL constant according to input mapping
     */
    fun setConstant(intId: AmpIntId, value: Int?)

    /**
     * Set a long URL constant according to input mapping
     */
    fun setConstant(longId: AmpLongId, value: Long?)

    /**
     * Set a boolean URL constant according to input mapping
     */
    fun setConstant(booleanId: AmpBooleanId, value: Boolean)

    /**
     * Set adequate constants according to the ID
     */
    fun setEnabled(id: EnabledId, enable: Boolean)

    /**
     * Reads the flag written by setEnabled for the same id. Unlike the Int, Long and Boolean
     * constant getters, it returns a non-null Boolean, so an id never set still needs an answer.
     */
    fun isEnabled(id: EnabledId): Boolean
}
