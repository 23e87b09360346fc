package com.orange.authentication.lowLevelApi.api

interface LowLevelAuthenticationConfiguration {
    fun getLowLevelAuthenticationPlatform(): LowLevelAuthenticationPlatform
    fun setLowLevelAuthenticationPlatform(platform: LowLevelAuthenticationPlatform)
    /**
     * Expected fingerprints for the main platform; getExpectedMcFPs holds the separate
     * mobile-connect set.
     */
    fun getExpectedFPs(): Array<String>
    fun getExpectedMcFPs(): Array<String>

    fun getLowLevelApiVersion(): String

    fun getMobileCountryOperator(): String
    fun setMobileCountryOperator(mobileCountryOperator: String)
    fun getAvailablePlatforms(): Array<String>
    fun getExtraAuthenticationParameters(): ArrayList<String>
    fun addExtraAuthenticationParameter(value: String)
    fun removeAllExtraAuthenticationParameter()

    fun setServiceId(serviceId: String)
    fun getServiceId(): String?

    fun getCountryCode(): String?
    fun setCountryCode(countryCode: String)

    /**
     * Read together with the is_long_authent flag passed to each authentication call.
     */
    fun hasAllowLongTermCookie(): Boolean
    fun setAllowLongTermCookie(allowLongTermCookie: Boolean)

    fun setFilteredTypes(filterTypes: Array<LowLevelFilterType>)
    /**
     * Null means no filter has been set, which differs from an empty array.
     */
    fun getFilterTypes(): Array<LowLevelFilterType>?

    fun isCPEnforced(): Boolean
    fun setCPEnforced(CPEnforced: Boolean)
}
