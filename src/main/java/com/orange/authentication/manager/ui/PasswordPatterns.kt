/*
 * Regex checks for character classes in a password, plus the analytics value for whether the
 * password widget was used.
 */
package com.orange.authentication.manager.ui

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent

import java.util.regex.Pattern

internal class PasswordPatterns {

    companion object {

        /**
         * Each pattern is wrapped in .* so matches() acts as a contains test over ASCII ranges.
         * For "abc!" only the lowercase and special-character checks are true.
         */
        private val patterns = arrayOf(
            Pattern.compile(".*[A-Z].*"),
            Pattern.compile(".*[a-z].*"),
            Pattern.compile(".*[`~!@#\$%^&*()\\-_=+\\\\|\\[{\\]};:'\",<.>/?].*")
        )

        fun hasUppercase(password: String): Boolean {
            return PasswordPatterns.patterns[0].matcher(password).matches()
        }

        fun hasLowercase(password: String): Boolean {
            return PasswordPatterns.patterns[1].matcher(password).matches()
        }

        fun hasSpecialChar(password: String): Boolean {
            return PasswordPatterns.patterns[2].matcher(password).matches()
        }

        fun getWidgetPasswordValue(widgetPassword: Boolean): String? {
            // Always returns the yes or no name, never null.
            return if (widgetPassword) ClientAuthenticationApiAnalyticsEvent.EventWidgetPassword.yes.name else ClientAuthenticationApiAnalyticsEvent.EventWidgetPassword.no.name;
        }
    }
}
