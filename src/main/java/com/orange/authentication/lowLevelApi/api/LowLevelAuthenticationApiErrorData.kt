package com.orange.authentication.lowLevelApi.api

/**
 * Low level failure kinds. Each constant carries the message of its last report (set_message).
 */
enum class LowLevelAuthenticationApiErrorData(val code: Int) {
    NETWORKERROR(1), NOTREACHABLE(2), INVALIDCREDENTIALS(3), BLACKLISTED(4), TEMPORARYPASSWORD(5),
    EXPIREDTEMPORARYPASSWORD(6), PASSWORDNOTCOMPLIANT(7), NOVALIDBACKENDRESPONSE(8), MISSINGPARAMETERINRESPONSE(9),
    BADPARAMETERVALUEINRESPONSE(10), CHECKEDIDENTITYDONOTMATCH(11), CERTIFICATEISSUE(12), FORCEUPDATEFAILED(13),
    LLINTERNALERROR(14), MAXIMUMPHONETIMEOFFSETOUTDATED(15), NOAUTHENTICATEDUSER(16), NOLOCALUSERSTORAGE(17),
    USERNOTFOUNDINSHAREDSTORAGE(18);

    val type: String get() = name
    var _message: String? = null

    fun getMessage(): String? = _message

    override fun toString() = "$name($_message)"
}
