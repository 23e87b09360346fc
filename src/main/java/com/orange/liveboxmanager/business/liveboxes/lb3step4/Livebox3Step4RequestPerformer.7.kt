package com.orange.liveboxmanager.business.liveboxes.lb3step4

import com.orange.foundations.HttpGetRequest
import com.orange.foundations.HttpPostRequest
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxInterfaces
import com.orange.liveboxmanager.business.datamodel.OntSfpInfo
import com.orange.liveboxmanager.business.datamodel.PlugAndPlayData
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4InterfacesParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4SchedulingJsonParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import java.net.HttpURLConnection
import java.util.Properties
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class Livebox3Step4RequestPerformer : AbstractLiveboxRequestPerformer() {

	/**
	 * This call returns a [ILiveboxSchedule] object containing current Wi-Fi schedule. The schedule is retrieved from 'sysbus/Scheduler:getSchedule'.
	 * <p>Note : the Wi-Fi schedule returned could be an empty one.</p>
	 *
	 * @param progressMin Used with the [ILiveboxRequest] object implementations which can be cumulated under a one and same global request.
	 *                    This value gives the minimum progression state this request should start from.
	 * @param progressMax Used with the [ILiveboxRequest] object implementations which can be cumulated under a one and same global request.
	 *                    This value gives the maximum progression state this request could reach. Usually set to 100.
	 */
	override fun doGetWiFiSchedule(request: LiveboxRequestInternal<Any>, progressMin: Int, progressMax: Int): ILiveboxSchedule? {
		Logger.d(LOG_TAG, "entering")

		// Stays an empty schedule on any failure, so a non-null return does not mean success.
		// Callers must check request.error.
		var schedule: LiveboxScheduleInternal = LiveboxScheduleInternal()
		val container = LiveboxRequestErrorContainer()
		request.updateProgress(33, progressMin, progressMax)

		// Parameters
		val params = JSONObject()
		try {
			params.put("type", "WLAN")
			// Only the 2.4 GHz interface is read. doSetWiFiSchedule writes the same schedule to
			// both bands.
			params.put("ID", liveboxInterfaces.wifi24GhzInterface)
		} catch (e1: JSONException) {
			Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded:" + e1.message)
		}

		try {
			// POST
			val response = post("sysbus/Scheduler:getSchedule", params, request)
			request.updateProgress(66, progressMin, progressMax)

			if (response == null) {
				Logger.e(LOG_TAG, "Cannot post to 'sysbus/Scheduler:getSchedule' got null return.")
				container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to 'sysbus/Scheduler:getSchedule' got null return.")
			} else {
				try {
					schedule = Livebox3Step4SchedulingJsonParser.getDeviceScheduling(response)
				} catch (e: Step4ParserException) {
					val msg = "Error in returned JSON: $e"
					Logger.e(LOG_TAG, msg)
					container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
				}

			}
		} catch (e: ParsingException) {
			val msg = "Error parsing JSON$e"
			container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
		}

		request.error = container
		request.updateProgress(100, progressMin, progressMax)
		return schedule
	}

	override fun doEnableWiFi(request: LiveboxRequestInternal<Any>): Boolean {
		Logger.d(LOG_TAG, "entering")
		var result = false

		// Progress is split so reading takes 0–40 and writing 60–100. The cast always holds
		// because doGetWiFiSchedule always returns a LiveboxScheduleInternal.
		val schedule = doGetWiFiSchedule(request, 0, 40) as LiveboxScheduleInternal
		if (ILiveboxRequest.LiveboxRequestError.NO_ERROR == request.error.liveboxRequestError) {
			// Clearing both flags keeps Wi-Fi on at all times. The daily schedule just read is
			// written back as it was.
			schedule.accessAlwaysDisabled = false
			schedule.accessScheduled = false
			result = doSetWiFiSchedule(request, schedule, 60, 100)
		} else {
			request.error.andError(request.error)
		}
		return result
	}

	override fun doSetWiFiSchedule(request: LiveboxRequestInternal<Any>, dailySchedule: LiveboxDailySchedule): Boolean {
		Logger.d(LOG_TAG, "entering")

		val schedule = LiveboxScheduleInternal()
		// A given daily schedule means scheduled access is on and Wi-Fi is not forced off.
		schedule.accessScheduled = true
		schedule.accessAlwaysDisabled = false
		schedule.dailySchedule = dailySchedule
		return doSetWiFiSchedule(request, schedule, 0, 100)
	}

	override fun doSetWiFiSchedule(request: LiveboxRequestInternal<Any>, schedule: ILiveboxSchedule, progressMin: Int, progressMax: Int): Boolean {
		Logger.d(LOG_TAG, "entering")

		var result = false
		var isLastAttempt = false
		val container = LiveboxRequestErrorContainer()
		// If authentication fails up front, the loop never runs. The result is false and the
		// request keeps the authentication error.
		var tryDoingStuff = checkAuthentication(request)

		if (!tryDoingStuff) {
			container.andError(request.error)
		}
		request.updateProgress(33, progressMin, progressMax)

		while (tryDoingStuff) {
			try {
				// Parameters
				var wlan24Ghz = JSONObject()
				var wlan5Ghz = JSONObject()
				try {
					wlan24Ghz.put("type", "WLAN")
					wlan5Ghz.put("type", "WLAN")
					// One schedule is sent to both bands, with only the id changed between the 2.4
					// GHz and 5 GHz bodies.
					val requestSchedule = LiveboxScheduleInternal(schedule)
					requestSchedule.id = liveboxInterfaces.wifi24GhzInterface
					wlan24Ghz.put("info", Livebox3Step4SchedulingJsonParser.getJSONFromSchedule(requestSchedule))

					requestSchedule.id = liveboxInterfaces.wifi5GhzInterface
					wlan5Ghz.put("info", Livebox3Step4SchedulingJsonParser.getJSONFromSchedule(requestSchedule))
				} catch (e: JSONException) {
					val msg = "Error manipulating JSON: $e"
					Logger.e(LOG_TAG, msg)
					container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
				}

				// POST
				val response24Ghz = post("sysbus/Scheduler:addSchedule", wlan24Ghz, request)
				request.updateProgress(50, progressMin, progressMax)

				val response5Ghz = post("sysbus/Scheduler:addSchedule", wlan5Ghz, request)
				request.updateProgress(75, progressMin, progressMax)

				if (response24Ghz == null || response5Ghz == null) {
					Logger.e(LOG_TAG, "Cannot post to 'sysbus/Scheduler:addSchedule' got null return.")
					container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to 'sysbus/Scheduler:addSchedule' got null return.")
					tryDoingStuff = false
				} else {
					try {
						val res24GhzParsed = Livebox3Step4StatusJsonParser.parseStatus(response24Ghz!!)
						val res5GhzParsed = Livebox3Step4StatusJsonParser.parseStatus(response5Ghz!!)

						// Success requires both bands to report success.
						if (!res24GhzParsed || !res5GhzParsed) {
							tryDoingStuff = false
							result = false
							val msg = "Setting of new Wi-Fi schedule failed, returned JSON: " + response24Ghz.toString() + " and " + response5Ghz.toString()
							Logger.e(LOG_TAG, msg)
							container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
						} else {
							tryDoingStuff = false
							Logger.d(LOG_TAG, "Setting of new Wi-Fi schedule successful")
							container.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
							result = true
						}
					} catch (e: Step4ParserException) {
						// Passing false means the loop stops unless the first authentication error
						// leads to a successful re-authentication. The second pass has
						// isLastAttempt true, so a repeated authentication error gives
						// AUTHENT_REJECTED.
						tryDoingStuff = handleStep4ParserException(e, isLastAttempt, false, request, container)
						isLastAttempt = true
					}

				}
			} catch (e: ParsingException) {
				val msg = "Error parsing JSON$e"
				Logger.e(LOG_TAG, msg)
				tryDoingStuff = false
				container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
			}
		}

		request.error = container
		request.updateProgress(100, progressMin, progressMax)
		return result
	}

	override fun doGetPlugAndPlayData(request: LiveboxRequestInternal<PlugAndPlayData>): PlugAndPlayData? {
		Logger.d(LOG_TAG, "entering")
		// Not supported by this Livebox variant. This always returns null with NOT_SUPPORTED.
		request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
		return null
	}

	/**
	 * This method helps managing errors returned inside JSON which can occur when a POST is performed. It is useful to trigger a re-authentication.
	 *
	 * @param parseExc      Error.
	 * @param isLastAttempt Indicates if this is the last attempt to post.
	 * @param tryDoingStuff Value returned unless an error inside the JSON alters it.
	 * @param parRequest    Current request (used to trigger a re-authentication).
	 * @param requestError  Error container of the current request.
	 * @return Whether the request should be tried again.
	 */
	private fun handleStep4ParserException(parseExc: Step4ParserException, isLastAttempt: Boolean, tryDoingStuff: Boolean, parRequest: LiveboxRequestInternal<*>, requestError: LiveboxRequestErrorContainer): Boolean {
		Logger.d(LOG_TAG, "entering")
		// Every error object is visited in order. A later non-authentication error sets the result
		// back to false, even after a successful re-authentication.
		var result = tryDoingStuff

		for (errObj in parseExc.errObjs) {
			if (errObj.isAuthentError) {
				if (!isLastAttempt) {
					Logger.d(LOG_TAG, "First authent error inside JSON, trying to re-authenticate...")
					// Clearing the status makes checkAuthentication authenticate again instead of
					// relying on the previous state.
					livebox!!.authenticationStatus = false
					result = checkAuthentication(parRequest)
					parRequest.updateProgress(40)
				} else {
					Logger.e(LOG_TAG, "Second authent error inside JSON, giving up...")
					requestError.andError(ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED, "Second authent error inside JSON, giving up...")
					result = false
				}
			} else {
				val msg = "Got error inside JSON that was not authent due, consequently returning failure: $errObj"
				Logger.e(LOG_TAG, msg)
				requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
				result = false
			}
		}

		return result
	}

	@Synchronized
	@Throws(ParsingException::class)
	fun post(parPath: String?, parParams: JSONObject?, parRequest: LiveboxRequestInternal<*>): JSONObject? {
		Logger.d(LOG_TAG, "entering")
		return post(parPath, parParams, false, parRequest)
	}

	/**
	 * Post Data to path.
	 *
	 * @param autoReAuthentication autoReAuthentication enable or disable re-authentication.
	 */
	@Synchronized
	@Throws(ParsingException::class)
	fun post(parPath: String?, parParams: JSONObject?, forceGET: Boolean, parRequest: LiveboxRequestInternal<*>, autoReAuthentication: Boolean = true): JSONObject? {
		Logger.d(LOG_TAG, "entering")
		val path: String
		var result: JSONObject? = null
		var startTime: Long
		var duration: Long

		if (parPath == null) {
			Logger.e(LOG_TAG, "Null path parameter !")
			throw ParsingException("Null path parameter !")
		}
		path = parPath
		var resend = true
		var resendIdx = 0

		// The loop runs at most twice. Every pass ends with resend = false, except the
		// authentication retry, which skips that through continue.
		while (resend) {
			var headers: Properties? = null
			val body = JSONObject()
			// The body always wraps the arguments under "parameters". A null parParams sends an
			// empty object there, never a missing key.
			try {
				if (parParams == null) {
					body.put("parameters", JSONObject())
					Logger.d(LOG_TAG, "No parameters")
				} else {
					body.put("parameters", parParams)
					Logger.d(LOG_TAG, "Parameters: $parParams")
				}
			} catch (e1: JSONException) {
				Logger.e(LOG_TAG, e1.message)
			}

			val contextID = contextId
			// X-Context is sent only when a context id exists. Otherwise headers stays null for
			// addHeaders.
			if (contextID != null) {
				val tempHeaders = Properties()
				tempHeaders.put("X-Context", contextID)
				headers = tempHeaders
			}

			startTime = System.currentTimeMillis()
			if (!forceGET) {
				val postRequest = HttpPostRequest(liveboxBaseUrl)
				postRequest.urlPath = path
				postRequest.addHeaders(headers)
				postRequest.setBody(body)
				httpClient.executeRequest(postRequest)
			}
			else {
				val getRequest = HttpGetRequest(liveboxBaseUrl, path)
				getRequest.addHeaders(headers)
				httpClient.executeRequest(getRequest)
			}

			duration = System.currentTimeMillis() - startTime
			// Overwritten on every pass, so after a retry it holds only the last attempt's time.
			parRequest.duration = duration

			if (parParams != null) {
				Logger.d(LOG_TAG, "duration : $duration ms -  Path : $path - Params : $parParams")
			} else {
				Logger.d(LOG_TAG, "duration : $duration ms -  Path : $path")
			}

			val lastResponseCode = httpClient.lastResponseCode
			if (lastResponseCode == HttpURLConnection.HTTP_OK) {
				Logger.i(LOG_TAG, "HTTP response OK.")
				try {
					val lastResult = httpClient.lastResult
					if (lastResult != null && lastResult.length > 0) {
						// A top-level JSON array or string fails the cast below and is rethrown as
						// ParsingException.
						val obj = JSONTokener(lastResult).nextValue()
						result = obj as JSONObject
					} else {
						Logger.e(LOG_TAG, "Empty response.")
					}

					if (result != null) {
						// Check for JSON errors
						val authError = Livebox3Step4ErrorJsonParser.getErrors(result)
								.asSequence().any { autoReAuthentication && it.isAuthentError }

						if (authError) {
							// resendIdx stops a second authentication error from triggering
							// another round. The response is then returned as it is.
							if (resendIdx == 0) { // first try: authenticate again and resend
								Logger.i(LOG_TAG, "Authentication error received. We gonna try to authenticate and send again the request.")
								livebox!!.authenticationStatus = false // drop the previous authentication before checking it again
								Logger.d(LOG_TAG, "Post() : CheckAuthentication")
								// If re-authentication fails, resend is false, so continue leaves
								// the loop. The response holding the authentication error is still
								// returned, and the request error becomes AUTHENT_ERROR.
								resend = checkAuthentication(parRequest)
								if (!resend) {
									// We send again authentification error
									Logger.i(LOG_TAG, "Request needs to be authentified.")
									val errContainer = LiveboxRequestErrorContainer()
									errContainer.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
									parRequest.error = errContainer
								}
								resendIdx = 1
								continue
							}
							Logger.i(LOG_TAG, "Authentication error received on retry. We give up.")
						}
					}
				} catch (e: JSONException) {
					Logger.e(LOG_TAG, "JSON object parsing failed.")
					throw ParsingException("JSON object parsing failed.")
				} catch (e: ClassCastException) {
					Logger.e(LOG_TAG, "Parsed object is not a JSONObject.")
					throw ParsingException("Parsed object is not a JSONObject.")
				}

			} else if (lastResponseCode == 408 || lastResponseCode == 0) {
				Logger.i(LOG_TAG, "HTTP response TIMEOUT.")
				val errContainer = LiveboxRequestErrorContainer()
				errContainer.setError(ILiveboxRequest.LiveboxRequestError.TIMEOUT)
				parRequest.error = errContainer
			} else {
				Logger.w(LOG_TAG, "HTTP request error code received: $lastResponseCode")
			}
			resend = false
		}

		return result
	}

	override fun doGetOntSfpStatus(parRequest: LiveboxRequestInternal<OntSfpInfo>): OntSfpInfo? {
		Logger.d(LOG_TAG, "entering")
		parRequest.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
		return null
	}

	/**
	 * This call returns a [LiveboxInterfaces] object containing the current Livebox's LAN interfaces information.
	 * The data is retrieved from 'sysbus/NeMo/Intf/lan:getMIBs'.
	 */
	override fun doGetLiveboxInterfacesName(request: LiveboxRequestInternal<LiveboxInterfaces>): LiveboxInterfaces? {
		Logger.d(LOG_TAG, "entering")

		var result: LiveboxInterfaces? = null
		val container = LiveboxRequestErrorContainer()

		request.updateProgress(33)

		// Parameters
		val params = JSONObject()
		try {
			params.put("flag", "wlanradio || eth || wlanvap")
			params.put("traverse", "down")

		} catch (e1: JSONException) {
			Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e1.message)
		}

		try {
			// POST
			val response = post("sysbus/NeMo/Intf/lan:getMIBs", params, false, request, false)

			if (response == null) {
				Logger.e(LOG_TAG, "Cannot post to 'sysbus/NeMo/Intf/lan:getMIBs' got null return.")
				container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to 'sysbus/NeMo/Intf/lan:getMIBs' got null return.")
			} else {
				request.updateProgress(66)
				try {
					// NO_ERROR is added only once parsing succeeds. A Step4ParserException only
					// logs, and result stays null.
					result = Livebox3Step4InterfacesParser.parseLiveboxInterfaces(response, null)
					container.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
				} catch (e: Step4ParserException) {
					Logger.e(LOG_TAG, "Error parsing JSON$e")
				}

			}
		} catch (e: ParsingException) {
			Logger.e(LOG_TAG, "Error parsing JSON$e")
			container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
		}

		request.error = container
		request.updateProgress(100)
		return result
	}

	companion object {
		private val LOG_TAG: String = Livebox3Step4RequestPerformer::class.java.simpleName
	}
}
