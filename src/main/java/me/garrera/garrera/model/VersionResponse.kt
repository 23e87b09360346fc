/*
 * Gson model for a version check reply: status and new version strings.
 */
package me.garrera.garrera.model

import com.google.gson.annotations.SerializedName

class VersionResponse(
    @SerializedName("versionStatus")
    var versionStatus: String?,
    @SerializedName("newVersion")
    var newVersion: String?
)
