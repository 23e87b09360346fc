/*
 * Holds a user's identity and account settings under Gson field names, and fills them in from
 * parsed maps or a JSONObject. saveUserInfo copies identity fields from a flat map.
 * saveAccountInfo reads the company name plus nested settings, customer-id and protected-settings
 * maps. saveRoomAccountInfo reads some of the same account values from the top level of a
 * JSONObject. The user and account methods write disjoint fields, so they can run in either order
 * without erasing each other, and all keys come from UserKeys.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName
import me.garrera.garrera.utils.UserKeys
import org.json.JSONObject

/**
 * The defaults apply only until a save method runs. Every save method overwrites its fields with
 * null when a key is missing or holds another type. customerID is never set by these methods.
 */
data class User(
    @SerializedName("userId") var userId: String? = "",
    @SerializedName("accountID") var accountID: String? = "",
    @SerializedName("externalID") var externalID: String? = "",
    @SerializedName("customerID") var customerID: String? = "",
    @SerializedName("lastName") var lastName: String? = "",
    @SerializedName("firstName") var firstName: String? = "",
    @SerializedName("groups") var groups: List<*>? = null,
    @SerializedName("phoneNumber") var phoneNumber: String? = "",
    @SerializedName("role") var role: String? = "",
    @SerializedName("userName") var userName: String? = "",
    @SerializedName("companyName") var companyName: String? = "",
    @SerializedName("accountTermsUrl") var accountTermsUrl: String? = "",
    @SerializedName("privacyURL") var privacyURL: String? = "",
    @SerializedName("redirectUrl") var redirectUrl: String? = "",
    @SerializedName("cameraModeOnly") var cameraModeOnly: Boolean? = false,
    @SerializedName("displayCustomerId") var displayCustomerId: Boolean? = false,
    @SerializedName("customerIdMinLength") var customerIdMinLength: String? = "",
    @SerializedName("customerIdMaxLength") var customerIdMaxLength: String? = "",
    @SerializedName("displayTerms") var displayTerms: Boolean = false,
    @SerializedName("termsURL") var termsURL: String? = ""
) {

    /**
     * Each `as?` turns a missing key or a wrongly typed value into null instead of throwing. For
     * example, a numeric id stores null in userId. No account fields are touched here.
     */
    fun saveUserInfo(infoDict: HashMap<String, Any?>) {
        userId      = infoDict[UserKeys.ID.value] as? String
        accountID   = infoDict[UserKeys.AccountId.value] as? String
        externalID  = infoDict[UserKeys.ExternalId.value] as? String
        firstName   = infoDict[UserKeys.FirstName.value] as? String
        lastName    = infoDict[UserKeys.LastName.value] as? String
        phoneNumber = infoDict[UserKeys.PhoneNumber.value] as? String
        role        = infoDict[UserKeys.Role.value] as? String
        userName    = infoDict[UserKeys.UserName.value] as? String
        groups      = infoDict[UserKeys.Groups.value] as? List<*>
    }

    /**
     * If the settings map is absent, settingsDict is null. Every value read through it then
     * becomes null, except redirectUrl, which falls back to the default.
     */
    fun saveAccountInfo(infoDict: HashMap<String, Any?>) {
        companyName         = infoDict[UserKeys.CompanyNameKey.value] as? String
        var settingsDict    : HashMap<String, Any?>?
        var cutsomerIDDict  : HashMap<String, Any?>?
        var protectedDict   : HashMap<String, Any?>?

        settingsDict        = infoDict[UserKeys.SettingsKey.value] as? HashMap<String, Any?>
        accountTermsUrl     = settingsDict?.get(UserKeys.AccountTermsUrlKey.value) as? String
        privacyURL          = settingsDict?.get(UserKeys.PrivacyURLKey.value) as? String
        // A present, non-empty value is kept; otherwise the default constant is used.
        redirectUrl         = if (settingsDict?.get(UserKeys.RedirectUrlKey.value) != null && settingsDict?.get(UserKeys.RedirectUrlKey.value) as? String != "") settingsDict?.get(UserKeys.RedirectUrlKey.value) as? String else UserKeys.DefaultRedirectURL.value
        // cameraModeOnly is stored as null, not false, when the key is missing.
        cameraModeOnly      = settingsDict?.get(UserKeys.CameraModeOnlyKey.value) as? Boolean

        // The customer-id map sits inside settings. Min and max lengths are read as Strings, so a
        // value stored as a number yields null.
        cutsomerIDDict      = settingsDict?.get(UserKeys.CustomerIdKey.value) as? HashMap<String, Any?>
        displayCustomerId   = cutsomerIDDict?.get(UserKeys.DisplayCustomerIdKey.value) as? Boolean

        cutsomerIDDict      = settingsDict?.get(UserKeys.CustomerIdKey.value) as? HashMap<String, Any?>
        customerIdMinLength = cutsomerIDDict?.get(UserKeys.CustomerIdMinLengthKey.value) as? String
        cutsomerIDDict      = settingsDict?.get(UserKeys.CustomerIdKey.value) as? HashMap<String, Any?>
        customerIdMaxLength = cutsomerIDDict?.get(UserKeys.CustomerIdMaxLengthKey.value) as? String

        protectedDict       = infoDict[UserKeys.ProtectedSettingsKey.value] as? HashMap<String, Any?>
        // A missing protected map or key stores false.
        displayTerms        = protectedDict?.get(UserKeys.DisplayTermsKey.value) as? Boolean ?: false
        // termsURL is fixed regardless of input.
        termsURL            = "app"

    }

    /**
     * Unlike saveAccountInfo, keys are read from the top level, not from nested settings.
     * cameraModeOnly and the customer-id fields keep their earlier values.
     */
    fun saveRoomAccountInfo(infoDict: JSONObject) {
        // JSONObject.get throws JSONException when a key is absent, so every key read here must be
        // present.
        companyName         = infoDict.get(UserKeys.CompanyNameKey.value) as? String
        accountTermsUrl     = infoDict.get(UserKeys.AccountTermsUrlKey.value) as? String
        privacyURL          = infoDict.get(UserKeys.PrivacyURLKey.value) as? String
        redirectUrl         = if (infoDict.get(UserKeys.RedirectUrlKey.value) != null && infoDict.get(UserKeys.RedirectUrlKey.value)  != "")
            infoDict.get(UserKeys.RedirectUrlKey.value) as? String
        else
            UserKeys.DefaultRedirectURL.value
        // The unsafe cast throws unless the value is a Boolean.
        displayTerms        = infoDict.get(UserKeys.DisplayTermsKey.value) as Boolean
        termsURL            = "app"
    }
}
