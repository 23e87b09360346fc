/*
 * Wraps another comparator and only breaks its ties, putting devices whose type.isSTB() is true
 * ahead of the rest, because false sorts before true.
 */
package com.orange.mylivebox.fr.gui.map

import com.orange.grd.devicedetection.impl.GrdDeviceInternal

import java.util.Comparator

class StbFirstComparator<T>(private val comparator: Comparator<T>) : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val compare = comparator.compare(first, second)
        if (compare == 0) {
            return compareValues((first as GrdDeviceInternal).type.isSTB() == false,
                    (second as GrdDeviceInternal).type.isSTB() == false)
        }
        return compare
    }
}
