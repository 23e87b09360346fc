package com.orange.authentication.manager.highLevelApi.client.api

/**
 * Callers choose through url which network reaches the code confirmation scheme.
 */
interface ClientAuthenticationApiMobileConnectConfiguration {
    /**
     * "mobile" if using mobile network to access to code confirmation scheme
     * "internet" if using non-mobile network to access to code confirmation scheme
     * "merged" if trying first mobile access to code confirmation scheme and then internet
     */
    var url: MobileConnectApiCodeConfUrl
}
