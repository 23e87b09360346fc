/*
 * Gives each tracked user action in the app a fixed key string, mostly lowercase snake_case, and
 * lets callers get it through toString(). Each constant hands its literal to the private
 * constructor, which stores it in mValue, and toString() returns that field unchanged. Java only
 * reads the literals when the enum is initialised, so the strings cannot change at runtime.
 * Constant names and emitted strings follow different schemes, so the literal beside a constant is
 * the only reliable way to know what it emits. Enum.valueOf still matches constant names, not
 * these strings.
 */
package com.orange.mylivebox.fr.process.tracking;

/**
 * Because toString() is overridden, string concatenation and String.valueOf(event) produce the
 * key, while name() still returns the Java identifier; TrackingEvent.valueOf("start_app") throws
 * IllegalArgumentException because valueOf only accepts names such as "START_APP".
 */
public enum TrackingEvent {

    /**
     * Declaration order sets ordinal() and the order of values(), so inserting a constant anywhere
     * but the end shifts the ordinal of every constant after it; START_APP currently has ordinal
     * 0.
     */
    START_APP("start_app"),
    ADMIN_VALIDER("admin_validate"),
    /**
     * The emitted key need not echo the constant name: ADMIN_ASTUCE produces
     * "admin_lost_password", so search by the literal, not the identifier, when matching keys.
     */
    ADMIN_ASTUCE("admin_lost_password"),
    ADMIN_INIT_PASSWORD_SET("admin_init_password_set_ok"),
    ADMIN_INIT_PASSWORD_PIN("admin_init_password_pin_ok"),
    /**
     * Unlike the diagnostic constants that follow, this one emits "tap_repair" with no "diag_"
     * prefix, so grouping by the emitted string's prefix would leave it out.
     */
    ASSISTANCE_REPARER("tap_repair"),
    /**
     * These eight keys form a grid of phase (prediag or postdiag) by outcome (passing or blocking)
     * by action; passing pairs with consult or continue, blocking with consult or abandon, so a
     * new cell should follow the "diag_<phase>_<outcome>_<action>" pattern.
     */
    ASSISTANCE_PREDIAG_PASSANT_CONSULTER("diag_prediag_passing_consult"),
    ASSISTANCE_PREDIAG_PASSANT_CONTINUER("diag_prediag_passing_continue"),
    ASSISTANCE_PREDIAG_BLOQUANT_CONSULTER("diag_prediag_blocking_consult"),
    ASSISTANCE_PREDIAG_BLOQUANT_ABANDONNER("diag_prediag_blocking_abandon"),
    ASSISTANCE_POSTDIAG_PASSANT_CONSULTER("diag_postdiag_passing_consult"),
    ASSISTANCE_POSTDIAG_PASSANT_CONTINUER("diag_postdiag_passing_continue"),
    ASSISTANCE_POSTDIAG_BLOQUANT_CONSULTER("diag_postdiag_blocking_consult"),
    ASSISTANCE_POSTDIAG_BLOQUANT_ABANDONNER("diag_postdiag_blocking_abandon"),
    ASSISTANCE_BASCULE_CONTINUE("diag_connection_switch_continue"),
    ASSISTANCE_BASCULE_TENTATIVE("diag_connection_switch_attempt"),
    ASSISTANCE_REPARER_STOPTEST("diag_repair_stop_test"),
    /**
     * The four contact keys differ only in the media segment (chat, chatbot, ctc, ctcb), each
     * followed by "_start"; the two CODEDIAGCTC names share a stem while their keys do not.
     */
    ASSISTANCE_REPARER_CODEDIAG_CHAT("diag_repair_contact_media_chat_start"),
    ASSISTANCE_REPARER_CODEDIAG_CHATBOT("diag_repair_contact_media_chatbot_start"),
    ASSISTANCE_REPARER_CODEDIAGCTC_CTC("diag_repair_contact_media_ctc_start"),
    ASSISTANCE_REPARER_CODEDIAGCTC_CTCB("diag_repair_contact_media_ctcb_start"),
    ASSISTANCE_REPARER_RESOLU_CONFIRMER("diag_repair_solved_confirm"),
    ASSISTANCE_REPARER_RESOLU_INFIRMER("diag_repair_solved_invalidate"),
    ASSISTANCE_REPARER_SONDAGE("diag_repair_survey_start"),
    CONNEXIONWIFI_WIFIASSISTANT("wifi_connect_assistant"),
    CONNEXIONWIFI_WIFISAISIE("wifi_connect_key_input"),
    CONNEXIONWIFI_WIFISCAN("wifi_connect_qrscan"),
    DASHBOARDMOBILITE_CONNEXION("mobility_dashboard_connect"),
    DASHBOARDMOBILITE_INSTALLATION("mobility_dashboard_install"),
    /**
     * The key segment for the name's FINPP suffix is "end_pnp"; the dashboard install keys below
     * end in a model segment plus "_dsl", "_fiber" or "_ojo".
     */
    DASHBOARDMOBILITE_INSTALLATION_FINPP("mobility_dashboard_install_end_pnp"),
    DASHBOARDMOBILITE_INSTALLATION_LBPLAY("mobility_dashboard_install_lb3_dsl"),
    DASHBOARDMOBILITE_INSTALLATION_LBPLAYFIBRE("mobility_dashboard_install_lb3_fiber"),
    DASHBOARDMOBILITE_INSTALLATION_LB2("mobility_dashboard_install_lb2_dsl"),
    DASHBOARDMOBILITE_INSTALLATION_FUNBOX1ADSL("mobility_dashboard_install_fb1_dsl"),
    DASHBOARDMOBILITE_INSTALLATION_FIBERBOXOJO("mobility_dashboard_install_fb_ojo"),
    DASHBOARDMOBILITE_INSTALLATION_FUNBOX2ADSL("mobility_dashboard_install_fb2_dsl"),
    DASHBOARDMOBILITE_INSTALLATION_FUNBOX2FIBER("mobility_dashboard_install_fb2_fiber"),
    DASHBOARDMOBILITE_INSTALLATION_FUNBOX3FIBER("mobility_dashboard_install_fb3_fiber"),
    DASHBOARDMOBILITE_INSTALLATION_LB4("mobility_dashboard_install_lb4_dsl"),
    /**
     * The key ends in "lb4_end_cross", the only dashboard install key that adds a step after the
     * model.
     */
    DASHBOARDMOBILITE_INSTALLATION_LB4_FIN_CARREFOUR("mobility_dashboard_install_lb4_end_cross"),
    DASHBOARDMOBILITE_INSTALLATION_LB5("mobility_dashboard_install_lb5_fiber"),
    DASHBOARDMOBILITE_DEPANNAGE("mobility_dashboard_diagnosis"),
    DETAILSLIVEBOX_MDP("livebox_details_password"),
    DETAILSLIVEBOX_REDEMARRER("livebox_details_reboot"),
    DETAILSLIVEBOX_REDEMARRER_OK("livebox_details_reboot_ok"),
    DETAILSLIVEBOX_ACCESINTERNET("livebox_details_internet_access"),
    DETAILSLIVEBOX_LIVEBOX("livebox_details_livebox"),
    DETAILSLIVEBOX_REMOTE_ACCESS("livebox_details_remote"),
    DETAILSLIVEBOX_WIFI_INTELL("livebox_details_wifi_intell"),
    /**
     * All ten HOMELAN keys drop the name's ACTIONS or ASSISTANCE part and start with "homelan_".
     */
    HOMELAN_ACTIONS_WIFIEXTENDER_BOUTIQUE("homelan_wifiextender_shop"),
    HOMELAN_ACTIONS_EXTENDER("homelan_extender"),
    HOMELAN_ACTIONS_PLACELIVEBOX("homelan_place_livebox"),
    HOMELAN_ACTIONS_TV("homelan_tv"),
    HOMELAN_ACTIONS_WIFI("homelan_wifi"),
    HOMELAN_ACTIONS_WIFI_CHANGERCANAL("homelan_wifi_change_channel"),
    HOMELAN_ACTIONS_WIFI_OPTIMISATION("homelan_wifi_optimisation"),
    HOMELAN_ACTIONS_WIFI_PLUS("homelan_wifi_more"),
    HOMELAN_ASSISTANCE_CONSEILS("homelan_assistance_advices"),
    HOMELAN_ASSISTANCE_LANCER("homelan_assistance_start"),
    /**
     * The name's CARREFOUR part is emitted as "crossroad" here, while in other constants the same
     * word becomes "cross" in the key.
     */
    MESEQUIPEMENTS_CARREFOUR("devices_crossroad"),
    MESEQUIPEMENTS_TO_MAP("devices_to_map"),
    /**
     * The MESEQUIPEMENTS_PAGE names map to "devices_details_to_*" keys, with OPEN_ADVICES becoming
     * "to_alert" and TO_EDIT becoming "to_custom".
     */
    MESEQUIPEMENTS_PAGE_OPEN_ADVICES("devices_details_to_alert"),
    MESEQUIPEMENTS_PAGE_TO_SOLUTION("devices_details_to_wifi_solution"),
    MESEQUIPEMENTS_PAGE_TO_EXTENDER("devices_details_to_extender"),
    MESEQUIPEMENTS_PAGE_TO_EDIT("devices_details_to_custom"),
    MESEQUIPEMENTS_PAGE_TO_RESTRICTION("devices_details_to_restrict"),
    /**
     * Renaming and deleting a device both emit under "devices_custom_", as validate and delete
     * respectively.
     */
    MESEQUIPEMENTS_RENOMMAGE("devices_custom_validate"),
    MESEQUIPEMENTS_DELETE("devices_custom_delete"),
    MESEQUIPEMENTS_RESTRICTION_AUTORISATION("devices_restrict_allow"),
    MESEQUIPEMENTS_RESTRICTION_INTERDICTION("devices_restrict_forbid"),
    MESEQUIPEMENTS_RESTRICTION_SCHEDULE_ACTIVATE("devices_restrict_schedule_activate"),
    /**
     * The POPUP name emits "devices_restrict_forbid_validate", so the popup confirmation is told
     * apart from the plain forbid event only by the "_validate" suffix.
     */
    MESEQUIPEMENTS_RESTRICTION_INTERDICTION_POPUP("devices_restrict_forbid_validate"),
    MESEQUIPEMENTS_RESTRICTION_PLANIFICATION("devices_restrict_schedule"),
    MESEQUIPEMENTS_RESTRICTION_PLANIFICATION_CALENDRIER("devices_restrict_schedule_week_ok"),
    /**
     * The three sharing keys share "wifi_share_key_" and end in the channel: copy, qrcode or sms.
     */
    MONWIFICLE_PARTAGE_COPIER("wifi_share_key_copy"),
    MONWIFICLE_PARTAGE_QRCODE("wifi_share_key_qrcode"),
    MONWIFICLE_PARTAGE_SMS("wifi_share_key_sms"),
    MONWIFIPERSONNALISATION_AFFICHERCLEWIFI("wifi_settings_showkey_ondashboard"),
    MONWIFIPERSONNALISATION_MODIFIER("wifi_settings_modify"),
    MONWIFIPERSONNALISATION_MODIFIER_CLE("wifi_settings_modify_security_type"),
    MONWIFIPERSONNALISATION_MODIFIER_VALIDER("wifi_settings_modify_validate"),
    /**
     * Cancel and OK on the same popup both extend "wifi_settings_modify_validate", so a prefix
     * match on that key also matches both popup outcomes.
     */
    MONWIFIPERSONNALISATION_MODIFIER_VALIDER_POPUP_ANNULER("wifi_settings_modify_validate_cancel"),
    MONWIFIPERSONNALISATION_MODIFIER_VALIDER_POPUP_OK("wifi_settings_modify_validate_ok"),
    MONWIFIPERSONNALISATION_PARTAGE("wifi_settings_share_key"),
    MONWIFIPLANIFICATION_PLANIFIER("wifi_schedule_restrict"),
    MONWIFIPLANIFICATION_DESACTIVER("wifi_schedule_shutdown_validate"),
    MONWIFIPLANIFICATION_CALENDRIER_VALIDER("wifi_schedule_week_validate"),
    MOTDEPASSE_CHANGER_VALIDER("change_password_validate"),
    /**
     * Most NOMINAL keys start with "nominal_", but NOMINAL_MAP emits "map_nominal_clic", which a
     * prefix filter on "nominal_" would miss.
     */
    NOMINAL_USER_LOGOUT("nominal_user_logout"),
    NOMINAL_ASSISTANCE("nominal_assistance"),
    NOMINAL_DETAILSLIVEBOX("nominal_livebox_details"),
    NOMINAL_MONWIFIPLANIFICATION("nominal_wifi_schedule"),
    NOMINAL_MAP("map_nominal_clic"),
    NOMINAL_MESEQUIPEMENTS("nominal_devices"),
    NOMINAL_PAUSE("nominal_internet_break"),
    NOMINAL_MONWIFIPERSONNALISATION("nominal_wifi_settings"),
    NOMINAL_MONWIFIPARTAGECLE("nominal_wifi_share_key"),
    NOMINAL_SERVICES("nominal_services"),
    NOMINAL_SERVICES_TV("nominal_services_tv"),
    NOMINAL_SERVICES_INTERNET("nominal_services_internet"),
    NOMINAL_SERVICES_WIFI("nominal_services_wifi"),
    NOMINAL_SERVICES_VOIP("nominal_services_voip"),
    NOMINAL_WIFIINVITECREER("nominal_wifiguest_create"),
    NOMINAL_WIFIINVITEVOIR("nominal_wifiguest_see"),
    /**
     * The three SMARTWIFI entries here emit "nominal_to_rep", "nominal_visu_repos_start" and
     * "nominal_visu_equipment_alerte", none containing "smartwifi".
     */
    NOMINAL_SMARTWIFI_INSTALL("nominal_to_rep"),
    NOMINAL_SMARTWIFI_REINSTALL("nominal_visu_repos_start"),
    NOMINAL_SMARTWIFI_EQUIPMENT_BAD_COVERAGE("nominal_visu_equipment_alerte"),
    /**
     * Placed among NOMINAL constants but emits "wifiguest_settings_validate"; its position affects
     * only its ordinal, not its key.
     */
    WIFIINVITE_PARAMETRES_VALIDER("wifiguest_settings_validate"),
    NOMINAL_APROPOS("nominal_about"),
    NOMINAL_AIDE("nominal_help"),
    NOMINAL_PARTAGE("nominal_share_app"),
    NOMINAL_PARAMETRES("nominal_menu"),
    NOMINAL_INSTALL("nominal_install_equipment"),
    NOMINAL_BELL("nominal_bell"),
    NOMINAL_AIRBOX_SECOURS_CHANGEMENT("nominal_airbox_backup_change"),
    NOMINAL_AIRBOX_CARREFOUR("nominal_airbox_cross"),
    /**
     * Each rating key starts with "app_rating_"; the two confirm variants append "_confirm" to
     * their base key.
     */
    NOTATION_JAIME("app_rating_ilikeit"),
    NOTATION_JAIME_CONFIRMER("app_rating_ilikeit_confirm"),
    NOTATION_AAMELIORER("app_rating_couldbebetter"),
    NOTATION_AAMELIORER_CONFIRMER("app_rating_couldbebetter_confirm"),
    NOTATION_PLUSTARD("app_rating_later"),
    /**
     * PARAMETRES constants use the "menu_" prefix, while the three APROPOS sub-items emit under
     * "about_" instead.
     */
    PARAMETRES_APROPOS("menu_about"),
    PARAMETRES_APROPOS_NOUVEAUTES("about_whats_new"),
    PARAMETRES_APROPOS_INFOSLEGALES("about_legal_notice"),
    PARAMETRES_APROPOS_BADGE("about_trust_badge"),
    PARAMETRES_COMMENTAIRES("menu_comments"),
    PARAMETRES_APPLICATIONS("menu_applications"),
    PARAMETRES_AIDE("menu_help"),
    PARAMETRES_PARTAGE("menu_share_app"),
    PARAMETRES_MANAGE_OTHER_LIVEBOX("menu_manage_other_livebox"),
    /**
     * PAUSE keys begin with "internet_break_", matching NOMINAL_PAUSE's "nominal_internet_break".
     */
    PAUSE_PARAMETRER("internet_break_settings"),
    PAUSE_ACTIVER("internet_break_activate"),
    PAUSE_TERMINER("internet_break_terminate"),
    PAUSE_LISTEDEVICES_ENREGISTRER("internet_break_devices_save"),
    SECURITE_CHANGER("security_change"),
    SECURITE_PLUSTARD("security_later"),
    SECURITE_PLUSJAMAIS("security_never"),
    /* Processus Family */
    NOMINAL_FAMILY("nominal_family"),
    /**
     * The VALIDATE name emits "family_list_edit_validate" and CREATE emits "family_create_member",
     * so the three ADD constants do not share a key prefix.
     */
    FAMILY_LIST_ADD("family_list_add"),
    FAMILY_LIST_ADD_VALIDATE("family_list_edit_validate"),
    FAMILY_LIST_ADD_CREATE("family_create_member"),
    FAMILY_LIST_TO_XOOLOO("family_to_xooloo"),
    FAMILY_MEMBER_DETAILS_MODIFY("family_member_modify"),
    FAMILY_MEMBER_DETAILS_ASSOCIATE_DEVICE("family_member_assocequip"),
    FAMILY_MEMBER_DETAILS_DELETE("family_member_delete"),
    /**
     * From here the family member keys start with "member_" or "assocequip_" rather than
     * "family_", despite the FAMILY_MEMBER names.
     */
    FAMILY_MEMBER_ASSOCIATE_DEVICE_SAVE("member_assocequip_save"),
    FAMILY_MEMBER_DETAILS_RESTRICT_ALLOW("member_restrict_allow"),
    FAMILY_MEMBER_DETAILS_RESTRICT_FORBID("member_restrict_forbid"),
    FAMILY_MEMBER_DETAILS_RESTRICT_SCHEDULE_ACTIVATE("member_restrict_schedule_activate"),
    FAMILY_MEMBER_SCHEDULE_WEEK_OK("member_schedule_week_ok"),
    FAMILY_MEMBER_DETAILS_RESTRICT("member_restrict"),
    FAMILY_MEMBER_DETAILS_ASSOCIATE_DEVICE_MODIFY("member_assocequip_change"),
    FAMILY_MEMBER_ASSOCIATE_DEVICE_WARNING_OK("assocequip_warning_ok"),
    FAMILY_MEMBER_ASSOCIATE_DEVICE_WARNING_CANCEL("assocequip_warning_cancel"),
    FAMILY_MEMBER_DELETE_WARNING_OK("member_delete_warning_ok"),
    FAMILY_MEMBER_DELETE_WARNING_CANCEL("member_delete_warning_cancel"),
    PROMO_REMOTE("nominal_promo_remote"),
    /* REMOTE */
    REMOTE_FIRST_AUTH("remote_first_create"),
    /**
     * REMOTE_ACCOUNT_LOST_PWD and REMOTE_ACCOUNT_LOST_PASSWORD are distinct constants with
     * distinct keys, "remote_account_lost_password" and "remote_account_lostpassword", differing
     * only by one underscore.
     */
    REMOTE_ACCOUNT_LOST_PWD("remote_account_lost_password"),
    REMOTE_ACCOUNT_CREATE("remote_account_create"),
    REMOTE_ACCOUNT_AUTHORIZE("remote_account_create_validate"),
    /**
     * "remote_help_create" here and "remote_help_created" on REMOTE_LOGIN_HELP differ by one final
     * letter, so the two help events must be matched exactly.
     */
    REMOTE_ACCOUNT_AUTHORIZE_HELP("remote_help_create"),
    REMOTE_ACCOUNT_LOST_PASSWORD("remote_account_lostpassword"),
    REMOTE_ACCOUNT_OPTION("remote_account_option"),
    REMOTE_ACCOUNT_DELETE("remote_account_delete"),
    REMOTE_ACCOUNT_DELETE_CONFIRM("remote_account_delete_confirm"),
    REMOTE_LOGIN("remote_account_login_validate"),
    REMOTE_LOGIN_SUCCESS("remote_account_login_success"),
    REMOTE_LOGIN_LOST_PASSWORD("remote_account_password_forgotten"),
    REMOTE_LOGIN_HELP("remote_help_created"),
    /**
     * Sits in the REMOTE block but emits "mobility_dashboard_user_login", grouping with the
     * DASHBOARDMOBILITE keys by string.
     */
    DASHBOARDMOBILITE_LOGIN("mobility_dashboard_user_login"),

    /* Prise de controle livebox */
    MANAGE_LOCAL_LIVEBOX("manage_local_livebox"),
    MANAGE_OTHER_LIVEBOX("manage_other_livebox"),
    MANAGE_OTHER_LIVEBOX_CANCEL("manage_other_livebox_cancel"),
    MANAGE_OTHER_LIVEBOX_VALIDATE("manage_other_livebox_validate"),

    /* SmartWifi */
    SMARTWIFI_INSTALL_KNOW_MORE("smartwifi_install_know_more"),
    SMARTWIFI_INSTALL_NEXT("smartwifi_install_next"),
    SMARTWIFI_PACK_CONTENT_OK("smartwifi_pack_content_ok"),
    SMARTWIFI_CHECKLEVEL_ANIM_PLAY("smartwifi_checklevel_anim_play"),
    SMARTWIFI_CHECKLEVEL_ANIM_PAUSE("smartwifi_checklevel_anim_pause"),
    SMARTWIFI_CHECKLEVEL_CONNECTION_LOST("smartwifi_checklevel_connection_lost"),
    SMARTWIFI_CHECKCONFIG_PASS("smartwifi_checkconfig_pass"),
    SMARTWIFI_CHECKCONFIG_FAIL("smartwifi_checkconfig_fail"),
    SMARTWIFI_CHECKCONFIG_ERROR("smartwifi_checkconfig_error"),
    SMARTWIFI_CHECKLEVEL_PASS("smartwifi_checklevel_pass"),
    SMARTWIFI_INTRO_NEXT("rep_intro_first_to_next"),
    SMARTWIFI_INTRO_MORE("rep_intro_first_to_more"),
    SMARTWIFI_INTRO_CONTENT_TO_NEXT("rep_intro_content_to_next"),
    /**
     * The intro check error emits "or_error_rep_intro_verif", one of the few keys starting with
     * "or_error_".
     */
    SMARTWIFI_INTRO_CHECK_ERROR_INTRO_VERIF("or_error_rep_intro_verif"),
    SMARTWIFI_INTRO_CHECK_ERROR_HNIDS_ON("rep_intro_check_error_hnids_on"),
    /**
     * This key is the same string as SMARTWIFI_MODEREP_CHECK_FAIL's, so the two constants stay
     * distinct as enum values but produce identical text from toString().
     */
    SMARTWIFI_MODEREP_CHECK_ERROR_VERIF("or_error_moderep_verif"),
    SMARTWIFI_INTRO_CHECK_OK("rep_intro_check_ok"),
    SMARTWIFI_INTRO_CHECK_OK_TO_INSTALL("rep_intro_check_ok_to_install"),
    SMARTWIFI_INTRO_SELECT_TO_APP("rep_intro_select_to_app"),
    SMARTWIFI_INTRO_SELECT_TO_REP("rep_intro_select_to_rep"),
    SMARTWIFI_INTRO_SELECT_TO_ADDON("rep_intro_select_to_addon"),
    SMARTWIFI_MODEAP_TO_MAP("rep_modeap_to_map"),
    SMARTWIFI_MODEREP_LIVEBOX_TO_GOFAR("rep_moderep_livebox_to_gofar"),
    SMARTWIFI_MODEREP_GOFAR_TO_WIFICHECK("rep_moderep_gofar_to_wificheck"),
    SMARTWIFI_MODEREP_WIFICHECK_OK_TO_CHOOSE("rep_moderep_wificheck_ok_to_choose"),
    /**
     * "rep_moderep" is the bare key for the mode; the surrounding MODEREP keys add a
     * "from_to_next" style step suffix to it.
     */
    SMARTWIFI_MODEREP("rep_moderep"),
    SMARTWIFI_MODEREP_FINDPLUG_TO_PLUG("rep_moderep_findplug_to_plug"),
    SMARTWIFI_MODEREP_PLUG_TO_NEXT("rep_moderep_plug_to_next"),
    SMARTWIFI_MODEREP_TURNON_TO_NEXT("rep_moderep_turnon_to_next"),
    SMARTWIFI_MODEREP_WPS_REP_TO_NEXT("rep_moderep_wps_rep_to_next"),
    SMARTWIFI_MODEREP_WPS_LB_TO_NEXT("rep_moderep_wps_lb_to_next"),
    SMARTWIFI_MODEREP_SUCCESS_TO_MAP("rep_moderep_success_to_map"),
    /**
     * Emits "or_error_moderep_verif", identical to SMARTWIFI_MODEREP_CHECK_ERROR_VERIF, so a
     * consumer of the string sees one event for both constants.
     */
    SMARTWIFI_MODEREP_CHECK_FAIL("or_error_moderep_verif"),
    SMARTWIFI_PAIRING_MAX_RETRY("smartwifi_pairing_max_retry"),
    SMARTWIFI_PAIRING_STARTED("smartwifi_pairing_started"),
    SMARTWIFI_PAIRING_ERROR("smartwifi_pairing_error"),
    /**
     * The key drops the name's EXTENDER part and reads "smartwifi_pairing_configuring", while
     * CONF_OK just below keeps "extender" in its key.
     */
    SMARTWIFI_PAIRING_EXTENDER_CONFIGURING("smartwifi_pairing_configuring"),
    SMARTWIFI_PAIRING_EXTENDER_CONF_OK("smartwifi_pairing_extender_conf_ok"),
    /**
     * CHECK_POSITION also drops EXTENDER, emitting "smartwifi_pairing_check_position".
     */
    SMARTWIFI_PAIRING_EXTENDER_CHECK_POSITION("smartwifi_pairing_check_position"),
    SMARTWIFI_PAIRING_EXTENDER_FOUND_NOT_SYNCED("smartwifi_pairing_extender_found_not_synced"),
    SMARTWIFI_PAIRING_EXTENDER_NOT_FOUND("smartwifi_pairing_extender_not_found"),
    SMARTWIFI_PAIRING_ONE_EXTENDER_FOUND("smartwifi_pairing_one_extender_found"),
    SMARTWIFI_PAIRING_MULTIPLE_EXTENDER_FOUND("smartwifi_pairing_multiple_extender_found"),
    SMARTWIFI_PAIRING_GO_BACK_RETRY("smartwifi_pairing_go_back_retry"),
    SMARTWIFI_PAIRING_MOVE_CLOSER_RETRY("smartwifi_pairing_move_closer_retry"),
    SMARTWIFI_PAIRING_CHANGE_PLACE_RETRY("smartwifi_pairing_change_place_retry"),
    SMARTWIFI_PAIRING_FINAL_FAIL("smartwifi_pairing_final_fail"),
    /**
     * The FINAL_CHECK keys (too close, too far, restart, abandon) and the FINAL_DISTANCE keys
     * further down are separate strings even where the outcome words match.
     */
    SMARTWIFI_PAIRING_FINAL_CHECK_TOO_CLOSE("smartwifi_pairing_final_check_too_close"),
    SMARTWIFI_PAIRING_FINAL_CHECK_TOO_FAR("smartwifi_pairing_final_check_too_far"),
    SMARTWIFI_PAIRING_FINAL_CHECK_RESTART("smartwifi_pairing_final_check_restart"),
    SMARTWIFI_PAIRING_FINAL_CHECK_ABANDON("smartwifi_pairing_final_check_abandon"),
    SMARTWIFI_PAIRING_OPEN_WEBSITE("smartwifi_pairing_open_website"),
    SMARTWIFI_PAIRING_FINAL_DISTANCE_TOO_FAR("smartwifi_pairing_final_distance_too_far"),
    SMARTWIFI_PAIRING_FINAL_DISTANCE_TOO_CLOSE("smartwifi_pairing_final_distance_too_close"),
    SMARTWIFI_PAIRING_FINAL_DISTANCE_OK("smartwifi_pairing_final_distance_ok"),
    SMARTWIFI_CHECKWIFI_ERROR("smartwifi_checkwifi_error"),
    SMARTWIFI_CHECKWIFI_TOO_CLOSE("smartwifi_checkwifi_too_close"),
    SMARTWIFI_CHECKWIFI_TOO_FAR("smartwifi_checkwifi_too_far"),
    SMARTWIFI_CHECKWIFI_RIGHT_PLACE("smartwifi_checkwifi_right_place"),
    SMARTWIFI_PAIRING_FINAL_STRENGTH("smartwifi_pairing_final_strength"),

    /**
     * The first three speedtest keys name the screen the user left ("devices_details", "homelan",
     * "map"), so they do not begin with "speedtest_" as the rest of the group does.
     */
    SPEEDTEST_DEVICES_DETAILS_TO_SPEEDTEST("devices_details_to_speedtest"),
    SPEEDTEST_HOMELAN_TO_SPEEDTEST("homelan_to_speedtest"),
    SPEEDTEST_MAP_TO_SPEEDTEST("map_to_speedtest"),
    SPEEDTEST_TO_WAN_TEST("speedtest_to_wan_test"),
    SPEEDTEST_TO_WAN_DETAILS("speedtest_to_wan_details"),
    SPEEDTEST_WAN_DETAILS_TO_HELP("speedtest_wan_details_to_help"),
    SPEEDTEST_WAN_TO_REPAIR("speedtest_wan_to_repair"),
    SPEEDTEST_TO_E2E_TEST("speedtest_to_e2e_test"),
    SPEEDTEST_TO_E2E_DETAILS("speedtest_to_e2e_details"),
    SPEEDTEST_E2E_DETAILS_TO_HELP("speedtest_e2e_details_to_help"),
    /**
     * The key keeps the name's REPETER spelling as "speedtest_e2e_to_repeter".
     */
    SPEEDTEST_E2E_TO_REPETER("speedtest_e2e_to_repeter"),

    /* Map */
    MAP_INTRO_CLIC_TO_MAP("map_intro_clic_to_map"),
    MAP_CLIC_TO_LIST("map_clic_to_list"),
    MAP_CLIC_TO_LB("map_clic_to_lb"),
    MAP_CLIC_TO_WAN("map_clic_to_wan"),
    MAP_CLIC_TO_DEVICE("map_clic_to_device"),
    /**
     * The EXT names emit "wifi" in the key ("map_clic_hnid_wifi", "map_hnidlist_wifi_clic") and
     * the CPL names emit "cpl".
     */
    MAP_CLIC_TO_HNID_EXT("map_clic_hnid_wifi"),
    MAP_CLIC_TO_HNID_CPL("map_clic_hnid_cpl"),
    MAP_HNIDLIST_EXT_CLIC("map_hnidlist_wifi_clic"),
    MAP_HNIDLIST_CPL_CLIC("map_hnidlist_cpl_clic"),
    MAP_PANEL_UP_CLIC("map_panel_up_clic"),
    MAP_REFRESH_CLIC("map_refresh_clic"),
    MAP_LEGEND_CLIC("map_legend_clic"),
    /**
     * The key spells "recentre" while the constant name has RECENTER.
     */
    MAP_RECENTER_CLIC("map_recentre_clic"),
    MAP_WAN_KO_FROM_POPUP("map_wanko_from_popup"),
    MAP_WAN_KO_FROM_WAN("map_wanko_from_wan"),
    MAP_DEVICES_OUT_OF_REACH_TO_SHOW("map_devices_out_of_reach_to_show"),
    MAP_DEVICES_OUT_OF_REACH_WIFI_REPEATER_REPOS("map_devices_out_of_reach_rep_wifi_repos"),

    /* Customer consent step */
    CUSTOMER_CONSENT_TO_WEB("consent_to_espaceclient"),
    CUSTOMER_CONSENT_CONTINUE("consent_to_next"),

    /* Wifi Solution*/
    WIFI_SOLUTION_EXTENDER_OM("wifi_solution_extender_to_om"),
    WIFI_SOLUTION_FREQUENCIES("wifi_solution_to_solution_frequencies"),
    WIFI_SOLUTION_LIVEBOX("wifi_solution_to_solution_livebox"),
    WIFI_SOLUTION_EXTENDER("wifi_solution_to_solution_extender"),
    WIFI_SOLUTION_EXTENDER2("wifi_solution_to_solution_extender2"),

    /**
     * The device and Wi-Fi schedule blocks are parallel sets of six; keys differ only in the
     * "devices_restrict_" or "wifi_restrict_" prefix, and ADD_RANGE and DAY_ADD both end in
     * "_more".
     */
    DEVICES_SCHEDULE_WEEK_ADD_RANGE("devices_restrict_schedule_more"),
    DEVICES_SCHEDULE_WEEK_CONFIRM_VALIDATION("devices_restrict_validation_confirmed"),
    DEVICES_SCHEDULE_WEEK_EDIT_RANGE_VALIDATE("devices_restrict_edit_range_validate"),
    DEVICES_SCHEDULE_WEEK_EDIT_RANGE_DELETE("devices_restrict_edit_range_delete"),
    DEVICES_SCHEDULE_DAY_VALIDATE("devices_restrict_schedule_day_validate"),
    DEVICES_SCHEDULE_DAY_ADD("devices_restrict_schedule_day_more"),
    WIFI_SCHEDULE_WEEK_ADD_RANGE("wifi_restrict_schedule_more"),
    WIFI_SCHEDULE_WEEK_CONFIRM_VALIDATION("wifi_restrict_validation_confirmed"),
    WIFI_SCHEDULE_WEEK_EDIT_RANGE_VALIDATE("wifi_restrict_edit_range_validate"),
    WIFI_SCHEDULE_WEEK_EDIT_RANGE_DELETE("wifi_restrict_edit_range_delete"),
    WIFI_SCHEDULE_DAY_VALIDATE("wifi_restrict_schedule_day_validate"),
    WIFI_SCHEDULE_DAY_ADD("wifi_restrict_schedule_day_more"),

    /**
     * The antenna and schedule activation keys carry no prefix beyond "wifi_".
     */
    WIFI_ANTENNA_ACTIVATE("wifi_antenna_activate"),
    WIFI_SCHEDULE_ACTIVATE("wifi_schedule_activate"),

    /**
     * The map entry prefixes "map_" to the "wifi_intell" stem shared with WIFI_INTELL_PLAY_VIDEO.
     */
    MAP_WIFI_INTELL_MORE_INFO("map_wifi_intell_more_info"),
    WIFI_INTELL_PLAY_VIDEO("wifi_intell_play_video"),

    /* Install Equipment */
    INSTALL_EQUIPMENT_PHONE("install_equipment_phone"),
    INSTALL_EQUIPMENT_TV("install_equipment_tv"),
    /**
     * The connected-home option emits "install_equipment_object_mc_compat".
     */
    INSTALL_EQUIPMENT_CONNECTED_HOME("install_equipment_object_mc_compat"),
    INSTALL_EQUIPMENT_REPEATER("install_equipment_rep"),
    INSTALL_EQUIPMENT_DJINGO("install_equipment_Djingo"),
    INSTALL_EQUIPMENT_LIVEBOX("install_equipment_other_lb"),

    /* REPAIR AND OPTIMIZE tracking */
    REPAIR_OPTIMIZE_SERVICE("diag_repair_service"),

    REPAIR_OPTIMIZE_SPEEDTEST("repair_and_optimize_speedtest"),

    REPAIR_OPTIMIZE_SMARTWIFI("repair_and_optimize_smartwifi"),

    REPAIR_OPTIMIZE_WIFIEXTENDER("repair_and_optimize_wifiextender"),

    REPAIR_OPTIMIZE_WIFICOVERAGE("repair_and_optimize_wificoverage"),

    REPAIR_OPTIMIZE_ADVICE_WIFI("repair_and_optimize_advice_wifi"),

    REPAIR_OPTIMIZE_ADVICE_ETHERNET("repair_and_optimize_advice_ethernet"),

    REPAIR_OPTIMIZE_ADVICE_INTERNET("repair_and_optimize_advice_internet"),

    /**
     * The four FIX keys join "fix" and the service name with no underscore, e.g.
     * "repair_and_optimize_fixinternet".
     */
    REPAIR_OPTIMIZE_FIX_INTERNET("repair_and_optimize_fixinternet"),

    REPAIR_OPTIMIZE_FIX_WIFI("repair_and_optimize_fixwifi"),

    REPAIR_OPTIMIZE_FIX_TV("repair_and_optimize_fixtv"),

    REPAIR_OPTIMIZE_FIX_VOIP("repair_and_optimize_fixvoip"),

    /**
     * "OetMoi" keeps its mixed case when emitted, just as "Djingo" does.
     */
    REPAIR_OPTIMIZE_INTERNET_NOT_SUBSCRIBED_LAUNCH_APP_OETMOI("auto_diag_launch_OetMoi"),
    /**
     * This is the last constant, so it has no trailing comma. To add a constant, put a comma here
     * and place the new one before the lone semicolon.
     */
    ADMIN_INIT_PASSWORD_START("admin_init_password_start")

    ;

    /**
     * Set once per constant by the constructor and never reassigned; every declared constant
     * passes a non-null string literal, so toString() cannot return null for any of them.
     */
    private final String mValue;

    /**
     * Enum constructors are implicitly private and run only during class initialisation, so new
     * keys can be added only by declaring constants above.
     */
    TrackingEvent(String value) {
        this.mValue = value;
    }

    /**
     * Returns the stored key instead of the constant name, so any code that prints or concatenates
     * a constant gets strings like "start_app" rather than "START_APP".
     */
    @Override
    public String toString() {
        // Returns the field directly with no formatting, so mixed-case keys keep their case.
        return mValue;
    }
}
