package com.orange.authentication.lowLevelApi.api

import android.content.Context

/**
 * Request methods return nothing, so their outcome has to be read through the registered listeners
 * or getCurrentIdentity afterwards.
 */
interface LowLevelAuthenticationApi {
    /* CONFIG PART */
    fun setCertificatePinningListener(checker: LowLevelAuthenticationCPListener)
    fun getUserAgent(ctx: Context): String
    fun getLowLevelApiVersion(): String
    fun isLocalyConnected(ssoAccount: String): Boolean
    fun setSsoDisconnected(ssoAccount: String)
    fun shutdownAndReleaseCurrentAuthenticationSession()

    /* LISTENER PART */
    fun addListener(l: LowLevelAuthenticationListener)
    fun removeListener(l: LowLevelAuthenticationListener)
    /**
     * requestId is the caller-chosen string passed when starting a request; listener callbacks
     * carry it back so replies can be matched.
     */
    fun cancelOngoingAuthenticationRequest(requestId: String)


    /* Mobile Connect Auth Part */
    fun addMobileConnectAvailableListener(l: LowLevelMobileConnectAvailableListener)
    //query sso api to see if a login is MC Compliant
    fun mobileConnectAvailable(login: String, isEmail: Boolean?, requestId: String)
    /**
     * Unlike mobileConnectAvailable, isEmail is not nullable here, so the caller must already know
     * whether login is an email or a phone number.
     */
    fun mobileConnectAuhentication(login: String, is_long_authent: Boolean, isEmail: Boolean, requestId: String, isEnforcement: LowLevelEnforcementType)
    fun mobileConnectCancel()
    fun removeMobileConnectAvailableListener(l: LowLevelMobileConnectAvailableListener)


    /* INDENTITY PART */
    fun forceUpdate(requestId: String, identityToUpdate: LowLevelAuthenticationIdentity)

    /**
     * Null when no identity is available.
     */
    fun getCurrentIdentity() : LowLevelAuthenticationIdentity?
    fun getEmailsOrTelsOfStoredIdentities(): Array<String?>
    /**
     * Entries may be null, so callers must check each element.
     */
    fun getEmailsOrTelsOfSsoIdentities(): Array<String?>
    fun getLastStoredIdentity(): LowLevelAuthenticationIdentity?
    fun getStoredIdentity(givenTelOrEmail: String): LowLevelAuthenticationIdentity?
    fun setNewCookieValueForIdentity(identity: LowLevelAuthenticationIdentity, newCookieValue:String)
    fun removeStoredIdentity(givenTelOrEmail: String): Boolean
    fun removeSsoIdentity(givenTelOrEmail: String): Boolean
    fun authenticateWithStoredIdentity(givenTelOrEmail: String, requestId: String)
    fun authenticateWithSsoIdentity(givenTelOrEmail: String, requestId: String)
    fun authenticateWithLastStoredIdentity(requestId: String)
    /**
     * The Boolean reports the outcome, so callers should check it rather than assume the removal
     * happened.
     */
    fun signOutAndRemoveLastStoredIdentity(): Boolean


    /* AUTHENTICATING PART */
    //attempt authentication with email pwd control for fingerPrint authenticating
    fun authenticateWithEmailAndPassword(requestId: String, is_long_authent: Boolean, login: String, pwd: String, askFingerPrintEnrollment: Boolean, isEnforcement: LowLevelEnforcementType)

    //attempt authentication with msisdn pwd control for fingerPrint authenticating
    fun authenticateWithMsisdnAndPassword(requestId: String, is_long_authent: Boolean, tel: String, pwd: String, askFingerPrintEnrollment: Boolean, isEnforcement: LowLevelEnforcementType)

    //attempt authentication with email from an encrypted password stored
    fun authenticateWithEmailAndFingerPrint(requestId: String, is_long_authent: Boolean, email: String, isEnforcement: LowLevelEnforcementType)

    //attempt authentication with msisdn from an encrypted password stored
    fun authenticateWithMsisdnAndFingerPrint(requestId: String, is_long_authent: Boolean, tel: String, isEnforcement: LowLevelEnforcementType)

    //attempt implicit authentication with the LiveBox collective identity
    fun authenticateImplicitlyWithLiveBoxCollective(requestId: String, is_long_authent: Boolean)

    //remove the finger print account of the login
    fun removeFingerPrintAccount(login: String)

    //does identity got encrypted password account linked
    fun isFingerPrintAvailable(login: String): Boolean
}
