/*
 * Loads a map layout from JSON with Gson and answers geometry queries about it. Callers build a
 * template with a companion factory, read the anchor points, then call getNextDevicePosition
 * repeatedly, passing back the positions already taken, to place devices one at a time. Optional
 * sections that are missing fall back to Point(0, 0) or null. The first hnid entry reserves slots
 * while the wifi group is connected, the second while the cpl group is.
 */
package com.orange.mylivebox.fr.process.map

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.util.Size
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.orange.tools.logger.Logger
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Gson fills these from JSON keys; annotated ones map snake_case keys such as "wifi_eth" and
 * "hnid", the others use the parameter name.
 */
class MapTemplate(private val map: Map,
                  @SerializedName("connectivity_bubble") private val connectivityBubble: ConnectivityBubble?,
                  private val wan: Wan?,
                  @SerializedName("my_device") private val myDevice: DevicePosition?,
                  @SerializedName("wifi_eth") private val wifiAndEthPositions: Array<DevicePosition>?,
                  @SerializedName("hnid") private val hnids: Array<HnidPosition>?) : IMapTemplate {

    companion object {
        private val LOG_TAG: String = MapTemplate::class.java.name

        /**
         * Reads the raw resource through a reader that use closes. A missing resource or
         * unreadable or malformed JSON is logged and yields null.
         */
        fun getMapTemplateFromJson(context: Context, idResource: Int): MapTemplate? {
            return try {
                val inputStream = context.resources.openRawResource(idResource)
                val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                val gson = Gson()
                bufferedReader.use { gson.fromJson(it, MapTemplate::class.java) }
            } catch (nfe: Resources.NotFoundException) {
                Logger.e(LOG_TAG, "the json file describing the map template is not found")
                null
            } catch (je: JsonIOException) {
                Logger.e(LOG_TAG, "JsonIOException when using the map template bufferedReader")
                null
            } catch (jse: JsonSyntaxException) {
                Logger.e(LOG_TAG, "JsonSyntaxException when parsing the map template json")
                null
            }
        }

        /**
         * Unlike the resource variant, this one catches no parse errors, so they reach the caller.
         */
        fun getMapTemplateFromJson(json: String): MapTemplate? {
            val gson = Gson()
            return gson.fromJson(json, MapTemplate::class.java)
        }
    }

    override val mapSize: Size
        get() = Size(map.width, map.height)

    override val wanStartPoint : Point
        get() {
            return if(wan != null)
                Point(wan.x, wan.y)
            else
                Point(0, 0)
        }

    override val connectivityBubbleStartPoint: Point
        get() {
            return connectivityBubble?.run {
                Point(x, y)
            } ?: Point(0, 0)
        }

    /**
     * Bubble x and y are the top-left corner. With x=100, y=50 and radius=30, the center is (130,
     * 80) and the end point is (160, 110).
     */
    override val connectivityBubbleCenterPoint : Point
        get() {
            return connectivityBubble?.run {
                Point(x + radius, y + radius)
            } ?: Point(0, 0)
        }

    override val connectivityBubbleEndPoint: Point
        get() {
            return connectivityBubble?.run {
                Point(x + 2*radius, y + 2*radius)
            } ?: Point(0, 0)
        }

    /**
     * Uses the first hnid entry; an absent or empty list gives (0, 0).
     */
    override val wifiHnidGroupStartPoint: Point
        get() {
            return hnids?.run {
                if(isNotEmpty()) {
                    Point(hnids[0].x, hnids[0].y)
                } else {
                    Point(0, 0)
                }
            } ?: Point(0, 0)
        }

    /**
     * Uses the second hnid entry, so a list with only one entry gives (0, 0).
     */
    override val cplHnidGroupStartPoint: Point
        get() {
            return hnids?.run {
                if(size > 1) {
                    Point(hnids[1].x, hnids[1].y)
                } else {
                    Point(0, 0)
                }
            } ?: Point(0, 0)
        }

    override val myDevicePosition : DevicePosition?
        get() {
            return myDevice
        }

    override val mapCenterPoint: Point
        get() {
            return connectivityBubbleCenterPoint
        }

    /**
     * Scans wifi_eth in JSON order and returns the first slot that is neither reserved nor in
     * usedPositions. contains matches by reference, so callers must pass back instances obtained
     * from this template. Returns null when wifi_eth is absent or every slot is taken.
     */
    override fun getNextDevicePosition(usedPositions: List<DevicePosition>, cplHnidConnected : Boolean, wifiHnidConnected : Boolean): DevicePosition? {
        wifiAndEthPositions?.let {
            for (position in it) {
                // With no hnid group connected, no slot can be forbidden, so the check is skipped.
                if((cplHnidConnected || wifiHnidConnected) && isForbiddenPosition(position, cplHnidConnected, wifiHnidConnected)) {
                    continue
                }
                if(!usedPositions.contains(position)) {
                    Logger.d(LOG_TAG, "Return position ${position.id}")
                    return position
                }
            }
        }
        return null
    }

    // A position is forbidden when it is reserved by a connected hnid group (first entry wifi, second entry cpl)
    override fun isForbiddenPosition(position: DevicePosition, cplHnidConnected: Boolean, wifiHnidConnected: Boolean) : Boolean {
        // Matching is by id string. For example, with hnids[0].position_ids = ["p1", "p2"] and
        // only wifi connected, p1 and p2 are forbidden and any other id is allowed.
        val forbiddenPositions = mutableListOf<String>()
        if(hnids != null) {
            if (hnids.isNotEmpty() && wifiHnidConnected) {
                forbiddenPositions.addAll(hnids[0].position_ids ?: emptyArray())
            }
            if (hnids.size > 1 && cplHnidConnected) {
                forbiddenPositions.addAll(hnids[1].position_ids ?: emptyArray())
            }
        }
        return forbiddenPositions.contains(position.id)
    }

    enum class Orientation {
        @SerializedName("top")
        TOP,
        @SerializedName("bottom")
        BOTTOM,
        @SerializedName("left")
        LEFT,
        @SerializedName("right")
        RIGHT
    }

    inner class Map(
            val width: Int,
            val height: Int
    )

    inner class ConnectivityBubble(
            val x: Int,
            val y: Int,
            val radius: Int
    )

    inner class Wan(
            val x: Int,
            val y: Int,
            @SerializedName("link") val linkPoints: Array<Point>?
    )

    /**
     * id is what isForbiddenPosition matches against hnid position_ids.
     */
    inner class DevicePosition(
            val id: String,
            val x: Int,
            val y: Int,
            @SerializedName("link") val link: Link?,
            val orientation: Orientation
    )

    /**
     * position_ids lists the ids of wifi_eth slots reserved while this group is connected.
     */
    inner class HnidPosition(
            val id: String,
            val x: Int,
            val y: Int,
            val position_ids: Array<String>?
    )

    /**
     * linkPoints is read from the JSON key "coordinates"; DeviceMapItem passes it on as its link
     * points.
     */
    inner class Link(
            val anchor: Orientation,
            @SerializedName("coordinates") val linkPoints: Array<Point>?
    )

}
