package com.orange.authentication.manager.highLevelApi.client.api

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData

/** Failures of the screens; each constant carries the message of its last report. */
enum class HighLevelAuthenticationApiErrorData {
    AIRPLANEMODE, BIOMETRIC_ENROLMENT, BIOMETRIC_PWD, BIOMETRIC_SSO, EMPTY_LOGIN_IN_PWD, EXTRAPROCESS, HLINTERNALERROR,
    INVALID_LOGIN, INVALID_PWD, LOCALSTORAGE, NOCONNECTIVITY, NOIDENTITY, NO_CONFIGURATION, SHAREDSTORAGE;

    var _message: String? = null
}

/** An error as reported to the error listener: a low level, screen, mobile connect failure or a user cancellation. */
open class ClientAuthenticationApiErrorData(val typeError: TypeOfError) {
    enum class TypeOfError { WT_API_ERROR, UI_ERROR, MC_ERROR, USER_CANCELLATION }

    enum class MCAuthenticationApiErrorData {
        MC_BLOCK_ACCOUNT, MC_CANCEL, MC_CONTRACT_UNAVAILABLE, MC_DATE_ISSUE, MC_DUPLICATE_AUTHENT, MC_MOBILE_UNAVAILABLE,
        MC_NEW_CODE_NOT_AVAILABLE, MC_OTHER, MC_SIM_CHANGED, MC_TIME_OUT;

        var _message: String? = null
    }

    enum class UserCancellationData {
        USER_CANCEL_AUTHENTICATION, USER_CANCEL_BIOMETRIC_ENROLMENT, USER_CANCEL_MC, USER_CANCEL_PWD;

        var _message: String? = null
    }

    open val highLevelError: HighLevelAuthenticationApiErrorData? get() = null
    open val lowLevelError: LowLevelAuthenticationApiErrorData? get() = null
    open val mcError: MCAuthenticationApiErrorData? get() = null
    open val userCancellation: UserCancellationData? get() = null

    private val kind: Enum<*>? get() = highLevelError ?: lowLevelError ?: mcError ?: userCancellation

    fun getType(): String = kind?.name ?: typeError.name
    fun getCode(): Int = lowLevelError?.code ?: kind?.ordinal ?: -1
    fun get_message(): String? = highLevelError?._message ?: lowLevelError?._message ?: mcError?._message ?: userCancellation?._message
    fun getMessage(): String? = get_message()

    class HighLevelError(override val highLevelError: HighLevelAuthenticationApiErrorData) : ClientAuthenticationApiErrorData(TypeOfError.UI_ERROR)
    class LowLevelError(override val lowLevelError: LowLevelAuthenticationApiErrorData) : ClientAuthenticationApiErrorData(TypeOfError.WT_API_ERROR)
    class MCError(override val mcError: MCAuthenticationApiErrorData) : ClientAuthenticationApiErrorData(TypeOfError.MC_ERROR)
    class UserCancellation(override val userCancellation: UserCancellationData) : ClientAuthenticationApiErrorData(TypeOfError.USER_CANCELLATION)
}
