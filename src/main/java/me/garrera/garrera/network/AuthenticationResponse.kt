package me.garrera.garrera.network

import com.google.gson.annotations.SerializedName

/**
 * Authentication response class
 * @param token    The token property is returned with the authentication call
 */
data class AuthenticationResponse(
        @SerializedName("token")
        val token: String?
)
