/*
 * Starts the subdomains fetch in two stages. It first asks UserSessionManager for an app auth
 * token, and the SubdomainsTokenHandler passed here builds and sends the HTTP request when invoked
 * with that token.
 */
package me.garrera.garrera.network

import android.content.Context

import me.garrera.garrera.model.UserSessionManager

import org.jetbrains.anko.AnkoAsyncContext

internal class SubdomainsRequest(
    val manager: NetworkManager,
    private val context: Context,
    val listener: NetworkManager.Listener) : (AnkoAsyncContext<NetworkManager>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<NetworkManager>) {
        UserSessionManager.instance.getAppAuthTokenWithCallback(context, SubdomainsTokenHandler(this, asyncContext))
    }
}
