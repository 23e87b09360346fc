/*
 * Classifies a login as EMPTY for an empty string, NOT_MSISDN when the configuration accepts only
 * phone numbers and the input is not one, NOT_LOGIN when it is neither an email nor a phone
 * number, and LOGIN_OK otherwise.
 */
package com.orange.authentication.manager.ui.helper

import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration
import com.orange.authentication.manager.ui.viewmodel.LoginViewModel

internal object LoginValidator {
    fun validate(
        login: String,
        conf: ClientConfiguration
    ): LoginViewModel.LoginResult {
        var result = LoginViewModel.LoginResult.LOGIN_OK
        // A login made only of spaces is not empty here, so it reaches the format checks instead
        // of returning EMPTY.
        if (login.isNotEmpty()) {
            val regexp = " ".toRegex()
            // The space-stripped form feeds only the email check; both phone checks use the raw
            // login passed through phoneNumberWithNumeralOnly.
            val formatted = login.replace(regexp, "")
            if (conf.hasPhoneNumberLoginOnly()){
                if( !LowLevelUtils.isMsisdn(LowLevelUtils.phoneNumberWithNumeralOnly(login),conf.getCountryHeader())) {
                    //if !msisdn then it is surely false
                    result = LoginViewModel.LoginResult.NOT_MSISDN
                }
            }else {
                //else, could be an email or a msisdn
                if (!(LowLevelUtils.isEmail(formatted) || LowLevelUtils.isMsisdn(LowLevelUtils.phoneNumberWithNumeralOnly(login),conf.getCountryHeader()))) {
                    result = LoginViewModel.LoginResult.NOT_LOGIN
                }
            }
        } else {
            result = LoginViewModel.LoginResult.EMPTY
        }
        return result
    }
}
