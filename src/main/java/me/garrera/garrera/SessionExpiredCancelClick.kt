/*
 * Cancel click for the session-expired dialog; it only dismisses the alert.
 */
package me.garrera.garrera

import android.view.View

internal object SessionExpiredCancelClick : View.OnClickListener {
    override fun onClick(view: View?) {
        GarreRa.dismissAlert()
    }
}
