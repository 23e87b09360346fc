/*
 * Lists the bubble kinds; isAlert lets the queue group same-priority alert bubbles for display
 * together.
 */
package com.orange.mylivebox.fr.gui.map.bubbles

enum class BubbleType(val isAlert:Boolean) {
    WIFI_KO(false),
    MULTI_ALERTS(true),
    SMART_WIFI_ALERT(true),
    WIFI_REPEATER_BADLY_POSITIONED(true),
    DEVICES_OUT_OF_REACH(true),
    OVERFLOW(true),
    HNID_WIFI(false),
    HNID_CPL(false),
    SMART_WIFI_PROMOTION(false);
}
