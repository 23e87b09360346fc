/*
 * Predicate object that selects only map items typed ITEM_GROUP_HNID_CPL; every other item type
 * yields false.
 */
package com.orange.mylivebox.fr.gui.map

import com.orange.mylivebox.fr.process.map.MapItem
import com.orange.mylivebox.fr.process.map.MapItemType

internal object CplHnidsGroupFilter : Function1<MapItem, Boolean> {
    override fun invoke(item: MapItem): Boolean {
        return item.itemType == MapItemType.ITEM_GROUP_HNID_CPL
    }
}
