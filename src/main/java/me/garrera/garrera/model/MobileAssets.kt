/*
 * Gson-mapped bundle with one MobileAssetResources per dialog or on-screen element, plus a single
 * cursor string. Every field is nullable, so a missing JSON key leaves that entry null and readers
 * must check it.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

/**
 * A plain class, not a data class, so it has no generated equals or copy.
 */
class MobileAssets(
      @SerializedName("SESSION_EXPIRED_DIALOG") var  sessionExpiredDialog : MobileAssetResources?,
      @SerializedName("WAITING_FOR_AGENT_DIALOG") var  waitingForAgentDialog : MobileAssetResources?,
      @SerializedName("ALLOW_SCREEN_SHARE_DIALOG") var allowScreenShareDialog :MobileAssetResources?,
      @SerializedName("ALLOW_APPLICATION_SHARING_DIALOG") var  allowApplicationSharingDialog : MobileAssetResources?,
      @SerializedName("DENY_SCREEN_SHARE_DIALOG") var  denyScreenShareDialog : MobileAssetResources?,
      @SerializedName("INTERNET_CONNECTION_DIALOG") var  internetConnectionDialog : MobileAssetResources?,
      @SerializedName("SCREEN_SHARE_INDICATION_FRAME") var  screenShareIndicationFrame : MobileAssetResources?,
      @SerializedName("CURSOR") var cursor : String?
)
