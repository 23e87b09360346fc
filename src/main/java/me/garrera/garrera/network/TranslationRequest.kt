/*
 * Builds a GET for the assets of guid, with the token headers from the manager and a client
 * language, then queues it on the manager's OkHttp client. TranslationCallback receives this
 * request and the async receiver, which is why listener is public.
 */
package me.garrera.garrera.network

import android.content.Context
import kotlin.jvm.internal.Ref
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.utils.HttpRequestNames
import okhttp3.Request
import org.jetbrains.anko.AnkoAsyncContext

/**
 * Background task that fetches the assets for guid; TranslationCallback handles the reply.
 */
internal class TranslationRequest constructor(
	private val context: Context,
	private val manager: NetworkManager,
	private val theme: String?,
	private val guid: String,
	private val clientLang: Ref.ObjectRef<String>,
	val listener: NetworkManager.Listener
) : Function1<AnkoAsyncContext<NetworkManager>, Unit> {

	override operator fun invoke(receiver: AnkoAsyncContext<NetworkManager>): Unit {
		// A null or empty theme drops the branding parameter. For example, theme "dark" adds
		// "&branding=dark". clientLang is read through its Ref when invoke runs, so a later change
		// to the element still counts.
		val url = if (theme != null && theme != "")
			"${UserSessionManager.instance.baseUrl()}${HttpRequestNames.SetReportedFieldURL3.value}${guid}/assets?clientLang=${clientLang.element}&branding=${theme}"
		else
			"${UserSessionManager.instance.baseUrl()}${HttpRequestNames.SetReportedFieldURL3.value}${guid}/assets?clientLang=${clientLang.element}"

		val request = Request.Builder()
				.url(url)
				.method("GET", null)
				.headers(manager.getHeadersWithToken(context))
				.build()

		manager.client.newCall(request).enqueue(TranslationCallback(this, receiver))
	}
}
