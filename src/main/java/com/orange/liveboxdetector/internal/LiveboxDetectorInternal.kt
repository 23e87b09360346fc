package com.orange.liveboxdetector.internal

import com.orange.foundations.AbstractHttpRequest
import com.orange.foundations.HttpClient
import com.orange.foundations.HttpGetRequest
import com.orange.foundations.HttpPostRequest
import com.orange.liveboxdetector.ILiveboxDetector
import com.orange.liveboxdetector.ILiveboxDetector.ILiveboxDetectorListener
import com.orange.liveboxmanager.business.liveboxes.ILivebox.LiveboxType
import com.orange.liveboxmanager.business.requests.LiveboxRequestExecutor.PriorityTask
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.util.Properties
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

/**
 * Detection methods are grouped by identical HTTP request, so each distinct request is sent once.
 * The response is analysed by every method attached to it. A detected Livebox type, or a marked
 * 404, ends the detection.
 */
class LiveboxDetectorInternal(baseUrl: String?, isRemoteDetection: Boolean) : ILiveboxDetector, LiveboxDetectionExecutor.LiveboxDetectionExecutorListener {
    private lateinit var mBaseUrl: String
    private var mDetectionExecutor: LiveboxDetectionExecutor? = null
    private val mDetectionRequests: MutableMap<AbstractHttpRequest, MutableList<ILiveboxDetectionMethod>>
    private var mListener: ILiveboxDetectorListener? = null
    private var mWassupCookie: String? = null
    private var mCommonHeaders: Properties? = null
    private var mIsDetectionRunning = false
    private var mStartTime: Long = 0

    private fun cleanUrl(baseUrl: String?) {
        val cleanedBaseUrl = StringBuilder()
        if (baseUrl != null) {
            cleanedBaseUrl.append(baseUrl) // e.g "http://192.168.1.1/"
            if (!baseUrl.endsWith("/")) {
                cleanedBaseUrl.append('/')
            }
        }
        mBaseUrl = cleanedBaseUrl.toString()
    }

    /**
     * Remote detection only tries the DeviceInfo web-service call. Local detection also tries the
     * version file.
     */
    private fun addMethods(isRemoteDetection: Boolean) {
        if (isRemoteDetection) {
            this.addDetectionMethod(LiveboxWithOpenedDeviceInfoDetectionMethod())
        } else {
            this.addDetectionMethod(LiveboxStep3ToStepXDetectionMethod())
            this.addDetectionMethod(LiveboxWithOpenedDeviceInfoDetectionMethod())
        }
    }

    override fun getBaseUrl(): String {
        return mBaseUrl
    }

    /**
     * Common headers are read when the method is added, so headers set later only apply to methods
     * added afterwards, or re-added by startDetection(newBaseUrl, …). A method without a POST body
     * is sent as GET.
     */
    override fun addDetectionMethod(method: ILiveboxDetectionMethod) {
        Logger.i(LOG_TAG, "Adding new detection method: " + method.javaClass.simpleName)
        val request: AbstractHttpRequest = if (method.postBodyParameters == null) {
            HttpGetRequest(mBaseUrl)
        } else {
            val postRequest = HttpPostRequest(mBaseUrl)
            postRequest.setBody(method.postBodyType, method.postBodyParameters)
            postRequest
        }

        // Add the common headers to the request
        if (mCommonHeaders != null) {
            request.addHeaders(mCommonHeaders)
        }
        // If some are defined, add the method headers to the request
        val methodHeaders = method.headers
        if (methodHeaders != null) {
            request.addHeaders(methodHeaders)
        }
        request.urlPath = method.urlPath
        request.addUrlParameters(method.urlParameters)

        // Now check if an HTTP request with same parameters already exists
        var methodRequests: MutableList<ILiveboxDetectionMethod>? = null
        // Equality of the built request decides whether two methods share one HTTP call.
        for (existingRequest in mDetectionRequests.keys) {
            if (existingRequest == request) {
                methodRequests = mDetectionRequests[existingRequest]
                break
            }
        }

        // If no HTTP request already exists, we create one
        if (methodRequests == null) {
            Logger.d(LOG_TAG, "Method request doesn't exist, so adding it.")
            methodRequests = ArrayList()
            mDetectionRequests[request] = methodRequests
        } else {
            Logger.d(LOG_TAG, "Method request already exists, ignoring it")
        }

        // We add the detection method to the HTTP request methods list
        methodRequests.add(method)
    }

    override fun isDetectionRunning(): Boolean {
        return mIsDetectionRunning
    }

    override fun setListener(listener: ILiveboxDetectorListener?) {
        mListener = listener
    }

    override fun setWassupCookie(cookieValue: String) {
        mWassupCookie = cookieValue
    }

    override fun setCommonHeaders(commonHeaders: Properties?) {
        mCommonHeaders = commonHeaders
    }

    /**
     * Returns false, and starts nothing, if a detection is already running. Each distinct request
     * becomes one task.
     */
    override fun startDetection(): Boolean {
        Logger.d(LOG_TAG, "entering")
        if (!mIsDetectionRunning) {
            mStartTime = System.currentTimeMillis()
            mIsDetectionRunning = true

            // Creation of the executor
            mDetectionExecutor = LiveboxDetectionExecutor(this)

            // For each detection method request, we send it and we analyse the server response
            for (methodRequest in mDetectionRequests.keys) {
                // Runs on the executor thread, so the MAC lookup below also runs off the caller's
                // thread.
                val detectionRunnable: Callable<LiveboxDetectionResult?> = object : Callable<LiveboxDetectionResult?> {
                    @Throws(Exception::class)
                    override fun call(): LiveboxDetectionResult? {
                        Logger.i(LOG_TAG, "Starting detection with request: " + methodRequest.fullUrl)
                        var requestResult: String?
                        val methodRequests = mDetectionRequests[methodRequest]

                        // We got the request, so we call the detection methods for the request to check if Livebox was detected
                        val httpClient = HttpClient()
                        // The cookie is null until setWassupCookie is called.
                        httpClient.addCookie(".orange.fr", "wassup", mWassupCookie)
                        requestResult = httpClient.executeRequest(methodRequest)
                        // If the response is null, no method analyses it and the default (unknown)
                        // result is kept.
                        var result = LiveboxDetectionResult()
                        for (method in methodRequests!!) {
                            Logger.i(LOG_TAG, "Analysing result for method " + method.javaClass.simpleName)
                            Logger.d(LOG_TAG, "Request response code: " + httpClient.lastResponseCode)
                            Logger.d(LOG_TAG, "Request result: $requestResult")
                            if (requestResult != null) {
                                result = method.analyseFetchedContent(httpClient.lastResponseCode, requestResult)
                            }

                            // At the first match of a Livebox type, we exit
                            // A request can be used for several methods
                            if (result.liveboxType != LiveboxType.LIVEBOX_UNKNOWN) {
                                Logger.i(LOG_TAG, "Detected Livebox type: " + result.liveboxType)
                                // If the detection method gave no MAC address, we request it from the Livebox
                                if (result.macAddress == null) {
                                    // An extra POST to the "ws" path asks for the WAN status. The
                                    // MAC address may still stay null.
                                    result.macAddress = liveboxMacAddress
                                }
                                Logger.v(LOG_TAG, "MAC address = " + result.macAddress)
                                break
                            } else if (httpClient.lastResponseCode == 404) {
                                // A 404 only counts as a detected but unsupported box when the
                                // body carries this marker. Other 404s let the next method try.
                                if (requestResult != null && requestResult.contains("lbaccessrs-015")) {
                                    Logger.e(LOG_TAG, "Received HTTP error 404. Box was detected but is not be supported")
                                    // The error code makes done() end the whole detection with a
                                    // 404 error.
                                    result.errorCode = 404
                                    break
                                }
                            }
                        }
                        return result
                    }
                }

                // Add the task to the executor
                val task: PriorityTask<LiveboxDetectionResult?> = object : PriorityTask<LiveboxDetectionResult?>(0, detectionRunnable) {
                    // Runs when the task completes. A result of unknown type without error code is
                    // ignored, so the other requests keep going.
                    override fun done() {
                        try {
                            val result = get()
                            // Do not notify listener if Livebox wasn't detected!
                            if (mListener != null && result!!.liveboxType != LiveboxType.LIVEBOX_UNKNOWN) {
                                Logger.i(LOG_TAG, "Notify the Livebox detector listener with the detected Livebox type")
                                // Cancelling first clears mIsDetectionRunning. The executor's end
                                // callback then cannot send a second "nothing found" notification.
                                cancelDetection()
                                mListener!!.onLiveboxDetectionEnd(result.liveboxType, result.macAddress, null)
                                // Measured from mStartTime set when the detection started.
                                val delay = System.currentTimeMillis() - mStartTime
                                Logger.i(LOG_TAG, "Livebox detection finished in " + delay + "ms")
                            } else {
                                val errorCode = result!!.errorCode
                                if (errorCode != null) {
                                    if (errorCode == 404) {
                                        Logger.i(LOG_TAG, "Notify the Livebox detector listener with the detected error type")
                                        cancelDetection()
                                        mListener!!.onLiveboxDetectionEnd(LiveboxType.LIVEBOX_UNKNOWN, null, 404)
                                        val delay = System.currentTimeMillis() - mStartTime
                                        Logger.i(LOG_TAG, "Livebox detection finished in " + delay + "ms")
                                    }
                                }
                            }
                        } catch (e: InterruptedException) {
                            // Failed or cancelled tasks are only logged; the listener hears
                            // nothing from them.
                            Logger.w(LOG_TAG, "Task interrupted.", e)
                        } catch (e: ExecutionException) {
                            Logger.e(LOG_TAG, "ExecutionException raised while executing the task.", e)
                        } catch (e: CancellationException) {
                            Logger.w(LOG_TAG, "Task cancelled", e)
                        }
                    }
                }
                // A task that already finished may have cancelled the detection while this loop
                // was still submitting. The remaining requests are then never sent.
                if (!mDetectionExecutor!!.isShutdown) {
                    mDetectionExecutor!!.execute(task)
                }
            }
            // Tasks already submitted still run; no new task is accepted.
            mDetectionExecutor!!.shutdown()
            return true
        }
        return false
    }

    /**
     * While running, the new base URL is ignored and false is returned. Otherwise every request is
     * rebuilt with the new URL and the current common headers.
     */
    override fun startDetection(newBaseUrl: String, isRemoteDetection: Boolean): Boolean {
        Logger.i(LOG_TAG, "enteringparNewBaseUrl = $newBaseUrl")

        // We ignore changes to the base URL if detection is currently running
        return if (!this.isDetectionRunning()) {
            // So first we update the base URL
            cleanUrl(newBaseUrl)

            // Then we remove all the detection methods
            mDetectionRequests.clear()

            // Then we re-add methods with new base URL
            addMethods(isRemoteDetection)

            // And we finally start detection
            startDetection()
        } else {
            false
        }
    }

    /**
     * Stops running tasks and marks the detection as ended, so onLiveboxDetectionEnd() stays
     * silent.
     */
    override fun cancelDetection() {
        mDetectionExecutor!!.shutdownNow()
        mIsDetectionRunning = false
    }

    /**
     * Notifies only if no task or cancelDetection() ended the detection first, so the listener is
     * told once. The call passes an unknown type, a null MAC and a null error.
     */
    override fun onLiveboxDetectionEnd() {
        Logger.d(LOG_TAG, "entering")

        // This is called when all methods of all requests have been executed and no Livebox is detected

        // We check if current Livebox detection is still running (not stopped)
        // It would mean that it ends with detection of 0 Livebox
        if (mIsDetectionRunning) {
            mIsDetectionRunning = false

            // We then notify the listener (with invalid parameters) that the detection ended
            if (mListener != null) {
                Logger.i(LOG_TAG, "Notify the Livebox detector listener that no Livebox could be detected")
                mListener!!.onLiveboxDetectionEnd(LiveboxType.LIVEBOX_UNKNOWN, null, null)
            }
        }
    }

    /**
     * Expects a reply like {"status":true,"data":{"MACAddress":"…"}}. Returns null on an empty
     * reply, a false or missing status, a missing data node, or a JSON error. optString gives ""
     * when MACAddress is absent.
     */
    private val liveboxMacAddress: String?
        private get() {
            Logger.v(LOG_TAG, "Sending request to get MAC address of detected Livebox")

            // Create the request
            val request = HttpPostRequest(mBaseUrl)
            request.urlPath = GET_MAC_ADDRESS_URL
            request.setBody("application/x-sah-ws-4-call+json", "{\"service\":\"NMC\", \"method\":\"getWANStatus\", \"parameters\":{}}")

            // Send it and get the response content
            val httpClient = HttpClient()
            httpClient.addCookie(".orange.fr", "wassup", mWassupCookie)
            val requestResult = httpClient.executeRequest(request)
            Logger.d(LOG_TAG, "Request response code: " + httpClient.lastResponseCode)
            Logger.d(LOG_TAG, "Request result: $requestResult")

            // We get the MAC address of the server from the response
            // Minimum length in case of empty request
            var macAddress: String? = null
            if (requestResult != null && requestResult.isNotEmpty()) {
                try {
                    val jsonTokener = JSONTokener(requestResult)
                    val rootObject = JSONObject(jsonTokener)
                    // A missing status counts as failure.
                    val isCaptured = rootObject.optBoolean("status", false)
                    if (!isCaptured) {
                        Logger.w(LOG_TAG, "Failed to get MAC address (!status)")
                    } else {
                        val dataObject = rootObject.optJSONObject("data")
                        if (dataObject == null) {
                            Logger.w(LOG_TAG, "Failed to get MAC address (missing \"data\" node)")
                        } else {
                            macAddress = dataObject.optString("MACAddress")
                        }
                    }
                } catch (e: JSONException) {
                    Logger.e(LOG_TAG, "Error parsing JSON$e")
                }
            } else {
                Logger.e(LOG_TAG, "Empty response.")
            }
            return macAddress
        }

    companion object {
        private val LOG_TAG = LiveboxDetectorInternal::class.java.name
        /**
         * Same path as the DeviceInfo detection request.
         */
        private const val GET_MAC_ADDRESS_URL = "ws"
    }

    /**
     * The map must exist and the base URL must be cleaned before methods are added, since each
     * request is built from mBaseUrl. mCommonHeaders is still null here, so these first requests
     * carry no common headers.
     */
    init {
        mDetectionRequests = HashMap()

        // Clean and store base URL
        this.cleanUrl(baseUrl)

        // Add detection methods to the list
        this.addMethods(isRemoteDetection)
    }
}
