/*
 * Defines the tracking vocabulary for authentication screens as enums of keys, value sets, event
 * types and event names, plus extensions that turn an event name into an Android Bundle. The
 * constants' names are the strings that get sent, so renaming a constant changes the emitted key
 * or value. params(context) drives the path: getParams asks getType to sort the event into one of
 * four types, picks which key to fill, and then hands the Bundle to AnalyticsEvent.withContext.
 * The seven was_leave_* entries override evenName so that leaving a screen reports that screen's
 * base name. addMessage builds a separate one-key Bundle and skips that path.
 */
package com.orange.authentication.manager.highLevelApi.client.api

import android.content.Context
import android.os.Bundle
import com.orange.authentication.manager.ui.AnalyticsEvent

/**
 * this file contains the list event for tracker
 */

class ClientAuthenticationApiAnalyticsEvent {

    /**
     * list event key
     */
    enum class EventKey {
        /**
         * Each constant's name is used verbatim as a Bundle key; in this file item_name,
         * screen_name and item_id are used that way.
         */
        dom,
        canal,
        couleur,
        univers,
        env,
        connexion_type,
        identifiant,
        rester_identifie,
        filtre,
        nbre_mail,
        nbre_msisdn,
        screen_name,
        status,
        empreinte,
        authent_type,
        message,
        methode,
        delai_mc,
        sdk,
        item_name,
        number_of_characters,
        lower_case,
        upper_case,
        special_characters,
        item_id,
        hash,
        info,
        aide,
        mdp_visible,
        version,
        new_cookie,
        sdk_version
    }

    /**
     * list event value
     */
    @Deprecated("no more used")
    enum class EventValue {
        appauthent,
        sdkauthent,

    }


    @Deprecated("no more used")
    enum class EventEnv {
        prod,
        test
    }


    @Deprecated("no more used")
    enum class EventCouleur {
        orange, sosh
    }


    @Deprecated("no more used")
    enum class EventCanal {
        mobile_and
    }


    /**
     * getType returns one of these names as a String, and getParams compares against them; getType
     * never returns authentification.
     */
    enum class EventType {
        view_item,
        or_error,
        select_content,
        authentification,
        leave_application
    }

    enum class EventConnexionType {
        wifi, mobile, other, none
    }

    enum class EventLoginType {
        mail, msisdn, autre, vide
    }

    enum class EventAuthenticationStatus {
        ok, error
    }

    enum class EventMethode {
        fingerPrint,
        login_mdp,
        sso,
        mobile_connect,
        last_identity,
        given_identity,
        stored,
        force_update,
        implicit_livebox,
        checkMobileConnectAvailability,
        autre
    }

    enum class EventWidgetStatus {
        on, off, not_display
    }

    enum class EventWidgetHelp {
        ouvert, ferme
    }

    enum class EventWidgetPassword {
        yes, no
    }

    /**
     * list event name
     */
    enum class EventName {

        //A1
        was_a1_premiere_connexion,

        //A4
        was_a4,
        /**
         * Leaving screen a4 reports the screen name "was_a4", the same as viewing it, while
         * this.name stays "was_leave_a4" so getType can still classify it as leave_application.
         */
        was_leave_a4 {
            override fun evenName(): String {
                return was_a4.name
            }
        },

        was_a4_mobile_creer_mdp,
        was_a4_internet_login,
        was_a4_internet_creer_mdp,
        was_a4_fixe_creer_nsru,

        //A1
        was_a1,
        was_leave_a1 {
            override fun evenName(): String {
                return was_a1.name
            }
        },

        //A2
        was_a2,
        was_leave_a2 {
            override fun evenName(): String {
                return was_a2.name
            }
        },

        //ETID1
        was_etid1,

        //REAUTH
        was_reauth1_desactiver,


        //click
        was_a0_bback,
        was_a1_bback,
        was_a1_rester_identifie,
        was_a1_bcontinuer,
        was_a1_nsru,
        was_a1_appui_long_compte,
        was_a1_supprime,
        was_appuilong_supprime_ok,
        was_appuilong_supprime_non,
        was_a0_osback,
        was_a1_osback,

        was_a2_bback,
        was_a2_baffichermdp,
        was_a2_bsidentifier,
        was_a2_bmdpoublie,
        was_a2_bempreinte,
        was_a2_osback,
        was_a2_mc,
        was_a3_mc,

        was_leave_a2_mc {
            override fun evenName(): String {
                return was_a2_mc.name
            }
        },
        was_leave_a3_mc {
            override fun evenName(): String {
                return was_a3_mc.name
            }
        },

        was_a2_mc_codeoublie,
        was_a2_mc_fallbackmotdepasse,
        was_a2_mc_connect,

        //MOBILECONNECT
        was_mc_authok,
        was_mc_authko,
        was_mc_erreur,

        //etid
        was_etid1_bvalider,
        was_etid1_bplustard,
        was_etid1_authempreinte,
        was_etid1_erreur_authempreinte,
        was_etid1_bannuler_sans_essai,
        was_etid1_ressayer_authempreinte,
        was_etid1_bannuler,


        was_reauth1_compte,
        was_reauth1_bannuler,
        was_reauth1_bmotdepasse,
        was_reauthent_bback,

        was_appuilong_compte,
        was_reauth1_desactiver_bdeactive,
        was_reauth1_desactiver_bannuler,
        was_reauth1_desactiver_bback,

        was_a1_champerreur,
        was_a2_champerreur,
        erreur_empreinte,

        was_reauthent1_erreur,

        was_auth_error,

        was_auth_success,

        //APPLICATION LIFE CYCLE
        was_leave_app,

        //COOKIE  SETTING
        was_new_cookie,

        //CERT PINNING
        was_cp_expected,
        cp_trust_evaluate_failed,
        cp_auth_method_not_server_trust,

        //MDP TEMPORAIRE
        was_mdp_temporaire,
        was_mdp_temporaire_expire,
        was_mdp_non_conformite_cnil,

        was_backend_ko,

        // Disconnect event
        was_a5_disconnect_api,
        was_a5_disconnect_confirm_api,
        was_a5_disconnect_cancel_api,

        /**
         * The body runs only when called, after every constant exists, so it can refer to was_a0
         * even though was_a0 is declared below.
         */
        was_leave_a0 {
            override fun evenName(): String {
                return was_a0.name
            }
        },

        was_a0,

        was_leave_a5 {
            override fun evenName(): String {
                return was_a5.name
            }
        },

        was_a5,


        was_a5_osback,
        was_a0_deconnecter,
        was_appuilong_deconnecter_ok,
        was_appuilong_deconnecter_non,
        was_a0_gerer_compte,
        was_a5_deconnecter,
        was_a5_deconnecter_confirme,
        was_a5_deconnecter_annule,
        was_a5_supprimer,
        was_a5_supprimer_confirme,
        was_a5_supprimer_annule;


        /**
         * Default screen name is the constant's own name; only was_leave_a0, a1, a2, a2_mc, a3_mc,
         * a4 and a5 return a different one.
         */
        open fun evenName(): String {
            return this.name
        }
    }

    enum class EventSdkName {
        authent
    }
}


/**
 * The receiver is not used: the Bundle holds only item_name set to message, and it goes through
 * neither getParams nor AnalyticsEvent.withContext.
 */
fun ClientAuthenticationApiAnalyticsEvent.EventName.addMessage(message: String): Bundle {
    val bundle = Bundle()
    bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.item_name.name, message)
    return bundle
}

/**
 * getType returns only one of four type names, so every Bundle built here gets exactly one key.
 * For example, was_leave_a2 is leave_application, so it gets screen_name = "was_a2". was_a2 is
 * view_item, so it gets item_id = "was_a2". was_a2_bback falls to select_content and gets item_id
 * = "was_a2_bback".
 */
private fun ClientAuthenticationApiAnalyticsEvent.EventName.getParams(): Bundle {
    val bundle = Bundle()


    if (getType() == ClientAuthenticationApiAnalyticsEvent.EventType.leave_application.name) {
        bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.screen_name.name, evenName())
    } else if (getType() == ClientAuthenticationApiAnalyticsEvent.EventType.view_item.name ||
        getType() == ClientAuthenticationApiAnalyticsEvent.EventType.select_content.name ||
        getType() == ClientAuthenticationApiAnalyticsEvent.EventType.or_error.name
    ) {
        // Uses this.name rather than evenName(), so item_id is always the raw constant name. The
        // leave entries, which are the only ones whose evenName differs, never reach this branch.
        bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.item_id.name, this.name)
    }

    return bundle
}


/**
 * Classifies by comparing names, checking in a fixed order. The seven leave entries map to
 * leave_application. Screen views (etid1, a0, a1, a2, a2_mc, a3_mc, a4, a5) map to view_item. A
 * listed set of error events maps to or_error. Anything else falls back to select_content. A newly
 * added screen or error constant must be added to the matching list, or it will be reported as
 * select_content.
 */
fun ClientAuthenticationApiAnalyticsEvent.EventName.getType(): String {

    if (this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a0.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a1.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a2.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a2_mc.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a3_mc.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a4.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a5.name
    ) {
        // Checked first, so a leave event is never treated as a view, even though its evenName
        // equals a view's name.
        return ClientAuthenticationApiAnalyticsEvent.EventType.leave_application.name
    } else if (this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_etid1.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_a0.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_a1.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_a2.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_mc.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_a3_mc.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_a4.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_a5.name
    ) {
        return ClientAuthenticationApiAnalyticsEvent.EventType.view_item.name
    } else if (
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_champerreur.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_a2_champerreur.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.erreur_empreinte.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_reauthent1_erreur.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_mc_erreur.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_mdp_temporaire.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_mdp_temporaire_expire.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_mdp_non_conformite_cnil.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.was_backend_ko.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.cp_trust_evaluate_failed.name ||
        this.name == ClientAuthenticationApiAnalyticsEvent.EventName.cp_auth_method_not_server_trust.name
    ) {
        // Error events include the certificate-pinning failures, the backend failure and the
        // temporary-password cases. was_cp_expected is not in this list, so it falls through to
        // select_content.
        return ClientAuthenticationApiAnalyticsEvent.EventType.or_error.name
    }

    // Default for clicks, back presses, confirmations and any unlisted constant, for example
    // was_auth_success or was_new_cookie.
    return ClientAuthenticationApiAnalyticsEvent.EventType.select_content.name
}


/**
 * Builds the type-specific Bundle first, then passes it with the Context to
 * AnalyticsEvent.withContext and returns whatever that call gives back; the call order matters
 * because withContext works on the Bundle that getParams has already filled.
 */
fun ClientAuthenticationApiAnalyticsEvent.EventName.params(context: Context): Bundle {
    var bundle = this.getParams()
    bundle = AnalyticsEvent.withContext(bundle, context)
    return bundle
}
