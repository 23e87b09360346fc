/*
 * Static helpers that recognise emails and phone numbers and convert numbers between local and
 * international forms. Country handling depends on the header "33": with it, numbers must fit the
 * mobile pattern and the local form gets a leading 0. Any other header accepts all-digit strings
 * and replaces the header prefix with 0.
 */
package com.orange.authentication.lowLevelApi.api

import android.text.TextUtils
import java.util.regex.Pattern

class LowLevelUtils {
    companion object{
        const val EMAIL_REGEXP = "^[a-zA-Z0-9_-]+([.][a-zA-Z0-9_\\-+]+)*@([a-zA-Z0-9-]{2,}[.])+[a-zA-Z0-9-]{2,}$"
        /**
         * Matches 06 or 07 plus 8 digits, or an optional 00, a listed country code, then 6 or 7
         * and 8 digits. Regex.matches still demands a whole-string fit even though the pattern has
         * no trailing $.
         */
        const val MISDN_PATTERN = "^((06|07)[0-9]{8}|(00){0,1}(33|590|596|594|262|508|681|689|687)(6|7)[0-9]{8})"
        const val OTHER_MISDN_PATTERN = "[0-9]+"
        const val MAX_EMAIL_LENGTH = 79
        const val DEFAULT_CONFIG_INTERNATIONAL_TEL_HEADER = "33"

        fun isMsisdn(msisdn: String?, countryHeader: String): Boolean {
            val emailPattern: Regex
            emailPattern = if (countryHeader == DEFAULT_CONFIG_INTERNATIONAL_TEL_HEADER) {
                Regex(MISDN_PATTERN)
            } else {
                Regex(OTHER_MISDN_PATTERN)
            }
            // A null input returns false. With any header other than "33", every non-empty string
            // of digits passes, e.g. "0123".
            return msisdn != null && emailPattern.matches(msisdn)
        }

        fun isEmail(email: String?): Boolean {
            // Input with no '@', or 79 characters or more, is rejected before the pattern is
            // compiled.
            if (email != null && email.contains("@") && email.length < MAX_EMAIL_LENGTH) {
                val emailPattern = Pattern.compile(EMAIL_REGEXP)
                return emailPattern.matcher(email).matches()
            }
            return false
        }

        fun phoneNumberWithNumeralOnly(phoneNumber: String): String {
            return phoneNumber.replace("[^0-9]".toRegex(), "")
        }

        fun phoneNumberToInternationalMsisdn(phoneNumber: String?, internationalHeader: String): String {
            var internationalMsisdn = ""
            if (phoneNumber != null) {
                // Example: "06 12 34 56 78" with header "33" becomes "0612345678" and then
                // "33612345678", while "0033612345678" only loses its leading 00. A null input
                // returns an empty string.
                internationalMsisdn = phoneNumber.replace("[^0-9]".toRegex(), "")
                if (internationalMsisdn.startsWith("00")) {
                    internationalMsisdn = internationalMsisdn.substring(2)
                } else if (internationalMsisdn.startsWith("0")) {
                    internationalMsisdn = internationalHeader + internationalMsisdn.substring(1)
                }
            }
            return internationalMsisdn
        }

        fun formatToInternationalMsisdnIfPhoneNumber(accountToMatch: String, countryHeader: String): String {
            val cleanedMsisdn = accountToMatch.replace("[^0-9]".toRegex(), "")
            // Input that is not a number, such as an email, is returned unchanged rather than in
            // its digit-stripped form.
            return if (isMsisdn(cleanedMsisdn, countryHeader)) phoneNumberToInternationalMsisdn(cleanedMsisdn, countryHeader) else accountToMatch
        }

        fun phoneNumberToLocale(localeHeader: String, tel: String): String {
            var tel = tel
            // An empty header returns tel unchanged.
            if (!TextUtils.isEmpty(localeHeader)) {
                // If french country indicator, get local cellphone number with 0
                if (localeHeader == DEFAULT_CONFIG_INTERNATIONAL_TEL_HEADER) {
                    if (tel.matches(Regex(MISDN_PATTERN))) {
                        val textLength = tel.length
                        // keep only last 9 chars before adding leading 0
                        if (textLength >= 9) {
                            // Example: "33612345678" keeps "612345678" and becomes "0612345678".
                            tel = tel.substring(textLength - 9, textLength)
                            // add 0 in front of tel
                            tel = "0$tel"
                        }
                    }
                } else {
                    // Otherwise, match the country code and replace it with 0
                    if (tel.startsWith(localeHeader)) {
                        // The header is used as a regex and only its first match, here at the
                        // start, is replaced: "447700900000" with "44" becomes "07700900000".
                        tel = Regex(localeHeader).replaceFirst(tel, "0")
                    }
                }
            }

            return tel
        }
    }
}
