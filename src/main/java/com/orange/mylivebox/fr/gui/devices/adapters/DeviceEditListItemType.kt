/*
 * Row kinds; their ordinals serve as RecyclerView view types in DeviceEditAdapter.
 */
package com.orange.mylivebox.fr.gui.devices.adapters

enum class DeviceEditListItemType {
    ITEM_HEADER_TYPE,
    ITEM_SUB_HEADER_TYPE,
    ITEM_EDIT_TEXT_TYPE,
    ITEM_ICON_TYPE,
    ;
}
