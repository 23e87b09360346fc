package com.orange.authentication.manager.ui

import android.view.View

import androidx.core.view.ViewCompat

class ViewAnimations {

    companion object {

        /**
         * Fade in a view over a fixed duration.
         */
        fun fadeIn(view: View) {
            // Animates only alpha, up to 1 over 450 ms; a view that is already opaque shows no
            // change.
            ViewCompat.animate(view).alpha(1f).setDuration(450).setListener(FadeInListener())
        }
    }

}
