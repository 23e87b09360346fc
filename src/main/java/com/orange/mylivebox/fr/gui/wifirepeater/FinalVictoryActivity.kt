/*
 * Shows the final success screen of the WiFi repeater flow and wires its two exits. onCreate reads
 * the shared WifiRepeaterConf values (roomName, addOnMode, repeater6) and the inherited
 * isAlreadyInstalled flag to pick the title, texts and push statistic. The main button goes to the
 * map and the help area restarts the install flow. Both exits call finishAffinity, so the user
 * cannot navigate back to this flow.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.map.MapActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldBlackText
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.pushstats.PushStatsManager
import javax.inject.Inject

// screen name : REP_714
class FinalVictoryActivity : AbstractWiFiRepeaterActivity() {

    /**
     * Must be injected before onCreate runs, because both branches call pushNonDiagStat on it and
     * an uninitialised lateinit would throw.
     */
    @Inject
    lateinit var pushtStatManager: PushStatsManager

    /**
     * Also passed as the screen argument of pushNonDiagStat in both branches.
     */
    override val screenReference: String = "REP_714"

    override val trackingPage: TrackingPage = TrackingPage.SMARTWIFI_REP_MODEREP_SUCCESS


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.wifi_repeater_final_victory)

        // Libellé du répéteur, suivi du nom de la pièce si disponible
        var repeaterLabel: String;
        // Builds the label from the string resource plus a space and the room name, e.g. roomName
        // "Salon" gives "<label> Salon". Otherwise the label is the resource alone.
        if (WifiRepeaterConf.roomName.isNotEmpty()) {
            repeaterLabel = getString(R.string.wifi_repeater_victory__wifi_repeater) + " " + WifiRepeaterConf.roomName;
        } else {
            repeaterLabel = getString(R.string.wifi_repeater_victory__wifi_repeater);
        }
        // Branch order matters: addOnMode is checked first and wins even when repeater6 is also
        // true. Only the default text embeds the label, wrapped in double braces.
        val centralText: String = when {
            WifiRepeaterConf.addOnMode -> {
                getString(R.string.wifi_repeater_victory__central_text_addonmode);
            }
            WifiRepeaterConf.repeater6 -> {
                getString(R.string.wifi_repeater6_victory__central_text_1);
            }
            else -> {
                getString(R.string.wifi_repeater_victory__central_text_1, "{{" + repeaterLabel + "}}");
            }
        }
        // True means a repositioning of an existing repeater, false means a first installation.
        // Each branch sets the title, the header, central_text_3 and its own statistic.
        if (isAlreadyInstalled) {

            // CASE 2 : repositionnement
            setTitle(R.string.wifi_repeater_reposition__title_toolbar);

            findViewById<TextView>(R.id.wifi_repeater_victory__header)?.text = getString(R.string.wifi_repeater_victory__top_text_checkbox_2)
            findViewById<TextView>(R.id.wifi_repeater_victory__central_text_3)?.text = getString(R.string.wifi_repeater_victory__central_text_2r)

            // Repositioning reports with the "MONWIFI_DEBUT" marker, while installation reports
            // with "MONWIFI_FIN".
            pushtStatManager.pushNonDiagStat("MONWIFI", "REPOSITIONNEMENT_REPETEUR_WIFI", screenReference, "MONWIFI_DEBUT");
        } else {

            // CASE 1 : installation
            setTitle(R.string.wifi_repeater_install__title_toolbar)

            // Insertion du nom de la pièce si disponible
            var sContentHelp: String;
            // The label is inserted only when a room name exists. Without one, a string with no
            // format argument is used.
            if (WifiRepeaterConf.roomName.isNotEmpty()) {
                sContentHelp = getString(R.string.wifi_repeater_victory__top_text_checkbox_1, "{{" + repeaterLabel + "}}");
            } else {
                sContentHelp = getString(R.string.wifi_repeater_victory__top_text_checkbox_1_no_name);
            }
            findViewById<TextView>(R.id.wifi_repeater_victory__header)?.text = sContentHelp
            // The header gets bold black styling only in the installation branch, after its text
            // is set.
            findViewById<TextView>(R.id.wifi_repeater_victory__header)?.setBoldBlackText()

            findViewById<TextView>(R.id.wifi_repeater_victory__central_text_3)?.setText(R.string.wifi_repeater_victory__central_text_2)

            // set log event

            pushtStatManager.pushNonDiagStat("MONWIFI", "INSTALLATION_REPETEUR_WIFI_REP", screenReference, "MONWIFI_FIN");

        }
        // Set after the branch so both cases show the text chosen by the when block above.
        findViewById<TextView>(R.id.wifi_repeater_victory__central_text)?.text = centralText
        findViewById<TextView>(R.id.wifi_repeater_victory__central_text)?.setBoldBlackText()

        // ***************** Retour à la cartographie ****************
        findViewById<Button>(R.id.wifi_repeater_victory__button)?.setOnClickListener {
            finishInstallation()
        }

        // Displays the current network SSID taken from the inherited connectivity instance.
        findViewById<TextView>(R.id.wifi_repeater_victory__central_text_2)?.text = mConnectivityInstance.ssid


        // ***************** Lancement de l'aide ****************
        findViewById<RelativeLayout>(R.id.wifi_repeater_victory__help_layout)?.setOnClickListener {
            // Restarts the install flow from this screen. finishAffinity then clears this activity
            // and the earlier ones of the task.
            val wiFiRepeaterInstallIntent = Intent(this, WiFiRepeaterInstallActivity::class.java)
            startActivity(wiFiRepeaterInstallIntent);
            finishAffinity()
        }

        // The repeater6 case replaces the help text. Orange bold styling is applied to it in every
        // case.
        if (WifiRepeaterConf.repeater6) {
            findViewById<TextView>(R.id.wifi_repeater_victory__help_content)?.text = getString(R.string.wifi_repeater6_victory__help_other_install_1)
        }
        findViewById<TextView>(R.id.wifi_repeater_victory__help_content)?.setBoldOrangeText()

    }

    /**
     * Always false, turning off the inherited default behaviour for this screen.
     */
    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        return false
    }

    /**
     * Deliberately empty, so coming back from background triggers nothing here.
     */
    override fun onReturnFromBackground() {
        // do nothing
    }

    /* ******************************************************************************************* */
    /* Private Functions */
    /* ******************************************************************************************* */

    /**
     * Vers la map
     */
    private fun finishInstallation() {
        // The success-to-map event is tracked before leaving. finishAffinity makes the map the
        // only remaining screen of this flow.
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_SUCCESS_TO_MAP)
        val intent = Intent(this, MapActivity::class.java)
        startActivity(intent);
        finishAffinity()
    }
}
