package com.orange.authentication.manager.highLevelApi.client.api

/** Feature events counted during a sign-in session and sent to the TF features listener. */
class ClientAuthenticationApiTFFeatures {
    enum class FeatureEventValue {
        isAirplaneMode, isBiometricEnrolment, isBiometricPwd, isBiometricSso, isEmptyLoginInPasswordActivity,
        isExtraProcess, isHlInternalError, isInvalidLogin, isInvalidPwd, isMcBlockAccount, isMcCancel,
        isMcContractUnavailable, isMcDateIssue, isMcDuplicateAuthent, isMcMobileUnavailable, isMcNewCodeNotAvailable,
        isMcOther, isMcSimChanged, isMcTimeOut, isNoConfiguration, isNoConnectivity, isNoIdentity,
        isUserCancelAuthentication, isUserCancelBiometricEnrolment, isUserCancelMc, isUserCancelPassword, typeOfDesign_ORANGE, typeOfDesign_SOSH;

        /** The code the events carry: the position in this list. */
        val value: Int get() = ordinal
    }
}
