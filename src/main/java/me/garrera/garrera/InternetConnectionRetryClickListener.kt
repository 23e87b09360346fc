package me.garrera.garrera

import android.view.View

internal object InternetConnectionRetryClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // All retry handling, including the dialog, is left to GarreRa.
        GarreRa.internetConnectionRetryButtonPressed()
    }
}
