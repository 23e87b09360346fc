package com.orange.grd.monitor

/**
 * Enum describing values that can be stored in a [Monitor] instance.
 */
enum class MonitoredValueId {
    /**
     * Each ID needs its own request branch in Monitor.sendRefreshRequest.
     */
    VALUE_ID_WAN_INFO,

    VALUE_ID_LIVEBOX_WIFI_INFOS_LIST,

    VALUE_ID_TV_SERVICE_STATUS,

    VALUE_ID_VOIP_SERVICE_STATUS,

    VALUE_ID_WIFI_SCHEDULE,

    VALUE_ID_WIFI_GUEST_STATE,

    VALUE_ID_WIFI_GUEST_INFO,

    VALUE_ID_SPLIT_WIFI_STATUS,

    VALUE_ID_PPP_LOGIN,

    VALUE_ID_AIRBOX_DATA
}
