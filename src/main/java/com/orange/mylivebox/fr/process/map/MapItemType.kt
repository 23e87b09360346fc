/*
 * Kinds of map elements; every map item's hash starts from this value.
 */
package com.orange.mylivebox.fr.process.map

enum class MapItemType{
    ITEM_WAN,
    ITEM_LIVEBOX,
    ITEM_MINI_LIVEBOX,
    ITEM_HNID,
    ITEM_PARENTS_GROUP_HNID,
    ITEM_GROUP_HNID_WIFI,
    ITEM_GROUP_HNID_CPL,
    ITEM_MY_DEVICE,
    ITEM_WIFI,
    ITEM_ETHERNET
}
