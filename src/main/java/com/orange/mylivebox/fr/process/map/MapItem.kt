/*
 * Base of all map items: a type, a position and optional link points.
 */
package com.orange.mylivebox.fr.process.map

import android.graphics.Point

open class MapItem(
        val itemType: MapItemType,
        var x: Int,
        var y: Int,
        var linkPoints: Array<Point>?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing the exact class means items of different subclasses are never equal, even with
        // the same type and coordinates.
        if (javaClass != other?.javaClass) return false

        other as MapItem

        if (itemType != other.itemType) return false
        if (x != other.x) return false
        if (y != other.y) return false
        // Compares the arrays element by element, so distinct arrays holding the same points
        // match, and two null arrays match too.
        if (!linkPoints.contentEquals(other.linkPoints)) return false

        return true
    }

    override fun hashCode(): Int {
        return itemType.hashCode()
    }

}
