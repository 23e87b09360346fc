/*
 * Holds one language's mobile UI texts, as Gson reads them from a flat JSON object whose keys are
 * dotted strings such as MOBILE.EXIT_DIALOG.MESSAGE. Each key is matched as one literal name, not
 * as a path into nested objects. LanguageResponse carries an instance in its translations field.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var String, so a key missing from the JSON leaves that text null
 * and any reader has to handle null. Only the SerializedName value decides the mapping, not the
 * Kotlin name. For example, allow_screen_share_deny_button reads MOBILE.DENY_DIALOG.DENY_BUTTON,
 * while deny reads MOBILE.SCREEN_SHARE_DIALOG.DENY_BUTTON. Renaming a property leaves parsing
 * unchanged, but editing a key string stops that text from being read. As a plain class rather
 * than a data class, it has no generated equals, hashCode or toString.
 */
class DictionaryData(
    @SerializedName("MOBILE.APP_NAME") var app_name: String?,
        @SerializedName("MOBILE.IMAGE_ACTIVITY.PREVIOUS_BUTTON") var prev_button_text: String?,
        @SerializedName("MOBILE.IMAGE_ACTIVITY.NEXT_BUTTON") var next_button_text: String?,
        @SerializedName("MOBILE.DENY_DIALOG.CLOSE_BUTTON") var close_button_text: String?,
        @SerializedName("MOBILE.INTERNET_CONNECTION_FRAGMENT.RETRY_BUTTON") var retry_button_text: String?,
        @SerializedName("MOBILE.IMAGE_ACTIVITY.IMAGE_TEXT") var image_text: String?,
        @SerializedName("MOBILE.IMAGE_ACTIVITY.HEADER") var image_number_text: String?,
        @SerializedName("MOBILE.WAITING_AGENT_FRAGMENT.TITLE") var visual_support_text: String?,
        @SerializedName("MOBILE.DENY_DIALOG.CANCEL_BUTTON") var cancel_button_text: String?,
        @SerializedName("MOBILE.DIALOG_BOTTOM_TEXT") var powered_by_garrera_text: String?,
        @SerializedName("MOBILE.SCREEN_EXPIRED_FRAGMENT.TITLE") var session_expired_title: String?,
        @SerializedName("MOBILE.INTERNET_CONNECTION_FRAGMENT.TITLE") var internet_connection_title: String?,
        @SerializedName("MOBILE.SCREEN_SHARE_DIALOG.DIALOG_TITLE") var allow_screen_share_title: String?,
        @SerializedName("MOBILE.ANIMATION_TITLE") var lottieAnimation: String?,
        @SerializedName("MOBILE.WAITING_AGENT_FRAGMENT.MESSAGE") var waiting_for_agent: String?,
        @SerializedName("MOBILE.SCREEN_EXPIRED_FRAGMENT.MESSAGE") var session_expired_body: String?,
        @SerializedName("MOBILE.INTERNET_CONNECTION_FRAGMENT.MESSAGE") var internet_connection_body: String?,
        @SerializedName("MOBILE.APPLICATION_SHARE_DIALOG.DIALOG_MESSAGE") var allow_app_screen_share_body: String?,
        @SerializedName("MOBILE.SCREEN_SHARE_DIALOG.DIALOG_MESSAGE") var allow_screen_share_body: String?,
        @SerializedName("MOBILE.DENY_DIALOG.DENY_BUTTON") var allow_screen_share_deny_button: String?,
        @SerializedName("MOBILE.SCREEN_SHARE_DIALOG.ALLOW_BUTTON") var allow_screen_share_allow_button: String?,
        @SerializedName("MOBILE.SCREEN_SHARED_VIEW_TEXT.RETRY_BUTTON") var screen_shared: String?,
        @SerializedName("MOBILE.EXIT_DIALOG.DIALOG_HEADER") var are_you_sure: String?,
        @SerializedName("MOBILE.EXIT_DIALOG.MESSAGE") var you_are_about_to_end_session: String?,
        @SerializedName("MOBILE.EXIT_DIALOG.END_NOW_BUTTON") var end_now: String?,
        @SerializedName("MOBILE.EXIT_DIALOG.CONTINUE_BUTTON") var continue_session: String?,
        @SerializedName("MOBILE.SCREEN_SHARE_DIALOG.DENY_BUTTON") var deny: String?,
        @SerializedName("MOBILE.DENY_DIALOG.MESSAGE") var you_are_denying_agent_help: String?,
        @SerializedName("MOBILE.APPLICATION_SHARE_DIALOG.DIALOG_TITLE") var allow_application_share_title: String?,
        @SerializedName("MOBILE.DENY_DIALOG.DIALOG_HEADER") var before_you_leave: String?,
        @SerializedName("MOBILE.APPLICATION_SHARE_DIALOG.ALLOW_BUTTON") var allow_sharing: String?
)
