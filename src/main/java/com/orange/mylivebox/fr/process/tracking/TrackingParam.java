/*
 * Names the keys of the dynamic parameters attached to Hits, each constant carrying the key string
 * that its toString returns. The constructor stores that string in a final field, so a key is
 * fixed for the life of the program and does not depend on the constant name. For example,
 * CONNECTED_DEVICES_NB reports "equipment_connected". Keys are not unique across constants, so a
 * key string alone does not always identify the constant that produced it.
 */
package com.orange.mylivebox.fr.process.tracking;

/**
 * Liste des paramètres dynamiques utilisés dans les Hits.
 */
public enum TrackingParam {
    /**
     * Page from que l'on va ajouter dans les Hits
     */
    FROM("from"),
    /**
     * ORIGIN and FROM are separate keys, "origin" and "from", so setting one does not fill the
     * other.
     */
    ORIGIN("origin"),
    ACCESS_TYPE("access_type"),
    SERVICE_INTERNET("service_internet"),
    SERVICE_VOIP("service_voip"),
    SERVICE_TV("service_tv"),
    /**
     * These repair keys reuse the diag_repair_ prefix that TrackingPage strings also use. As
     * parameter keys they belong to a separate type even when a string looks like a page
     * reference.
     */
    ASSISTANCE_REPARER_INTERNET_DECONNEXIONSFREQUENTES("diag_repair_internet_disconnections"),
    ASSISTANCE_REPARER_INTERNET_LENTEURS("diag_repair_internet_slowness"),
    ASSISTANCE_REPARER_INTERNET_PASCONNEXION("diag_repair_internet_noconnection"),
    ASSISTANCE_REPARER_INTERNET_PBNAVIGATION("diag_repair_internet_browsingpb"),
    ASSISTANCE_REPARER_TV_DROITS("diag_repair_tv_rights"),
    ASSISTANCE_REPARER_TV_MAUVAISEQUALITE("diag_repair_tv_badquality"),
    ASSISTANCE_REPARER_TV_PASIMAGE("diag_repair_tv_noimage"),
    ASSISTANCE_REPARER_TV_VOD("diag_repair_tv_vod"),
    ASSISTANCE_REPARER_VOIP_HS("diag_repair_voip_ko"),
    ASSISTANCE_REPARER_VOIP_MAUVAISEQUALITE("diag_repair_voip_badquality"),
    ASSISTANCE_REPARER_VOIP_PBEMISSION("diag_repair_voip_emissionpb"),
    ASSISTANCE_REPARER_VOIP_PBRECEPTION("diag_repair_voip_receptionpb"),
    /**
     * The key starts with auto_diag, like the AUTODIAG pages in TrackingPage, but the two enums
     * are unrelated types.
     */
    AUTODIAG_SERVICE_TYPE("auto_diag_type"),
    REMOTE_ACCOUNTS_AUTHORIZED("remote_activated_accounts"),
    REMOTE_ACCOUNTS_AVAILABLE("remote_available_accounts"),
    REMOTE_ACTIVATED("remote_activated"),
    DASHBOARD_LB_FIRMWARE("lb_firmware"),
    DASHBOARD_LB_ALERT("lb_alert"),

    //Mes équipements
    CONNECTED_DEVICES_NB("equipment_connected"),
    DISCONNECTED_DEVICES_NB("equipment_not_connected"),

    //Map
    MAP_NB_WIFI_24_GREEN("map_nb_equip_wifi_24_green"),
    /**
     * Wi-Fi counts are split by band (24 and 5), and each band and the ETH counts are further
     * split by colour (green, orange, black), giving nine keys. Changing one literal affects only
     * that bucket.
     */
    MAP_NB_WIFI_24_ORANGE("map_nb_equip_wifi_24_orange"),
    MAP_NB_WIFI_24_BLACK("map_nb_equip_wifi_24_black"),
    MAP_NB_WIFI_5_GREEN("map_nb_equip_wifi_5_green"),
    MAP_NB_WIFI_5_ORANGE("map_nb_equip_wifi_5_orange"),
    MAP_NB_WIFI_5_BLACK("map_nb_equip_wifi_5_black"),
    MAP_NB_ETH_GREEN("map_nb_equip_eth_green"),
    MAP_NB_ETH_ORANGE("map_nb_equip_eth_orange"),
    MAP_NB_ETH_BLACK("map_nb_equip_eth_black"),
    MAP_NB_HNID_CPL("map_nb_equip_hnid_cpl"),
    MAP_NB_HNID_EXT("map_nb_equip_hnid_ext"),
    MAP_NB_RESTRICT_PLANNED("map_nb_equip_restrict_planed"),
    MAP_NB_RESTRICT_ONGOING("map_nb_equip_restrict_ongoing"),
    MAP_NB_RESTRICT_PAUSED("map_nb_equip_restrict_paused"),
    MAP_NB_RESTRICT_FORBIDDEN("map_nb_equip_restrict_forbidden"),
    /**
     * MAP_DEVICE_QUALITY and MAP_WAN_STATUS have no map_ prefix in their keys, unlike the counts
     * around them.
     */
    MAP_DEVICE_QUALITY("device_quality"),
    MAP_WAN_STATUS("wan_status"),
    MAP_LIMIT_REACHED_NB_WIFI("map_limit_reached_nb_wifi"),
    MAP_LIMIT_REACHED_NB_ETH("map_limit_reached_nb_eth"),
    MAP_DEVICES_OUT_OF_REACH_COUNT("map_devices_out_of_reach_count"),

    // SmartWifi
    WIFI_REPEATER_INSTALL_OR_REPOS("rep_inst_reposi"),
    WIFI_REPEATER_MODEL("rep_model"),

    SPEEDTEST_ORIGIN("speedtest_origin"),
    SPEEDTEST_WAN_RESULTS_STATUS("speedtest_wan_results_status"),
    SPEEDTEST_E2E_RESULTS_STATUS("speedtest_e2e_results_status"),

    SMARTWIFI_INTRO_CHECK_ERROR_WPS_OFF("rep_intro_check_error_wps_off"),
    SMARTWIFI_INTRO_CHECK_ERROR_SSID_HIDDEN("rep_intro_check_error_ssid_hidden"),
    SMARTWIFI_INTRO_CHECK_ERROR_CHANNEL_AUTO_OFF("rep_intro_check_error_channel_auto_off"),
    SMARTWIFI_INTRO_CHECK_ERROR_BEHIND_REPEATER("rep_intro_check_error_behind_repeater"),
    SMARTWIFI_MODEREP_CHECK_ERROR_NOT_CONNECTED("rep_moderep_check_error_not_connected"),
    SMARTWIFI_MODEREP_CHECK_ERROR_NOT_CONFIGURED("rep_moderep_check_error_not_configured"),
    SMARTWIFI_MODEREP_CHECK_ERROR_WRONG_DISTANCE("rep_moderep_check_error_wrong_distance"),
    SMARTWIFI_MODEREP_STATUS_CHANGES("rep_moderep_status_changes"),
    /**
     * The key ends in _rssi while the constant name says SIGNAL. BAND below also differs from its
     * key, so reports show the key, not the name.
     */
    SMARTWIFI_BEFORE_DEVICE_SIGNAL("rep_moderep_wificheck_ok_rssi"),
    SMARTWIFI_NB_HNIDS_TO_TURN_OFF("rep_moderep_nb_hnids_to_turn_off"),
    SMARTWIFI_BEFORE_DEVICE_BAND("rep_moderep_wificheck_ok_band"),
    SMARTWIFI_FINISH_EXTENDER_SIGNAL("rep_moderep_check_rssi"),

    /**
     * CALLING_FROM_MAP returns "map", the same text as TrackingPage.MAP, but the two constants are
     * of different enum types and never equal.
     */
    CALLING_FROM_MAP("map"),
    /**
     * This key is "device_quality", the same as MAP_DEVICE_QUALITY, so a Hit carrying that key
     * does not show which of the two constants set it.
     */
    DEVICE_QUALITY("device_quality"),
    DEVICE_OUT_OF_REACH("prediag_out_of_reach"),
    /**
     * The four schedule-editing keys are short generic words such as range_start and full_day,
     * with no page prefix.
     */
    SCHEDULE_WEEK_EDIT_RANGE_START("range_start"),
    SCHEDULE_WEEK_EDIT_RANGE_END("range_end"),
    SCHEDULE_WEEK_EDIT_FULL_DAY("full_day"),
    SCHEDULE_WEEK_EDIT_SELECTED_DAYS("selected_days"),

    // Pause internet
    PAUSE_SELECTED_DEVICES_COUNT("internet_break_selected_devices_nb"),
    PAUSE_CONNECTED_DEVICES_COUNT("internet_break_connected_devices_nb"),

    // Schedule
    ENABLED("enabled"),
    /**
     * There is one count key per weekday, Monday to Sunday, so a full weekly schedule uses seven
     * keys alongside the bare "enabled" key.
     */
    MONDAY_TIME_SLOT_NB("monday_time_slots_nb"),
    TUESDAY_TIME_SLOT_NB("tuesday_time_slots_nb"),
    WEDNESDAY_TIME_SLOT_NB("wednesday_time_slots_nb"),
    THURSDAY_TIME_SLOT_NB("thursday_time_slots_nb"),
    FRIDAY_TIME_SLOT_NB("friday_time_slots_nb"),
    SATURDAY_TIME_SLOT_NB("saturday_time_slots_nb"),
    SUNDAY_TIME_SLOT_NB("sunday_time_slots_nb");

    /**
     * Final and assigned only by the constructor; it is read only through toString.
     */
    private final String mValue;

    TrackingParam(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        // Returns the key, so a constant can be used wherever a String key is built by
        // concatenation. Enum.valueOf still needs the constant name, such as FROM, not "from".
        return mValue;
    }
}
