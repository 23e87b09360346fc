/*
 * Holds string keys for user fields, settings and protected settings, plus one default redirect
 * address rather than a key; every constant exposes its string through value.
 */
package me.garrera.garrera.utils

enum class UserKeys(val value: String) {
    ID("_id"),
    AccountId("accountId"),
    ExternalId("externalId"),
    FirstName("firstName"),
    Groups("groups"),
    LastName("lastName"),
    PhoneNumber("phoneNumber"),
    Role("role"),
    UserName("userName"),
    CompanyNameKey("companyName"),
    SettingsKey("settings"),
    AccountTermsUrlKey("accountTermsUrl"),
    PrivacyURLKey("privacyURL"),
    RedirectUrlKey("redirectUrl"),
    DefaultRedirectURL("http://www.vendor.example/?utm_source=Vendor+App&utm_medium=Customer&utm_campaign=Post+Session"),
    CameraModeOnlyKey("cameraModeOnly"),
    CustomerIdKey("customerId"),
    DisplayCustomerIdKey("display"),
    CustomerIdMinLengthKey("minLength"),
    CustomerIdMaxLengthKey("maxLength"),
    ProtectedSettingsKey("protectedSettings"),
    DisplayTermsKey("displayTerms"),
    TermsURLKey("termsURL"),
    /**
     * IDKey carries the same "_id" string as ID, so matching entries by value cannot tell the two
     * apart.
     */
    IDKey("_id"),

}
