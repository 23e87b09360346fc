/*
 * Runs a network-dependent action only when a connection is usable; otherwise it shows an
 * airplane-mode or no-network dialog and runs the fallback instead. Each dialog is shown under a
 * fixed tag, and any dialog already under that tag is dismissed first, so repeated calls replace
 * the dialog rather than stack it.
 */
package com.orange.authentication.manager.ui.helper

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.orange.authentication.manager.ui.NetworkUtils
import com.orange.authentication.manager.ui.fragment.WasSimpleDialogFragment

internal object DialogHelper {
    val processTagKey = "extra_process_tag"
    private val noNetworkTag = "no_network"
    private val airplaneTag = "airplane"
    val authenticateWithPwdTag = "authenticate_with_pwd"

    fun showConnectivityDialog(manager: FragmentManager?, applicationContext: Context, exec: () -> Unit, nonetwork: () -> Unit) {
        val dialog: WasSimpleDialogFragment
        val tag: String
        // Checked before general connectivity, so airplane mode without Wi-Fi gets its own dialog
        // instead of the no-network one.
        if (NetworkUtils.isAirplaneModeWithoutWifi(applicationContext)) {
            dialog = WasSimpleDialogFragment.newAirplaneInstance(applicationContext)
            tag = airplaneTag
        } else if (!NetworkUtils.hasNetworkConnection(applicationContext)) {
            dialog = WasSimpleDialogFragment.newNoNetworkInstance(applicationContext)
            tag = noNetworkTag
        } else {
            exec.invoke()
            return
        }
        showDialog(manager, dialog, tag)
        // Runs as soon as the dialog is requested, not when it closes, and it still runs when
        // manager is null and nothing was shown.
        nonetwork.invoke()
    }

    fun showDialog(manager: FragmentManager?, dialog: DialogFragment, tag: String) {
        dismissDialog(manager, tag)
        manager?.let { dialog.show(it, tag) }
    }

    fun dismissDialog(manager: FragmentManager?, tag: String) {
        manager?.findFragmentByTag(tag)?.let {
            if (it is DialogFragment) {
                it.dismiss()
            }
        }
    }
}
