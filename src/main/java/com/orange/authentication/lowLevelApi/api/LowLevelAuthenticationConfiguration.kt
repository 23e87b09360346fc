/*
 * Holds the settings an authentication session reads: the target platform, the expected
 * certificate fingerprints for the regular and Mobile Connect servers, service and country
 * identifiers, long-term cookie permission, identity filters and whether pinning is enforced.
 * Extra authentication parameters form a nullable list that can be added to one value at a time or
 * cleared.
 */
package com.orange.authentication.lowLevelApi.api

interface LowLevelAuthenticationConfiguration {
    var lowLevelAuthenticationPlatform: LowLevelAuthenticationPlatform
    val expectedFPs: Array<String>
    val expectedMcFPs: Array<String>

    val lowLevelApiVersion: String

    var mobileCountryOperator: String
    fun getAvailablePlatforms(): Array<String>
    val extraAuthenticationParameters: ArrayList<String>?
    fun addExtraAuthenticationParameter(value: String)
    fun removeAllExtraAuthenticationParameter()

    fun setServiceId(serviceId: String)
    val serviceId: String?

    val countryCode: String?
    fun setCountryCode(countryCode: String)

    fun hasAllowLongTermCookie(): Boolean
    fun setAllowLongTermCookie(allowLongTermCookie: Boolean)

    fun setFilteredTypes(filterTypes: Array<LowLevelFilterType>)
    val filterTypes: Array<LowLevelFilterType>?

    val isCPEnforced: Boolean
    fun setCPEnforced(CPEnforced: Boolean)
}
