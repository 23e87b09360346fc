/*
 * Pairs a MAC address string with its ARP read time in epoch milliseconds.
 */
package com.orange.grd.devicedetection.com.orange.grd.devicedetection.upnp

class MacEntry(val lastCheckTime: Long, val macAdress: String)
