/*
 * Click handler that only dismisses the current GarreRa alert.
 */
package me.garrera.garrera

import android.view.View

internal object DismissAlertClick : View.OnClickListener {
    override fun onClick(v: View?) = GarreRa.dismissAlert()
}
