/*
 * Serializable sample of receive and transmit speeds at a Livebox timestamp; every field defaults
 * to zero.
 */
package com.orange.liveboxmanager.business.datamodel

import java.io.Serializable

data class LiveboxSpeedConsumptionItem(
        val liveboxTimeStamp: Long = 0,
        val rxSpeed: Long = 0,
        val txSpeed: Long = 0) : Serializable
