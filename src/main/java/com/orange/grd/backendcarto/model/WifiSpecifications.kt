package com.orange.grd.backendcarto.model

import java.io.Serializable

// On regroupe les spécificités WiFi des équipements Wi-Fi
data class WifiSpecifications (

    var perfRank: Float?,

    var supportedBands: String?,

    var norm: String?,

    var nbAntenna: Int?,

    var maxRates: Map<String, Map<String, Int>>?

) : Serializable
