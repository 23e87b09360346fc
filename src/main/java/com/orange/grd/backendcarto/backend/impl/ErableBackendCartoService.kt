/*
 * Posts a topology JSON to the cartography backend with OkHttp and reports either the parsed nodes
 * or an error code to an IBackendCartoServiceAnswer. Each getCartography call first runs
 * prepareRequest, which rebuilds the shared client with timeouts and an identity cookie and builds
 * a request with identity headers. The call is then enqueued, so the answer arrives on an OkHttp
 * worker thread. Response bodies go through ErableBackendCartoParser together with the simulation
 * MAC data gathered by the two setters, which only ever add entries. The last payload and the last
 * non-empty successful body are kept for getParamsAndRawResponse.
 */
package com.orange.grd.backendcarto.backend.impl

import android.util.Pair
import com.orange.grd.backendcarto.BackendCartoServiceResponse
import com.orange.grd.backendcarto.backend.IBackendCartoService
import com.orange.grd.backendcarto.backend.IBackendCartoServiceAnswer
import com.orange.grd.backendcarto.model.CartoNode
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.grd.identity.IIdentity
import com.orange.tools.logger.Logger
import java.io.IOException
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.HttpCookie
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.JavaNetCookieJar
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request.Builder
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

@Singleton
class ErableBackendCartoService : IBackendCartoService {

    /**
     * Supplies the configured backend URL and the displayCartoDeviceName constant.
     */
    @Inject
    lateinit var erableCenter : IErableCenter

    /**
     * Source of the authentication cookie, user agent and device identifier used by
     * prepareRequest.
     */
    @Inject
    lateinit var mIdentity: IIdentity

    /**
     * Used instead of the configured URL only when it is non-null and non-empty.
     */
    private var urlOverride: String? = null
    /**
     * Replaced by prepareRequest on every getCartography call, so its cookie jar and timeouts
     * always belong to the latest request.
     */
    private var mOkHttpClient: OkHttpClient = OkHttpClient()
    /**
     * Both strings stay empty until a successful response with a non-empty body arrives. They are
     * written from the OkHttp callback thread and are updated even when that body reports a
     * functional error.
     */
    private var lastSubmittedTopology: String = ""
    private var lastGoodResponse: String = ""
    /**
     * MAC addresses handed to the parser as simulated out-of-reach devices; entries are added here
     * but never removed.
     */
    private val dataForOutOfReachSimulation : MutableSet<String> = mutableSetOf()
    /**
     * Maps a MAC address to its simulated device type and icon pair, which is also passed to the
     * parser.
     */
    private val dataForDeviceTypeAndIconSimulation: HashMap<String,Pair<String,String>> = HashMap()


    companion object {
        /** Tag for log functions */
        private val LOG_TAG = ErableBackendCartoService::class.java.name

        /** Connection timeout in ms for HTTP Conn Management  */
        private const val CONN_TIMEOUT = 20000

        /** Socket timeout in ms for HTTP Conn Management  */
        private const val SOCKET_TIMEOUT = 20000
    }

    /**
     * Only the map's first entry is read. Its key is taken as a comma-separated MAC list with
     * spaces and newlines removed, and each valid MAC is mapped to that entry's pair; later
     * entries are ignored. An empty map makes first() throw NoSuchElementException, which is
     * caught, so nothing changes. Example: a key "AA:BB:CC:DD:EE:01, xx" stores only
     * AA:BB:CC:DD:EE:01.
     */
    override fun setDataForDeviceTypeAndIconSimulation(deviceTypeAndIconMap : Map<String, Pair<String, String>>?) : Unit {
        try {
            val macContainedInSettings: String? = deviceTypeAndIconMap?.keys?.first()
            val deviceTypeAndIcon : Pair<String,String>? = deviceTypeAndIconMap?.values?.first()
            if (macContainedInSettings != null) {
                val typeAndIconMacAddresses: String = macContainedInSettings?.replace("\n", "")
                        ?.replace(" ", "")
                        .orEmpty()
                typeAndIconMacAddresses.split(',')
                        .filter {
                            isValidMacAddress(it)
                        }.forEach {
                            deviceTypeAndIcon?.let { dti ->
                            dataForDeviceTypeAndIconSimulation.put(it, dti)
                        }
                    }
            }
        }catch (e : NoSuchElementException){
            // the map may be empty
        }
    }

    /**
     * Gets the cartography.
     *
     * @param buildTopo the topology, manipulated as a JSON object
     *
     */
    override fun getCartography(buildTopo: JSONObject?, listener: IBackendCartoServiceAnswer) {
        Logger.v(LOG_TAG, "entering")
        val startTime: Long // To display Time for post and Get's response
        // Returns null only when the URL is rejected; it also swaps in the fresh client used by
        // newCall below.
        var requestBuilder = prepareRequest()

        if(requestBuilder == null) {
            Logger.w(LOG_TAG, "getCartography() URL is not valid.")
            listener.onError(BackendCartoServiceResponse.INVALID_URL)
        } else {
            // A null topology is reported through the listener before any network use.
            if (buildTopo == null || buildTopo.toString().isNullOrEmpty()) {
                Logger.w(LOG_TAG, "getCartography() Argument is not valid.")
                listener.onError(BackendCartoServiceResponse.INVALID_ARGUMENT)
            } else {
                // Build the params from the JSON Object
                val jsonPayLoad = buildTopo.toString()

                val request = requestBuilder.post(jsonPayLoad.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())).build()
                Logger.v(LOG_TAG, "getCartography() URL :" + request.url.toString())
                Logger.v(LOG_TAG, "getCartography() params :" + jsonPayLoad)
                Logger.v(LOG_TAG, "getCartography() Header = " + request.headers.toString())
                Logger.v(LOG_TAG, "getCartography() Body = " + request.body)

                // send the topology to the backend
                startTime = System.currentTimeMillis() // Time when start sending post and get request
                // enqueue returns at once, and one of the callbacks below runs later on an OkHttp
                // thread; every path through them calls the listener exactly once.
                mOkHttpClient.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Logger.w(LOG_TAG, "getCartography() request exception thrown.", e)
                        listener.onError( BackendCartoServiceResponse.REQUEST_ERROR)
                    }

                    @Throws(IOException::class)
                    override fun onResponse(call: Call, response: Response) {
                        // Default result when the response has no body; callOK becomes true only
                        // after a NO_ERROR status is parsed.
                        var responseCode = BackendCartoServiceResponse.HTTP_NO_RESPONSE
                        var cartoNodes: MutableList<CartoNode> = arrayListOf()
                        var customerConsent: Boolean? = null
                        var callOK = false
                        // Handling the received Callback
                        if (null != response.body) {
                            val endTime = System.currentTimeMillis()
                            val getDuration = endTime - startTime
                            Logger.v(LOG_TAG, "Get cartography duration : $getDuration ms")
                            // Check if the HTTP response is not an error
                            if (response.isSuccessful) {
                                // Get the result in a String
                                val responseBody = response.body
                                var responseString: String? = null
                                if (responseBody != null) {
                                    try {
                                        // string() consumes the body, so it can be read only once.
                                        responseString = responseBody.string()
                                    } catch (e: IOException) {
                                        Logger.w(LOG_TAG, "getCartography() failed to read the response body.", e)
                                        response.close()
                                        listener.onError(BackendCartoServiceResponse.REQUEST_ERROR)
                                        return
                                    }
                                }
                                Logger.d(LOG_TAG, "getCartography() Retrieved Json : $responseString")
                                if (responseString.isNullOrEmpty()) {
                                    Logger.w(LOG_TAG, "getCartography() Empty Json received")
                                    responseCode = BackendCartoServiceResponse.EMPTY_RESPONSE
                                } else {
                                    // Recorded before the status check, so these hold the reply
                                    // even if it reports a functional error.
                                    lastSubmittedTopology = jsonPayLoad
                                    lastGoodResponse = responseString
                                    // A 2xx reply can still carry a functional error code, which
                                    // becomes the result.
                                    responseCode = ErableBackendCartoParser.getStatusFunctionnalError(responseString)
                                    if (responseCode == BackendCartoServiceResponse.NO_ERROR) {
                                        // Filter the JsonObject to fill in the Map for the response with cartoNode(s)
                                        val displayCartoDeviceDataOption : Boolean = erableCenter.getBooleanConstant("displayCartoDeviceName") ?: true
                                        cartoNodes = ErableBackendCartoParser.parseCartoNodesFromJsonObject(
                                                responseString,
                                                dataForOutOfReachSimulation,
                                                dataForDeviceTypeAndIconSimulation,
                                                displayCartoDeviceDataOption)
                                        customerConsent = ErableBackendCartoParser.getCustomerConsent(responseString)
                                        callOK = true
                                    }
                                }
                            } else {
                                // Unexpected HTTP response
                                Logger.w(LOG_TAG, "getCartography() request received an unexpected code " + response.toString())
                                // Stays the result unless a non-empty error body lets the parser
                                // give a more specific code; a failed read also leaves HTTP_ERROR.
                                responseCode = BackendCartoServiceResponse.HTTP_ERROR
                                // Get more details from the HTTP response body
                                val responseBody = response.body
                                var errorString: String? = null
                                if (responseBody != null) {
                                    try {
                                        errorString = responseBody.string()
                                    } catch (e: IOException) {
                                        Logger.w(LOG_TAG, "getCartography() failed to read the error body.", e)
                                    }
                                }
                                Logger.d(LOG_TAG, "getCartography() Retrieved Json error : $errorString")
                                if (!errorString.isNullOrEmpty()) {
                                    responseCode = ErableBackendCartoParser.getError(errorString)
                                }
                            }
                            // Releases the connection; the body-read failure path closes the
                            // response itself before returning.
                            response.close()
                        }
                        if (callOK) {
                            listener.onGetCartographySuccess(cartoNodes, customerConsent)
                        } else {
                            listener.onError(responseCode)
                        }
                    }
                })
            }
        }
    }

    override fun setBackendUrlOverride(url: String?) {
        urlOverride = url
    }

    /**
     * Sets the data for devices out of reach simulation.
     *
     * @param macAddresses allow to set up out of reach devices MAC Addresses
     */
    override fun setDataForDevicesOutOfReachSimulation(macAddresses: String?) {
        // A null string changes nothing, and the set keeps earlier entries and ignores duplicates.
        // Example: "aa:bb:cc:dd:ee:ff,\n 11-22-33-44-55-66" adds both addresses once spaces and
        // newlines are stripped.
        macAddresses?.let { macAddressesString ->
            macAddressesString.replace("\n", "")
                    ?.replace(" ", "")
                    ?.split(',')
                    ?.filter {
                        isValidMacAddress(it)
                    }?.forEach {
                        dataForOutOfReachSimulation.add(it)
                    }
        }
    }

    /**
     * The last submitted topology and the last non-empty successful body; both are empty strings
     * until such a response arrives.
     */
    override fun getParamsAndRawResponse() : Pair<String,String> {
        return Pair(lastSubmittedTopology,lastGoodResponse)
    }

    private fun prepareRequest(): Builder? {
        var requestBuilder: Builder? = null
        // Sets 20-second connect and read timeouts, with no automatic retry when a connection
        // fails.
        val builder = OkHttpClient().newBuilder()
                .connectTimeout(
                        CONN_TIMEOUT.toLong(), TimeUnit.MILLISECONDS
                )
                .readTimeout(SOCKET_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)

        // The override is used only when it is non-empty; otherwise the urlCarto entry from
        // erableCenter is used.
        val mUrl = if (urlOverride.isNullOrEmpty()) erableCenter.getUrl("urlCarto") else urlOverride!!
        try {
            // url() throws IllegalArgumentException for a URL OkHttp cannot parse, which leaves
            // requestBuilder null so the caller reports INVALID_URL.
            requestBuilder = Builder().url(mUrl).cacheControl(CacheControl.FORCE_NETWORK)
            var identity = mIdentity.validIdentity
            // Without an identity no cookie jar is set, so the request goes out without the
            // authentication cookie.
            if (identity == null) {
                Logger.w(LOG_TAG, "IdentityInfo is null. cannot get the authentication cookie")
            } else {
                val cookieManager = CookieManager()
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
                // The identity's cookie value is sent under a fixed cookie name, with version 0
                // and a fixed domain, through a JavaNetCookieJar on the client.
                val authenticationCookie = HttpCookie("wassup", identity.authenticationCookie)
                authenticationCookie.version = 0
                authenticationCookie.domain = ".provider.example"
                cookieManager.cookieStore.add(null, authenticationCookie)
                builder.cookieJar(JavaNetCookieJar(cookieManager))
            }
            // Runs before userAgent and deviceIdentifier are read for the two headers.
            mIdentity.initUserAgentAndDeviceIdentifier()
            // set User-Agent header
            val userAgent = mIdentity.userAgent
            requestBuilder.addHeader("X_AMP_UA", userAgent)
            // set MID header
            val deviceIdentifier = mIdentity.deviceIdentifier
            requestBuilder.addHeader("X_AMP_MID", deviceIdentifier)

            requestBuilder.addHeader("Content-Type", "application/json")
            requestBuilder.addHeader("Accept", "application/json")
        } catch (e: IllegalArgumentException) {
            Logger.w(LOG_TAG, "URL is not valid.")
        }
        // The client is built even when the URL was rejected, so the stored client always matches
        // the latest call.
        mOkHttpClient = builder.build()

        return requestBuilder
    }

    /**
     * Test a String in order to know if it corresponds to a Mac Address format
     * @param stringToTest: the String to be tested
     * @return true is the test String corresponds to a MacAddress format, false otherwise
     */
    private fun isValidMacAddress(stringToTest: String?): Boolean {
        // Matches six hex pairs, with a ':' or '-' after each of the first five, each chosen
        // independently. So "AA:BB-CC:DD:EE:FF" passes while "AABBCCDDEEFF" fails; the pattern is
        // compiled anew on each call.
        val regex = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$"
        return stringToTest != null && Pattern.compile(regex).matcher(stringToTest).matches()
    }


}
