/*
 * Holds one device entry of the list passed to onGetCartographySuccess, together with the
 * JSONObject it carries. As a data class, equals, hashCode and copy cover every constructor field,
 * jsonObject included.
 */
package com.orange.grd.backendcarto.model

import org.json.JSONObject

/**
 * Several fields are var, so a node can be edited after it is built. Such edits change equals and
 * hashCode, so a node stored in a HashSet or used as a map key may no longer be found.
 */
data class CartoNode(val id: String?,
                     var deviceType: String?,
                     var deviceName: String?,
                     var iconType: String?,

                     var manufacturer: String?,
                     var modelName: String?,

                     val connectionType: String?,
                     val wifiGuest: Boolean,
                     val connectionQuality: String?,
                     val signalStrength: Int?,
                     val downlinkRate: Int,
                     val uplinkRate: Int,
                     var parentId: String?,
                     val ethernetSpeed: Int?,
                     val ethernetPort: String?,
                     val nameCustomisable: Boolean?,
                     val iconCustomisable: Boolean?,
                     val internetRestrictionAllowed: Boolean?,
                     var diagnosticList: java.util.ArrayList<DiagnosticCode>,
                     var modelYear : Int?,
                     var wifiSpecifications: WifiSpecifications?,
                     var suggestedDeviceType: String?,
                     var deviceIconSuggestedName : String?,
                     var jsonObject : JSONObject)
