/*
 * Maps diagnosis message identifiers to Android string resource ids, so diagnosis screens can show
 * step progress, test results and end-of-diagnosis titles. Its one lookup method accepts the
 * generic identifier interface and narrows it to the DiagnosisMessage enum. A single switch then
 * maps each handled constant, grouped into common connection switching, common test states,
 * Internet, TV service and VoIP. An identifier outside that enum, a null identifier, or an enum
 * constant with no case yields -1. The class holds no state.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import com.orange.grd.diagnosis.IDiagnosisMessageIdentifier;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.diagnosis.IDiagnosisMessageHelper;

import javax.inject.Inject;

/**
 * Has an injectable no-argument constructor, so the injector can build it without supplying any
 * dependencies.
 */
public class DiagnosisMessageHelper implements IDiagnosisMessageHelper {
    @Inject
    public DiagnosisMessageHelper() {
    }

    /**
     * Returns an R.string id for a handled message, or -1 otherwise. Callers must treat -1 as "no
     * text", which is the same value EndFailureFragment.showMessage skips or uses to hide its
     * status view.
     */
    @Override
    public int getDiagnosisMessageId(IDiagnosisMessageIdentifier id) {
        // instanceof is false for null, so a null identifier returns -1 here instead of reaching
        // the enum switch, which would throw on null.
        if (id instanceof DiagnosisMessage) {
        final DiagnosisMessage message = (DiagnosisMessage) id;
            // Every case returns directly, so nothing falls through between groups. A constant
            // that has no case leaves the switch and reaches the final -1, which means adding an
            // enum constant without a case here returns -1 without any error.
            switch (message) {
                // Common
                case DIAGMSG_TEST_SWITCH_TO_DATA_CANCELLED:
                    return R.string.diagnosis_fragment_change_connection_user_cancelled;
                case DIAGMSG_SWITCH_TO_DATA_AUTHENTICATION:
                    return R.string.diagmsg_change_connectivity_authentication;
                case DIAGMSG_SWITCH_TO_DATA_AUTHENTICATION_OK:
                    return R.string.diagmsg_change_connectivity_authentication_ok;
                case DIAGMSG_SWITCH_TO_LIVEBOX_LIVEBOX_DETECTED_OK:
                    return R.string.diagnosis_fragment_switch_to_livebox_livebox_detected;
                case DIAGMSG_SWITCH_TO_LIVEBOX_WAITING_FOR_DETECTION:
                    return R.string.diagnosis_fragment_switch_to_livebox_wait_for_detection;
                case DIAGMSG_SWITCH_TO_LIVEBOX_AUTHENTICATED:
                    return R.string.diagnosis_fragment_switch_to_livebox_authenticated;
                case DIAGMSG_SWITCH_TO_LIVEBOX_AUTHENTICATING:
                    return R.string.diagnosis_fragment_switch_to_livebox_authenticating;
                case DIAGMSG_SYMPTOM_NOT_CONFIRMED:
                    return R.string.diagmsg_symptom_not_confirmed;

                // Common test state
                case DIAGMSG_TEST_PPP_FIRST_CONFIGURATION_STATE_IN_PROGRESS:
                    return R.string.diagmsg_test_ppp_first_configuration_state_in_progress;
                case DIAGMSG_TEST_PPP_FIRST_CONFIGURATION_STATE_OK:
                    return R.string.diagmsg_test_ppp_first_configuration_state_ok;
                case DIAGMSG_TEST_PPP_FIRST_CONFIGURATION_STATE_KO:
                    return R.string.diagmsg_test_ppp_first_configuration_state_ko;

                // The unsuffixed constant maps to the unsuffixed string used while the download
                // runs, while _OK and _KO map to their suffixed strings.
                case DIAGMSG_TEST_DOWNLOAD_IMAGE_FROM_INTERNET:
                    return R.string.diagmsg_test_download_image_from_internet;
                case DIAGMSG_TEST_DOWNLOAD_IMAGE_FROM_INTERNET_OK:
                    return R.string.diagmsg_test_download_image_from_internet_ok;
                case DIAGMSG_TEST_DOWNLOAD_IMAGE_FROM_INTERNET_KO:
                    return R.string.diagmsg_test_download_image_from_internet_ko;

                // Besides in progress, this check has three results, YES, NO and ERROR, each with
                // its own string.
                case DIAGMSG_TEST_CHECK_DEVICE_INTERNET_RESTRICTION_IN_PROGRESS:
                    return R.string.diagmsg_test_check_device_internet_restriction_in_progress;
                case DIAGMSG_TEST_CHECK_DEVICE_INTERNET_RESTRICTION_RESULT_YES:
                    return R.string.diagmsg_test_check_device_internet_restriction_result_yes;
                case DIAGMSG_TEST_CHECK_DEVICE_INTERNET_RESTRICTION_RESULT_NO:
                    return R.string.diagmsg_test_check_device_internet_restriction_result_no;
                case DIAGMSG_TEST_CHECK_DEVICE_INTERNET_RESTRICTION_RESULT_ERROR:
                    return R.string.diagmsg_test_check_device_internet_restriction_result_error;

                // Case order does not matter, because an enum switch jumps straight to the
                // matching label.
                case DIAGMSG_TEST_CHECK_WAN_LINK_IN_PROGRESS:
                    return R.string.diagmsg_test_check_wan_link_in_progress;
                case DIAGMSG_TEST_CHECK_WAN_LINK_RESULT_DOWN:
                    return R.string.diagmsg_test_check_wan_link_result_down;
                case DIAGMSG_TEST_CHECK_WAN_LINK_RESULT_UP:
                    return R.string.diagmsg_test_check_wan_link_result_up;

                case DIAGMSG_TEST_CHECK_PPP_SESSION_IN_PROGRESS:
                    return R.string.diagmsg_test_check_ppp_session_in_progress;
                case DIAGMSG_TEST_CHECK_PPP_SESSION_RESULT_CONNECTED:
                    return R.string.diagmsg_test_check_ppp_session_result_connected;
                case DIAGMSG_TEST_CHECK_PPP_SESSION_RESULT_DISCONNECTED:
                    return R.string.diagmsg_test_check_ppp_session_result_disconnected;

                case DIAGMSG_TEST_CHECK_INTERNET_STATUS_IN_PROGRESS:
                    return R.string.diagmsg_test_check_internet_status_in_progress;
                // The enum constants end in OK and KO, while the strings carry a result_ prefix,
                // so renaming either side means keeping the pair matched by hand.
                case DIAGMSG_TEST_CHECK_INTERNET_STATUS_OK:
                    return R.string.diagmsg_test_check_internet_status_result_ok;
                case DIAGMSG_TEST_CHECK_INTERNET_STATUS_KO:
                    return R.string.diagmsg_test_check_internet_status_result_ko;

                // The pre-diagnosis filter request has only a running message, which maps to the
                // prediag in-progress string.
                case DIAGMSG_GET_PREDIAG_FILTER:
                    return R.string.diagmsg_test_check_prediag_in_progress;

                case DIAGMSG_STEP_EXECUTION_TIMEOUT:
                    return R.string.diagmsg_step_execution_timeout;

                case DIAGMSG_TEST_INTERNET_ACCESS_IN_PROGRESS:
                    return R.string.diagmsg_test_internet_access_in_progress;
                case DIAGMSG_TEST_INTERNET_ACCESS_OK:
                    return R.string.diagmsg_test_internet_access_ok;
                case DIAGMSG_TEST_INTERNET_ACCESS_KO:
                    return R.string.diagmsg_test_internet_access_ko;

                // The PnP session check is the only test here with a RUNNING result next to OK and
                // KO, which gives three result strings.
                case DIAGMSG_TEST_CHECK_PNP_SESSION_IN_PROGRESS:
                    return R.string.diagmsg_test_check_pnp_session_in_progress;
                case DIAGMSG_TEST_CHECK_PNP_SESSION_RESULT_OK:
                    return R.string.diagmsg_test_check_pnp_session_result_ok;
                case DIAGMSG_TEST_CHECK_PNP_SESSION_RESULT_RUNNING:
                    return R.string.diagmsg_test_check_pnp_session_result_running;
                case DIAGMSG_TEST_CHECK_PNP_SESSION_RESULT_KO:
                    return R.string.diagmsg_test_check_pnp_session_result_ko;

                case DIAGMSG_START_DELC:
                    return R.string.diagmsg_delc_diag_in_progress;

                // Internet
                case DIAG_INTERNET_DEFAULT_TITLE:
                    return R.string.diagnosis_fragment_set_ppp_credentials_title;
                case DIAG_INTERNET_REBOOT_LIVEBOX_TITLE:
                    return R.string.diagnosis_fragment_set_ppp_credentials_reboot_title;
                case DIAG_INTERNET_NOT_RECONNECTED_TO_LIVEBOX:
                    return R.string.diagnosis_fragment_not_reconnected_to_livebox;
                case DIAG_INTERNET_SET_PPP_CREDENTIALS_ERROR:
                    return R.string.diagnosis_fragment_set_ppp_session_credentials_error;
                case DIAG_INTERNET_WAIT_INTERNET_ACCESS_KO:
                    return R.string.diagnosis_fragment_set_ppp_session_credentials_internet_KO;

                // The Internet end failures have two titles, default and Wi-Fi reconnect, plus one
                // message per failing cause. The WIFI constants map to livebox_reconnect strings.
                case DIAG_INTERNET_END_FAILURE_WAN_KO:
                    return R.string.diagnosis_fragment_end_failure_wan_ko;
                case DIAG_INTERNET_END_FAILURE_WIFI_RECONNECT_TITLE:
                    return R.string.diagnosis_fragment_end_failure_livebox_reconnect_title;
                case DIAG_INTERNET_END_FAILURE_WIFI_RECONNECT_KO:
                    return R.string.diagnosis_fragment_end_failure_livebox_reconnect_ko;
                case DIAG_INTERNET_END_FAILURE_DEFAULT_TITLE:
                    return R.string.diagnosis_fragment_end_failure_title;
                case DIAG_INTERNET_END_FAILURE_PPP_KO:
                    return R.string.diagnosis_fragment_end_failure_ppp_ko;
                case DIAG_INTERNET_END_FAILURE_DEVICE_INTERNET_ACCESS_TEST_KO:
                    return R.string.diagnosis_fragment_end_failure_device_internet_access_ko;

                // TV Service
                case DIAG_TV_TEST_TV_SERVICE_SUBSCRIPTION:
                    return R.string.diag_tv_progress__testing_tv_subscription__message;
                case DIAG_TV_TEST_TV_SERVICE_SUBSCRIPTION_RESULT_YES:
                    return R.string.diag_tv_progress__testing_tv_subscription_ok__message;
                case DIAG_TV_TEST_TV_SERVICE_SUBSCRIPTION_RESULT_NO:
                    return R.string.diag_tv_progress__testing_tv_subscription_ko__message;
                case DIAG_TV_TEST_TV_SERVICE_SUBSCRIPTION_RESULT_UNKNOWN:
                    return R.string.diag_tv_progress__testing_tv_subscription_unknown__message;

                case DIAG_TV_TEST_STB_DETECTION:
                    return R.string.diag_tv_progress__detecting_stb__message;
                case DIAG_TV_TEST_STB_DETECTION_RESULT_KO:
                    return R.string.diag_tv_progress__detecting_stb_ko__message;
                case DIAG_TV_TEST_STB_DETECTION_RESULT_OK:
                    return R.string.diag_tv_progress__detecting_stb_ok__message;

                // The stacked labels send the TV and VoIP reboot failures to the same return, so
                // both flows show the VoIP-named strings. Editing either string changes both
                // flows.
                case DIAG_TV_END_FAILURE_REBOOT_TITLE:
                case DIAG_VOIP_END_FAILURE_REBOOT_TITLE:
                    return R.string.diag_voip_end_failure_reboot_title;
                case DIAG_TV_END_FAILURE_REBOOT_KO:
                case DIAG_VOIP_END_FAILURE_REBOOT_KO:
                    return R.string.diag_voip_end_failure_reboot_ko;
                // The no-liveplug failure exists only for TV and has separate explanation and
                // title strings.
                case DIAG_TV_END_FAILURE_NO_LIVEPLUG_USED:
                    return R.string.diagnosis_tv_no_liveplugs_used__explanation__label;
                case DIAG_TV_END_FAILURE_NO_LIVEPLUG_USED_TITLE:
                    return R.string.diagnosis_tv_no_liveplugs_used__message__title;

                // Voip
                case DIAG_VOIP_TEST_VOIP_SERVICE_SUBSCRIPTION:
                    return R.string.diag_voip_test_voip_service_subscription;
                case DIAG_VOIP_TEST_VOIP_SERVICE_SUBSCRIPTION_RESULT_NO:
                    return R.string.diag_voip_test_voip_service_subscription_result_no;
                case DIAG_VOIP_TEST_VOIP_SERVICE_SUBSCRIPTION_RESULT_YES:
                    return R.string.diag_voip_test_voip_service_subscription_result_yes;
                case DIAG_VOIP_TEST_VOIP_SERVICE_SUBSCRIPTION_RESULT_UNKNOWN:
                    return R.string.diag_voip_test_voip_service_subscription_result_unknown;

                // A KO here also has a matching end-failure constant,
                // DIAG_VOIP_END_FAILURE_LIVEBOX_CONFIGURATION_KO, further down.
                case DIAG_VOIP_TEST_LIVEBOX_CONFIGURATION:
                    return R.string.diag_voip_test_livebox_configuration;
                case DIAG_VOIP_TEST_LIVEBOX_CONFIGURATION_RESULT_KO:
                    return R.string.diag_voip_test_livebox_configuration_result_ko;
                case DIAG_VOIP_TEST_LIVEBOX_CONFIGURATION_RESULT_OK:
                    return R.string.diag_voip_test_livebox_configuration_result_ok;

                // DV_07 has title, subtitle and content strings, while DV_11 has only title and
                // subtitle.
                case DIAG_VOIP_END_SUCCESS_DV_07_TITLE:
                    return R.string.diag_voip_end_success_dv_07_title;
                case DIAG_VOIP_END_SUCCESS_DV_07_SUBTITLE:
                    return R.string.diag_voip_end_success_dv_07_subtitle;
                case DIAG_VOIP_END_SUCCESS_DV_07_CONTENT:
                    return R.string.diag_voip_end_success_dv_07_content;
                case DIAG_VOIP_END_SUCCESS_DV_11_TITLE:
                    return R.string.diag_voip_end_success_dv_11_title;
                case DIAG_VOIP_END_SUCCESS_DV_11_SUBTITLE:
                    return R.string.diag_voip_end_success_dv_11_subtitle;

                // The reboot variant uses a dedicated title, and the plain ringing title falls
                // back to the common default title label.
                case DIAG_VOIP_EXPLAIN_PHONE_RINGING_REBOOT_TITLE:
                    return R.string.diagnosis_fragment_voip_reboot_title;
                case DIAG_VOIP_EXPLAIN_PHONE_RINGING_TITLE:
                    return R.string.diag_common__default_title__label;

                case DIAG_VOIP_NOT_RECONNECTED_TO_LIVEBOX:
                    return R.string.diag_not_reconnected_to_livebox_status_content;
                case DIAG_VOIP_END_FAILURE_PHONE_RINGING_TITLE:
                    return R.string.diag_voip_end_failure_ringing_title;
                case DIAG_VOIP_END_FAILURE_LIVEBOX_CONFIGURATION_KO:
                    return R.string.diag_voip_end_failure_livebox_configuration_ko;
                case DIAG_VOIP_END_FAILURE_PHONE_RINGING_KO:
                    return R.string.diag_voip_end_failure_phone_ringing_ko;
            }
        }
        // This is reached for identifiers that are not DiagnosisMessage, for null and for
        // unhandled constants, and -1 is the not-found marker that callers test for.
        return -1;
    }
}
