/*
 * Holds default endpoint addresses, web page links, speed-test hosts and paths, one long encoded
 * string and one Boolean flag, all as compile-time constants in a single object. The object has no
 * state and no initialization order to respect. Callers read the values directly, and the compiler
 * copies each const val into every call site. Changing a value therefore has no effect on callers
 * until they are rebuilt.
 */
package com.orange.grd.ampurlcenterlib.impl

object AmpUrlCenterDefaultUrls {
    const val WEBCHAT_DEFAULT = "https://support-tools.example/echat.php"
    const val CLICK2CALLBACK_DEFAULT =
        "https://support-tools.example/c2c.php"
    const val REMOTE_ACCESS_PROXY_DEFAULT = "https://sso-gateway.example/erb/maliveb/private/v1/proxylivebox"
    const val GET_CONTACT_MEDIA_DEFAULT = "https://sso-gateway.example/erb/maliveb/private/v1/account/contactMedia"
    const val GET_CUSTOMER_INFO_DEFAULT = "https://sso-gateway.example/erb/maliveb/private/v1/account/customerInfo"
    const val GET_PREDIAG_FILTER_DEFAULT = "https://sso-gateway.example/erb/maliveb/private/v1/account/filteringInfo"
    const val GET_ACCOUNT_USER_LIST_DEFAULT = "https://sso-gateway.example/erb/maliveb/private/v1/getAccountUserList"
    /**
     * Ends with the "id=" query key and no value, so it only forms a complete request once an
     * identifier is appended.
     */
    const val GET_FAQ_LIST_DEFAULT = "https://sso-gateway.example/amp/malivebox/public/getFaqsList?id="
    const val PUSH_STATS_DEFAULT = "https://config-api.example/maliveb/public/v1/stats"
    const val INIT_FULL_DEFAULT = "https://config-api.example/maliveb/public/v1/init"
    const val INIT_PLATFORM_URLS_DEFAULT = "https://config-api.example/maliveb/public/v2/init"
    const val INIT_LIGHT_DEFAULT = "https://config-api.example/maliveb/public/v1/versioning"
    /**
     * Like the FAQ entry, this ends with an open query parameter that still needs its value
     * appended.
     */
    const val ANATOL_DEFAULT = "https://diagnostics-portal.example/atolconsult/app/homepage?idDiagnostic="
    const val FORGOTTEN_PASSWORD = "https://redirect.example/r/Oid_lost"
    const val DELC_WEBVIEW_DEFAULT = "https://sso-gateway.example/tester-depanner-services/resolution"
    /**
     * The trailing slash means a path segment is appended to this base rather than a query string.
     */
    const val DELC_DIAGNOSTIC_DEFAULT = "https://sso-gateway.example/erb/maliveb/private/v1/diagnostics/"
    const val BACKEND_CARTO_URL_DEFAULT = "https://sso-gateway.example/erb/maliveb/private/v1/network/cartography"
    const val FAMILY_REF_DEFAULT = "https://sso-gateway.example/erb/maliveb/family/families"
    const val XOOLOO_URL_DEFAULT = "https://redirect.example/r/Olivebox_xooloo_banniere"
    const val SMARTWIFI_HELP_DEFAULT = "https://help-center.example/objets-connectes/installer-et-utiliser/extenders-et-repeteurs/extenders-et-repeteurs-wifi/repeteur-wifi/repeteur-wifi-questions-frequentes_273920-814840"
    const val SURVEY_DEFAULT = "https://survey-host.example/MALIVEBOX"
    const val MAP_POLL_DEFAULT = "https://survey-host.example/MALIVEBOXVISUGENE"
    const val NPS_POLL_DEFAULT = "https://survey-host.example/MALIVEBOX_NPS"
    const val EXTENDER_SHOP_DEFAULT = "https://shop-mobile.example/accessoires/maison/extender-wifi-plus-amplificateur?utm_source=malivebox&utm_medium=autopromo&utm_campaign=crossellaccessoire"
    const val SECONDARY_ACCOUNT_CREATION = "https://accounts.example/tdbp/bin/tdbp.cgi"
    const val MAPPER_CONSENT_URL_DEFAULT = "https://customer-area.example/compte/autorisations"

    /**
     * This base and the public one below both end with a slash, so relative API paths are appended
     * directly.
     */
    const val SPEED_TEST_PRIVATE_ERABLE_URL_DEFAULT = "https://network-sso.example/mreseau/private/api/"
    const val SPEED_TEST_PUBLIC_ERABLE_URL_DEFAULT = "https://network-sso.example/mreseau/public/api/"
    /**
     * Both speed-test hosts end without a slash, while the paths below start with one, so plain
     * concatenation yields a well-formed URL.
     */
    const val SPEED_TEST_BASE_URL_DEFAULT = "https://speedtest-primary.example"
    const val SPEED_TEST_SECONDARY_URL_DEFAULT = "https://speedtest-secondary.example"
    /**
     * These three are paths with no scheme or host, unlike every other entry here, so none of them
     * is usable as a URL on its own.
     */
    const val SPEED_TEST_PING_URL_DEFAULT =  "/monreseau/00000100.bin"
    const val SPEED_TEST_DOWNLOAD_URL_DEFAULT =  "/monreseau/50000000.bin"
    const val SPEED_TEST_UPLOAD_URL_DEFAULT =  "/monreseau/upctl.php"

    const val PUB_KEY_DEFAULT ="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo0mWKpYPQgTetiYxPkXDnGtUATf2AN0TuinGVGX/4hABrzSkV0KNSvWTfWgknGPkdHf193p+tky3ENWiN6bkaIi8y60dq7VzwCcce1Nu12ogiJrySSIpJO/fEHqT7XNQvVu9+tu+YgY6AxzcDDhfMQAeCcPVfHEw4C4u360537BJDx5/oYmQZLxqwPjnbbfc9oU9+KGoq9YzyhslMfC4HCy0uv16qp6fFeT740/xceZGH6yOPyXp33aHmA0bWtLaSSMEDXtM+M1YiyUwc+NWxxXcwc8OvgZikgyAp+5O7vKVFarhgr5t/EvL8MsU9zb1a22JtibD/qKc+nafMIsFzQIDAQAB"

    /**
     * This is the only non-string constant in the object.
     */
    const val PUSH_STATS_ENABLED_DEFAULT = true
}
