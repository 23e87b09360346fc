package com.orange.grd.backendcarto.backend.impl

import android.util.Pair
import com.orange.grd.backendcarto.BackendCartoServiceResponse
import com.orange.grd.backendcarto.model.CartoNode
import com.orange.grd.backendcarto.model.DiagnosticCode
import com.orange.grd.backendcarto.model.WifiSpecifications
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * Turns the cartography backend answer {"response":{"status":{"code":200},"customerConsent":true,"nodes":[{...}]}}
 * into CartoNode objects, and its status code into a [BackendCartoServiceResponse].
 */
object ErableBackendCartoParser {

    private val LOG_TAG = ErableBackendCartoParser::class.java.name

    private fun response(jsonString: String): JSONObject? =
        try { JSONObject(jsonString).optJSONObject("response") } catch (e: JSONException) { null }

    private fun toResponse(code: Int?): BackendCartoServiceResponse = when (code) {
        null -> BackendCartoServiceResponse.PARSING_ERROR
        200 -> BackendCartoServiceResponse.NO_ERROR
        400 -> BackendCartoServiceResponse.CARTO_BAD_REQUEST
        412 -> BackendCartoServiceResponse.CARTO_MISSING_PARAMETER
        422 -> BackendCartoServiceResponse.CARTO_INVALID_PARAMETER
        500 -> BackendCartoServiceResponse.CARTO_INTERNAL_SERVER_ERROR
        503 -> BackendCartoServiceResponse.CARTO_UNAVAILABLE
        else -> BackendCartoServiceResponse.CARTO_UNEXPECTED_STATUS_CODE
    }

    private fun statusCode(jsonString: String): Int? =
        response(jsonString)?.optJSONObject("status")?.let { if (it.has("code")) it.optInt("code") else null }

    /** Status of a 2xx answer: NO_ERROR, the backend's error, or PARSING_ERROR. */
    fun getStatusFunctionnalError(jsonString: String): BackendCartoServiceResponse = toResponse(statusCode(jsonString))

    /** Error carried by the body of a non-2xx answer; CARTO_BAD_RESPONSE when it has no status. */
    fun getError(jsonString: String): BackendCartoServiceResponse =
        statusCode(jsonString)?.let { toResponse(it) } ?: BackendCartoServiceResponse.CARTO_BAD_RESPONSE

    fun getCustomerConsent(jsonString: String): Boolean? =
        response(jsonString)?.takeIf { it.has("customerConsent") }?.optBoolean("customerConsent")

    private fun JSONObject.str(key: String): String? = if (isNull(key)) null else optString(key)
    private fun JSONObject.int(key: String): Int? = if (isNull(key)) null else optInt(key)
    private fun JSONObject.keyList(): List<String> = names()?.let { n -> (0 until n.length()).map { n.getString(it) } } ?: emptyList()
    private fun JSONObject.bool(key: String): Boolean? = if (isNull(key)) null else optBoolean(key)

    /**
     * Nodes without an id are skipped. Simulated out-of-reach MACs get PREDIAG_OUT_OF_REACH, simulated
     * type and icon replace the received ones, and the device name is dropped unless [displayDeviceName].
     */
    fun parseCartoNodesFromJsonObject(
        jsonString: String,
        outOfReachSimulation: MutableSet<String>,
        typeAndIconSimulation: HashMap<String, Pair<String, String>>,
        displayDeviceName: Boolean
    ): MutableList<CartoNode> {
        val nodes = arrayListOf<CartoNode>()
        val array = response(jsonString)?.optJSONArray("nodes") ?: return nodes
        for (i in 0 until array.length()) {
            val json = array.optJSONObject(i) ?: continue
            val id = json.str("id")
            if (id.isNullOrEmpty()) {
                Logger.w(LOG_TAG, "Ignored node without id : $json")
                continue
            }
            val diagnostics = ArrayList<DiagnosticCode>()
            json.optJSONArray("diagnostics")?.let { for (j in 0 until it.length()) diagnostics.add(DiagnosticCode.valueOfString(it.optString(j))) }
            if (outOfReachSimulation.any { it.equals(id, true) } && !diagnostics.contains(DiagnosticCode.PREDIAG_OUT_OF_REACH)) {
                diagnostics.add(DiagnosticCode.PREDIAG_OUT_OF_REACH)
            }
            val wifi = json.optJSONObject("wifiSpecifications")?.let { w ->
                val rates = w.optJSONObject("maxRates")?.let { r ->
                    r.keyList().associateWith { band ->
                        val b = r.optJSONObject(band)
                        b?.keyList()?.associateWith { b.optInt(it) } ?: emptyMap()
                    }
                }
                WifiSpecifications(if (w.isNull("perfRank")) null else w.optDouble("perfRank").toFloat(),
                    w.str("supportedBands"), w.str("norm"), w.int("nbAntenna"), rates)
            }
            val simulated = typeAndIconSimulation.entries.firstOrNull { it.key.equals(id, true) }?.value
            nodes.add(CartoNode(id, simulated?.first ?: json.str("deviceType"),
                if (displayDeviceName) json.str("deviceName") else null, simulated?.second ?: json.str("iconType"),
                json.str("manufacturer"), json.str("modelName"), json.str("connectionType"),
                json.optBoolean("wifiGuest"), json.str("connectionQuality"), json.int("signalStrength"),
                json.optInt("downlinkRate"), json.optInt("uplinkRate"), json.str("parentId"),
                json.int("ethernetSpeed"), json.str("ethernetPort"), json.bool("nameCustomisable"),
                json.bool("iconCustomisable"), json.bool("internetRestrictionAllowed"), diagnostics,
                json.int("modelYear"), wifi, json.str("suggestedDeviceType"),
                json.str("deviceIconSuggestedName"), json))
        }
        return nodes
    }
}
