package me.garrera.garrera.network

import com.google.gson.annotations.SerializedName

import java.util.HashMap

/**
 * FullUrlWithGuid response class
 * @param params    The params property is returned with the getFullURLWithGUID call
 */
data class GetFullUrlWithGuidResponse(
        @SerializedName("params")
        val params: HashMap<String, Any>?
)
