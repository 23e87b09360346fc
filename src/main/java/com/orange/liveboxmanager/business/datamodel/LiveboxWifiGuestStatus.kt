/*
 * Mutable holder for a guest network's enabled flag, status text, and start and end times kept as
 * strings.
 */
package com.orange.liveboxmanager.business.datamodel

data class LiveboxWifiGuestStatus(var enable: Boolean = false,
                                  var status: String = "",
                                  var startDateTime: String = "",
                                  var endDateTime: String = "")
