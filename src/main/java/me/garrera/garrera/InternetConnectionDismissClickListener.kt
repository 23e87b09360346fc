/*
 * A single shared listener whose tap only dismisses GarreRa's current alert.
 */
package me.garrera.garrera

import android.view.View

internal object InternetConnectionDismissClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        GarreRa.dismissAlert()
    }
}
