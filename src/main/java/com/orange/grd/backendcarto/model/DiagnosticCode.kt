/*
 * Maps diagnostic code strings onto a fixed set of enum values.
 */
package com.orange.grd.backendcarto.model

enum class DiagnosticCode {
    PREDIAG_OUT_OF_REACH,
    PREDIAG_OUT_OF_REACH_5,
    PREDIAG_5_NON_OPTIMAL,
    UNKNOWN;

    companion object {
        fun valueOfString(str: String): DiagnosticCode {
            // Matching is exact and case-sensitive, so any unlisted or differently cased string
            // yields UNKNOWN instead of throwing.
            return when (str) {
                "wifi_device_prediag_limite_portee" -> PREDIAG_OUT_OF_REACH
                "wifi_device_prediag_limite_portee_5" -> PREDIAG_OUT_OF_REACH_5
                "wifi_device_prediag_5_non_optimal" -> PREDIAG_5_NON_OPTIMAL
                else -> UNKNOWN
            }
        }
    }
}
