/*
 * Converts a WAN status response into a LiveboxWanInfo, translating the box's raw strings into the
 * app's link type, WAN state, link state, protocol and connection state values. The result is null
 * when the response is null or its 'status' is false. Reported errors, a missing status, or a true
 * status without data raise exceptions instead. Inside data every field is optional, since
 * optString returns an empty string for an absent key, and most fields are left untouched when
 * empty. The protocol is parsed before the connection state because the connection state depends
 * on it.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers

import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxInternetProtocol
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.tools.logger.Logger
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

/**
 * WAN status parser
 * 
 */
object Livebox3Step5ServicesParser {
    // #####################################################
    // CONSTANTS
    // #####################################################
    private val LOG_TAG = Livebox3Step5ServicesParser::class.java.name
    
    
    // #####################################################
    // PUBLIC METHODS
    // #####################################################

    @JvmStatic
    @Throws(Step4ParserException::class, ParsingException::class)
    fun getWanStatus(parJSON: JSONObject?, vararg parsingParameters: Any?): LiveboxWanInfo? {

        var liveboxWanInfo: LiveboxWanInfo? = null

        if(parJSON == null) {
            Logger.e(LOG_TAG, "getWanStatus: JSON is NULL !")
        }
        else {
            // check errors
            val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
            if(errors.isNotEmpty()) {
                Logger.e(LOG_TAG, "Associated returned Error : $errors")
                throw Step4ParserException(errors)
            }

            //check status
            val status = try {
                // getBoolean throws both for a missing key and for a value it cannot read as a
                // boolean, and both cases are reported as ParsingException.
                parJSON.getBoolean("status") // getter 'status'
            }
            catch(e: JSONException) {
                Logger.e (LOG_TAG, "Missing \"status\" node in JSON : $parJSON")
                throw ParsingException("Missing \"status\" node in JSON : $parJSON")
            }

            if(status) {
                val data = parJSON.optJSONObject("data")
                if(data == null) {
                    Logger.e (LOG_TAG, "Missing \"data\" node in JSON : $parJSON")
                    throw ParsingException("Missing \"data\" node in JSON : $parJSON")
                }

                liveboxWanInfo = LiveboxWanInfo()

                //linkType
                val linkType = data.optString("LinkType")
                // An absent or empty LinkType leaves linkType as LiveboxWanInfo initialises it.
                // Matching is case-sensitive, and any unrecognised value maps to UNKNOWN, so
                // "fiber" and "DSL" both give UNKNOWN.
                if(linkType.isNotEmpty()) {
                    when(linkType) {
                        "ethernet" -> liveboxWanInfo.linkType = LiveboxConnectionMode.FTTH
                        "vdsl" -> liveboxWanInfo.linkType = LiveboxConnectionMode.VDSL
                        "dsl" -> liveboxWanInfo.linkType = LiveboxConnectionMode.ADSL
                        "gpon" -> {
                            // gpon is reported as FTTH with setIsGpon() called on it, whereas
                            // plain ethernet is FTTH without that call.
                            val connectionMode = LiveboxConnectionMode.FTTH
                            connectionMode.setIsGpon()
                            liveboxWanInfo.linkType = connectionMode
                        }
                        else -> liveboxWanInfo.linkType = LiveboxConnectionMode.UNKNOWN
                    }
                }

                //wanState
                val wanState = data.optString("WanState")
                // Unlike linkType, an empty WanState still sets a value, UNKNOWN. Only the exact
                // lowercase "up" gives AVAILABLE, so "Up" and "down" both give UNAVAILABLE.
                if(wanState.isNotEmpty()) {
                    if(wanState == "up")
                        liveboxWanInfo.wanState = LiveboxServiceStatus.AVAILABLE
                    else
                        liveboxWanInfo.wanState = LiveboxServiceStatus.UNAVAILABLE
                }
                else
                    liveboxWanInfo.wanState = LiveboxServiceStatus.UNKNOWN

                //linkState
                val linkState = data.optString("LinkState")
                // Any non-empty value other than exactly "up" gives DOWN, while an empty one
                // leaves linkState unset.
                if(linkState.isNotEmpty()) {
                    if(linkState == "up")
                        liveboxWanInfo.linkState = LiveboxWanLinkStatus.UP
                    else
                        liveboxWanInfo.linkState = LiveboxWanLinkStatus.DOWN
                }

                //protocol
                val protocol = data.optString("Protocol")
                // Matching ignores case, so "PPP" and "Dhcp" are recognised. Any other non-empty
                // value gives UNKNOWN, and an empty one leaves protocol unset.
                if(protocol.isNotEmpty()) {
                    if(protocol.equals("ppp", ignoreCase = true))
                        liveboxWanInfo.protocol = LiveboxInternetProtocol.PPP
                    else if(protocol.equals("dhcp", ignoreCase = true))
                        liveboxWanInfo.protocol = LiveboxInternetProtocol.DHCP
                    else
                        liveboxWanInfo.protocol = LiveboxInternetProtocol.UNKNOWN
                }

                //connectionState
                val connectionState = data.optString("ConnectionState")
                // Starts from UNAVAILABLE and upgrades only when the state fits the protocol set
                // just above: PPP needs "Connected" and DHCP needs "Bound". For example, Protocol
                // "dhcp" with ConnectionState "Connected" stays UNAVAILABLE. An empty
                // ConnectionState leaves the field unset.
                if(connectionState.isNotEmpty()) {
                    liveboxWanInfo.connectionState = LiveboxServiceStatus.UNAVAILABLE
                    if(LiveboxInternetProtocol.PPP == liveboxWanInfo.protocol && connectionState == "Connected") {
                        liveboxWanInfo.connectionState = LiveboxServiceStatus.AVAILABLE
                    }
                    if(LiveboxInternetProtocol.DHCP == liveboxWanInfo.protocol && connectionState == "Bound") {
                        liveboxWanInfo.connectionState = LiveboxServiceStatus.AVAILABLE
                    }
                }

                //IPs
                liveboxWanInfo.ipv4Address =  data.optString("IPAddress")
                liveboxWanInfo.ipv6Address =  data.optString("IPv6Address")
                liveboxWanInfo.ipv6Prefix =  data.optString("IPv6DelegatedPrefix")
            }
        }

        return liveboxWanInfo
    }
}
