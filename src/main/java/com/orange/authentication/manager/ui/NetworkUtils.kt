/*
 * Static helpers that classify the device's network state and a login string into the enum names
 * used as analytics values. getConnexionType and hasNetworkConnection both query
 * ConnectivityManager and turn any exception into a no-network answer. isWifiConnected builds on
 * getConnexionType.
 */
package com.orange.authentication.manager.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen

internal class NetworkUtils {

    companion object {

        /**
         * True only when the airplane setting is non-zero and Wi-Fi is off. A missing setting
         * reads as 0, which gives false.
         */
        fun isAirplaneModeWithoutWifi(context: Context): Boolean {
            val mWiFiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager

            // if Airplane mode activated
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return Settings.System.getInt(
                    context.contentResolver,
                    Settings.Global.AIRPLANE_MODE_ON, 0
                ) != 0 && !mWiFiManager.isWifiEnabled
            } else {
                return Settings.Global.getInt(
                    context.contentResolver,
                    Settings.Global.AIRPLANE_MODE_ON, 0
                ) != 0 && !mWiFiManager.isWifiEnabled
            }
        }

        fun getLoginType(login: String?): String {
            // The first matching check wins. Null or "" gives vide, then comes e-mail, then a
            // number valid for the configured country header, and anything else gives autre.
            return if (TextUtils.isEmpty(login)) {
                ClientAuthenticationApiAnalyticsEvent.EventLoginType.vide.name;
            } else if (LowLevelUtils.isEmail(login)) {
                ClientAuthenticationApiAnalyticsEvent.EventLoginType.mail.name
            } else if (LowLevelUtils.isMsisdn(login, ClientAuthenticationApiImplTwoScreen.getConfiguration().getCountryHeader())) {
                ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name;
            } else {
                ClientAuthenticationApiAnalyticsEvent.EventLoginType.autre.name;
            };
        }

        fun getConnexionType(context: Context): String {
            var connexionType = ClientAuthenticationApiAnalyticsEvent.EventConnexionType.none.name;
            try {
                val connec = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager;
                // Priority is Wi-Fi, then mobile, then any other active network, so with Wi-Fi and
                // mobile both up the result is wifi. A connecting network counts as connected.
                if (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnectedOrConnecting() == true) {
                    connexionType = ClientAuthenticationApiAnalyticsEvent.EventConnexionType.wifi.name;
                } else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isConnectedOrConnecting() == true) {
                    connexionType = ClientAuthenticationApiAnalyticsEvent.EventConnexionType.mobile.name;
                } else if (connec.getActiveNetworkInfo()?.isConnectedOrConnecting() == true) {
                    connexionType = ClientAuthenticationApiAnalyticsEvent.EventConnexionType.other.name;
                }
            } catch (e: Exception) {
                // Any exception reports none instead of propagating.
                connexionType = ClientAuthenticationApiAnalyticsEvent.EventConnexionType.none.name;
            }
            return connexionType;
        }

        fun isWifiConnected(context: Context): Boolean {
            // Compares the names, so this is true only when Wi-Fi won the priority order in
            // getConnexionType.
            return NetworkUtils.getConnexionType(context).equals(ClientAuthenticationApiAnalyticsEvent.EventConnexionType.wifi.name);
        }

        /**
         * true si le mobile dispose d'une connectivity data ou wifi
         */
        fun hasNetworkConnection(context: Context): Boolean {
            // Only the Wi-Fi and mobile types count here, so a network that getConnexionType
            // reports as other gives false.
            try {
                val connec = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnectedOrConnecting() == true) {
                    return true
                } else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isConnectedOrConnecting() == true) {
                    return true
                }
            } catch (e: Exception) {
                return false
            }

            return false
        }
    }

}
