/*
 * Maps each tracked screen to the fixed lowercase string reported as its page reference in a Hit.
 * Each constant hands its string literal to the constructor, which stores it in a final field, and
 * toString returns that field. Code that concatenates or formats a constant therefore gets the
 * page reference rather than the constant name. No lookup from string back to constant is
 * provided: Enum.valueOf still expects the constant name, so "ADMIN" resolves and "admin" throws
 * IllegalArgumentException.
 */
package com.orange.mylivebox.fr.process.tracking;

/**
 * Enumération des pages utilisées pour générer les Hits
 * Pour rajouter le hit, il suffit de rajouter une constante et y spécifier la référence de la page
 */
public enum TrackingPage {

    /**
     * The constant name and the page string are independent. ADMIN yields "admin" through
     * toString, but name() still returns "ADMIN", so use the method that matches what the receiver
     * expects.
     */
    ADMIN("admin"),
    /**
     * Renaming a constant leaves the reported page unchanged; editing the literal changes it, so
     * the literal is the part that reports depend on.
     */
    ADMIN_ERREUR("admin_error"),
    ADMIN_INIT_PASSWORD_SUCCESS("admin_init_password_success"),
    ADMIN_INIT_PASSWORD_ERROR("admin_init_password_error"),
    ADMIN_INIT_PASSWORD_NEW_FORMAT("admin_init_password_new_format"),
    ADMIN_INIT_PASSWORD_VALIDATION("admin_init_password_validation"),
    /**
     * This string and the next differ only by the install_ prefix, so they are counted as two
     * separate pages.
     */
    CONNEXION_WIFI("wifi_connect"),
    INSTALLATION_CONNEXION_WIFI("install_wifi_connect"),
    /**
     * PARAMETRES further down reports as "menu" and this one as "nominal", so a reference cannot
     * be derived from the constant name and must always come from toString.
     */
    DASHBOARDNOMINAL("nominal"),
    SECURITE("security_invitation"),
    NOTATION("app_rating"),
    ASSISTANCE("diag"),
    /**
     * The constant name and string diverge here. The name starts with REPAIR_OPTIMIZE, but the
     * reference starts with auto_diag_, like the AUTODIAG strings at the end of the list rather
     * than the diag_ ones around it.
     */
    REPAIR_OPTIMIZE_INTERNET_NOT_SUBSCRIBED("auto_diag_internet_state"),
    ASSISTANCE_INTERNET_HOME_KO("auto_diag_internet_ko"),
    ASSISTANCE_PAGE_SONDAGE("diag_repair_survey"),
    /**
     * The pre-diagnostic and post-diagnostic outcomes each have a passing and a blocking
     * reference, which gives four distinct strings.
     */
    ASSISTANCE_PREDIAG_PASSANT("diag_prediag_passing"),
    ASSISTANCE_PREDIAG_BLOQUANT("diag_prediag_blocking"),
    ASSISTANCE_POSTDIAG_PASSANT("diag_postdiag_passing"),
    ASSISTANCE_POSTDIAG_BLOQUANT("diag_postdiag_blocking"),
    ASSISTANCE_BASCULE("diag_connection_switch"),
    ASSISTANCE_BASCULE_CONFIRM("diag_connection_switch_confirm"),
    ASSISTANCE_BASCULE_WIFI("diag_connection_switch_wifi"),
    ASSISTANCE_REPARER_AIDE("diag_repair_help"),
    /**
     * Several repair strings keep words taken from the constant names, such as debut, next to
     * English ones. Match the literal exactly when filtering reports.
     */
    ASSISTANCE_REPARER_AUTOECHANGECARTE_DEBUT("diag_repair_auto_echange_carte_debut"),
    ASSISTANCE_REPARER_CODEDIAGCHAT("diag_repair_contact_media_chat"),
    ASSISTANCE_REPARER_CODEDIAGCTC("diag_repair_contact_media_ctc"),
    ASSISTANCE_REPARER_CODEDIAGCTCB("diag_repair_contact_media_ctcb"),
    ASSISTANCE_REPARER_DIAGNOSTIC_ERREURTECHNIQUE("diag_repair_delc_technical_error"),
    ASSISTANCE_REPARER_NONRESOLU("diag_repair_not_solved"),
    ASSISTANCE_REPARER_PAGEFIN("diag_repair_end_page"),
    ASSISTANCE_REPARER_PAGEFINLIEN("diag_repair_end_page_link"),
    ASSISTANCE_REPARER_RESOLU("diag_repair_solved"),
    ASSISTANCE_REPARER_AUTOINTERVENTIONDEBUT("diag_repair_auto_inter_debut"),
    ASSISTANCE_REPARER_AUTOECHANGELB_DEBUT("diag_repair_auto_echange_lb_debut"),
    ASSISTANCE_REPARER_AUTOECHANGEONT_DEBUT("diag_repair_auto_echange_ont_debut"),
    ASSISTANCE_REPARER_AUTOINTERVENTIONRDVDEBUT("diag_repair_auto_inter_rdv_debut"),
    ASSISTANCE_REPARER_PAGEFINMAISON("diag_repair_page_fin_maison"),
    ASSISTANCE_REPARER_PAGEQUESTIONBINAIRE("diag_repair_page_question_binaire"),
    ASSISTANCE_REPARER_SCRIPTMLBDEBUT("diag_repair_script_mlb_debut"),
    ASSISTANCE_REPARER_SCRIPTMLBSAISIEID("diag_repair_script_mlb_saisie_id"),
    INSTALL_LB_SELECT("install_lb_select"),
    DASHBOARDMOBILITE("mobility_dashboard"),
    DASHBOARDMOBILITE_INSTALLATION_APPAIRAGE("mobility_dashboard_install_lb_connect"),
    DASHBOARDMOBILITE_INSTALLATION_FIN("mobility_dashboard_install_end"),
    DASHBOARDMOBILITE_INSTALLATION_LB4_FIN("mobility_dashboard_install_lb4_end"),
    PARAMETRES("menu"),
    DETAILSLIVEBOX("livebox_details"),
    DETAILSLIVEBOX_REDEMARRER_ECHEC("livebox_details_reboot_failed"),
    DETAILSLIVEBOX_REDEMARRER_SUCCES("livebox_details_reboot_success"),
    INTERNET_ACCESS("internet_access"),
    AUTHENT_EXPLICITEERREUR("si_auth_explicit_error"),
    AUTHENT_EXPLICITE("si_auth_explicit"),
    LANCEMENT_MODEAVION("startup_plane_mode"),
    MESEQUIPEMENTS("devices"),
    MESEQUIPEMENTS_PAGE("devices_details"),
    MESEQUIPEMENTS_EDIT("devices_custom"),
    MESEQUIPEMENTS_RESTRICTION("devices_restrict"),
    MESEQUIPEMENTS_RESTRICTION_PLANIFICATION_CALENDRIER("devices_restrict_schedule_week"),
    MONWIFI("wifi_settings"),
    MONWIFIPERSONNALISATION_MODIFIER_POPUP_VALIDER("wifi_settings_modify_validate"),
    MONWIFIPLANIFICATION("wifi_schedule"),
    MONWIFICLE("wifi_share_key"),
    MONWIFICLE_PARAMETRES_MODIFIER_RENOMMAGE_POPUP_INCOMPATIBLE("wifi_settings_rename_not_compatible"),
    MON_WIFI_PLANIFICATION_CALENDRIER("wifi_schedule_week"),
    MOTDEPASSE_CHANGER("change_password"),
    WIFIINVITE_PARAMETRES("wifiguest_settings"),
    PAUSE_AIDE("internet_break_help"),
    PAUSE_DEBUTER("internet_break_start"),
    PAUSE_ENCOURS("internet_break_inprogress"),
    PAUSE_LISTEDEVICES("internet_break_devices"),
    ABOUT("about"),
    NOMINAL_LIVEBOX_EQUIPEMENTS_ERREUR("nominal_livebox_inconsistent_error"),
    NOMINAL_AIRBOX("nominal_airbox"),
    MESEQUIPEMENTS_LIVEBOX_EQUIPEMENTS_ERREUR("devices_livebox_inconsistent_error"),
    MESEQUIPEMENTS_RESTRICTION_LIVEBOX_ERREUR("devices_restrict_livebox_error"),
    FAMILY_FIRST_USE_CREATE("family_tuto_new"),
    FAMILY_FIRST_USE_EXIST("family_tuto_exists"),
    FAMILY_LIST("family_list"),
    FAMILY_LIST_ADD_NEW("family_list_edit"),
    FAMILY_MEMBER_SELECT_AVATAR("family_member_avatar"),
    FAMILY_LIST_ADD_OLD("family_list_addold"),
    FAMILY_MEMBER_DETAILS("family_member_details"),
    FAMILY_MEMBER_ASSOCIATE_DEVICES("member_assocequip"),
    FAMILY_MEMBER_SCHEDULE_WEEK("member_schedule_week"),
    FAMILY_MEMBER_ASSOCIATE_DEVICES_WARNING("assocequip_warning"),
    FAMILY_MEMBER_DELETE_WARNING("member_delete_warning"),
    FAMILY_ERROR("family_warning"),
    REMOTE("remote"),
    /**
     * REMOTE_ACCOUNT_AUTHORIZE reports under remote_account_create. The five outcome constants
     * below add a suffix to that base string, for example _success or _maxlimit_error.
     */
    REMOTE_ACCOUNT_AUTHORIZE("remote_account_create"),
    REMOTE_ACCOUNT_AUTHORIZE_SUCCESS("remote_account_create_success"),
    REMOTE_ACCOUNT_AUTHORIZE_PASSWORD_ERROR("remote_account_create_password_error"),
    REMOTE_ACCOUNT_AUTHORIZE_TECHNICAL_ERROR("remote_account_create_technical_error"),
    REMOTE_ACCOUNT_AUTHORIZE_DOWN_ERROR("remote_account_create_down_error"),
    REMOTE_ACCOUNT_AUTHORIZE_MAXLIMIT_ERROR("remote_account_create_maxlimit_error"),
    REMOTE_ACCOUNT_DELETE_ERROR("remote_account_delete_error"),
    REMOTE_ACCOUNT_LIST("remote_account_settings"),
    REMOTE_ALL_ACCOUNT_AUTHORIZED_HELP("remote_mail_account"),
    REMOTE_AUTH("remote_account_login"),
    REMOTE_AUTH_UNAUTHORIZED("remote_error_unauthorized"),
    REMOTE_AUTH_INVALID_CREDENTIALS("remote_error_authentication"),
    REMOTE_AUTH_ERROR_UNKNOWN("remote_error_technical"),
    /**
     * This is the only page reference in the list that contains uppercase letters, so a consumer
     * that lowercases references before comparing would not match it.
     */
    REMOTE_AUTH_INCOMPATIBLE_LIVEBOX("remote_error_incompatible_LB2"),

    /**
     * Blank lines only group related screens. ordinal() and values() follow declaration order, so
     * inserting a constant in the middle shifts the ordinal of every later one.
     */
    MAP_INTRO_STEP1("map_intro_step1"),
    MAP_INTRO_STEP10("map_intro_step10"),
    /**
     * This string is "map", the same text as TrackingParam.CALLING_FROM_MAP. The two belong to
     * different enum types, so they are never equal even though their toString values match.
     */
    MAP("map"),
    MAP_ERROR("map_error"),
    MAP_WAN_KO_POPUP("map_wan_ko_popup"),
    MAP_LIMIT_REACHED_BUTTON("map_limit_reached_button"),
    MAP_LIMIT_REACHED_POPUP("map_limit_reached_popup"),
    MAP_DEVICES_OUT_OF_REACH("map_devices_out_of_reach"),
    MAP_DEVICES_OUT_OF_REACH_WIFI_REPEATER("map_devices_out_of_reach_rep_wifi"),
    MAP_HNID_LIST_CPL("map_hnid_list_cpl"),
    /**
     * The EXT constant reports a string ending in wifi, while TrackingParam.MAP_NB_HNID_EXT keeps
     * ext in its key, so the two enums do not pair by suffix.
     */
    MAP_HNID_LIST_EXT("map_hnid_list_wifi"),

    CUSTOMER_CONSENT("consent"),
    WIFI_SOLUTION("wifi_solution"),
    HOMELAN_ACTIONS_WIFI_ECRAN("homelan_wifi_screen"),
    HOMELAN_ACTIONS_WIFI_ERREUR("homelan_wifi_error"),
    HOMELAN_ACTIONS_WIFI_CHANGERCANAL_ERREUR("homelan_wifi_change_channel_error"),
    WIFI_SOLUTION_EXTENDER("wifi_solution_extender"),

    SMARTWIFI_REP_INTRO_SELECT("rep_intro_select"),
    SMARTWIFI_REP_MODEAP("rep_modeap"),
    SMARTWIFI_REP_MODEREP_LIVEBOX("rep_moderep_livebox"),
    SMARTWIFI_REP_MODEREP_GOFAR("rep_moderep_gofar"),
    SMARTWIFI_REP_MODEREP_WIFICHECK_OK("rep_moderep_wificheck_ok"),
    SMARTWIFI_REP_MODEREP_OFF_RANGE("rep_moderep_off_range"),
    SMARTWIFI_REP_MODEREP_FINDPLUG("rep_moderep_findplug"),
    SMARTWIFI_REP_MODEREP_PLUG("rep_moderep_plug"),
    SMARTWIFI_REP_MODEREP_TURNON("rep_moderep_turnon"),
    SMARTWIFI_REP_MODEREP_WPS_REP("rep_moderep_wps_rep"),
    SMARTWIFI_REP_MODEREP_WPS_LB("rep_moderep_wps_lb"),
    SMARTWIFI_REP_MODEREP_SUCCESS("rep_moderep_success"),
    SMARTWIFI_REP_MODEREP_CHECK("rep_moderep_check"),
    /**
     * The numeric suffix is copied into the string unchanged, so the constant ending in 724
     * reports "rep_moderep_check_error_724". The constants are not in numeric order, which matters
     * only to code that sorts by ordinal.
     */
    SMARTWIFI_REP_MODEREP_CHECK_ERROR_724("rep_moderep_check_error_724"),
    SMARTWIFI_REP_MODEREP_CHECK_ERROR_721("rep_moderep_check_error_721"),
    SMARTWIFI_REP_MODEREP_CHECK_ERROR_722("rep_moderep_check_error_722"),
    SMARTWIFI_REP_MODEREP_CHECK_ERROR_723("rep_moderep_check_error_723"),
    SMARTWIFI_REP_MODEREP_CHECK_ERROR_7128("rep_moderep_check_error_7128"),
    /**
     * This one uses modeconf instead of moderep, in both the constant name and the string.
     */
    SMARTWIFI_REP_MODECONF_CHECK_ERROR_728("rep_modeconf_check_error_728"),
    SMARTWIFI_REP_MODEREP_CHECK_TURN_OFF_HNIDS("rep_moderep_turn_off_hnids"),
    SMARTWIFI_REP_MODEREP_TURN_ON_HNIDS("rep_moderep_turn_on_hnids"),
    SMARTWIFI_REP_CHOOSE_REPEATER("rep_choose_repeater"),

    SPEEDTEST("speedtest"),
    SPEEDTEST_WAN_RESULTS("speedtest_wan_results"),
    SPEEDTEST_WAN_DETAILS("speedtest_wan_details"),
    SPEEDTEST_WAN_DETAILS_HELP("speedtest_wan_details_help"),
    SPEEDTEST_E2E_RESULTS("speedtest_e2e_results"),
    SPEEDTEST_E2E_DETAILS("speedtest_e2e_details"),
    SPEEDTEST_E2E_DETAILS_HELP("speedtest_e2e_details_help"),

    WIFI_SOLUTION_LIVEBOX("wifi_solution_livebox"),
    WIFI_SOLUTION_FREQUENCIES("wifi_solution_frequencies"),

    SMARTWIFI_INSTALL_INTRO_CHECK("rep_intro_check"),
    SMARTWIFI_INSTALL_INTRO_CONTENT("rep_intro_content"),
    SMARTWIFI_INSTALL_INTRO("rep_intro_first"),
    DEVICES_SCHEDULE_WEEK_EDIT_RANGE("devices_restrict_edit_range"),
    DEVICES_SCHEDULE_DAY("devices_restrict_schedule_day"),
    WIFI_SCHEDULE_WEEK_EDIT_RANGE("wifi_restrict_edit_range"),
    WIFI_SCHEDULE_DAY("wifi_restrict_schedule_day"),
    WIFI_INTELL("wifi_intell"),
    SMART_WIFI_ACTIVATE("smartwifi_to_activate"),
    SMART_WIFI_ACTIVATED("smartwifi_activated"),
    DEVICE_DETAILS_MODEL("device_details_wp_model"),
    DEVICE_DETAILS_INFO("device_details_wp_info"),
    /**
     * This string starts with devices_, while its neighbours start with device_ or
     * internet_traffic_, so these related screens do not share one prefix.
     */
    DEVICE_DETAILS_TEC("devices_details_tec_lb4_5"),
    DEVICE_DETAILS_TEC_NOW("internet_traffic_now"),
    DEVICE_DETAILS_TEC_HISTORY("internet_traffic_history"),
    DEVICE_DETAILS_TEC_UPLOAD("internet_traffic_sent"),
    DEVICE_DETAILS_TEC_DOWNLOAD("internet_traffic_receive"),
    DEVICE_DETAILS_TEC_HELP("devices_details_tec_info"),
    INSTALL_EQUIPMENT("install_equipment"),

    AUTODIAG_LAUNCH("auto_diag_launch"),
    AUTODIAG_STEPS("auto_diag_steps"),
    AUTODIAG_EXITCODE_1("auto_diag_rep1"),
    AUTODIAG_EXITCODE_2("auto_diag_rep2"),
    AUTODIAG_EXITCODE_3("auto_diag_rep3"),
    /**
     * The numbering stops matching here. EXITCODE_1 to 3 report auto_diag_rep1 to rep3, but
     * EXITCODE_4 reports auto_diag_reboot_lb. The semicolon ends the constant list, so add new
     * constants before it and end each with a comma.
     */
    AUTODIAG_EXITCODE_4("auto_diag_reboot_lb");

    /**
     * Set once per constant and never reassigned. Every constant passes a string literal, so
     * toString never returns null.
     */
    private final String value;

    /**
     * Enum constructors are implicitly private, so only the constants declared above can supply a
     * page string.
     */
    TrackingPage(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returning the page reference instead of the constant name also changes what string
        // concatenation and String.valueOf produce for any constant.
        return value;
    }
}
