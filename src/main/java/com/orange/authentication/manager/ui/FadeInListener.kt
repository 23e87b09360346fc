package com.orange.authentication.manager.ui

import android.view.View
import androidx.core.view.ViewPropertyAnimatorListenerAdapter

/** Shows the view as its fade-in starts. */
class FadeInListener : ViewPropertyAnimatorListenerAdapter() {
    override fun onAnimationStart(view: View) {
        view.visibility = View.VISIBLE
    }
}
