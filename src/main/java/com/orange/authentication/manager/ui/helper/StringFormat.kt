/*
 * Fills a format string's placeholders with the account type from the global two-screen
 * configuration.
 */
package com.orange.authentication.manager.ui.helper

import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen

internal fun String.formatWithAccountType(): String = String.format(this, ClientAuthenticationApiImplTwoScreen.getConfiguration().getAccountType())
