/*
 * Describes one row of the alert list: its type, icon and warning resource ids (0 or less means
 * none), optional texts, device id and the action run on click. Equals and hashCode use only the
 * six data fields, so two items with the same data but separate lambda instances compare equal.
 */
package com.orange.mylivebox.fr.gui.alertManager.adapter

data class AlertManagerItem(
        val type: ItemType,
        val iconResId: Int,
        val title: String?,
        val subTitle: String?,
        val warningResId: Int,
        val deviceId: String?,
        val clickAction: () -> Unit
) {
    // clickAction is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (other !is AlertManagerItem) return false
        return type == other.type && iconResId == other.iconResId && title == other.title
                && subTitle == other.subTitle && warningResId == other.warningResId
                && deviceId == other.deviceId
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // Fields are combined with the multiply-by-31 scheme. Null strings contribute 0, matching
        // the fields compared in equals.
        result = 31 * result + iconResId
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + warningResId
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        return result
    }

    enum class ItemType(val type: Int = 1) {
        ITEM_TYPE_HEADER(0),
        ITEM_TYPE_SPEED_TEST(1),
        ITEM_TYPE_SMART_WIFI(2),
        ITEM_TYPE_WIFI_REPEATER(3),
        ITEM_TYPE_WIFI_COVERAGE(4)
    }
}
