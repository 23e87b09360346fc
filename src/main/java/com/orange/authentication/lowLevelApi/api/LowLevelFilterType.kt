package com.orange.authentication.lowLevelApi.api

/**
 * Selects which user records the low level layer returns; merged tries mobile before internet.
 */
enum class LowLevelFilterType{
    mobile,       // a mobile IP address is used
    internet,     // a NON-mobile IP address is used (wifi interface)
    merged,       // return the first filtered result (filter on mobile first, as long as no error or delay)
    nsru,         // NSRU user records returned ONLY
    business,     // business user records returned ONLY
    none,          // non-filtered result will be returned
}
