package com.orange.mylivebox.fr.gui.common

import android.os.Bundle
import android.view.MotionEvent

import toothpick.Toothpick
import toothpick.ktp.KTP

/**
 * Injects the activity in a sub scope of the application scope when it is created.
 * Touch events are ignored while [touchEnabled] is false; it is reset on each resume.
 */
open class ToothpickAppCompatActivity : ToothpickAppCompatActivityExtra() {
    protected var touchEnabled: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opens the application scope, then a child scope keyed on this activity, so activity
        // bindings can use application ones. Subclasses see injected fields after
        // super.onCreate().
        Toothpick.inject(this, KTP.openScopes(application)
                .openSubScope(this))
    }

    override fun onResume() {
        super.onResume()
        touchEnabled = true
    }

    override fun onDestroy() {
        Toothpick.closeScope(this)
        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returning true marks the event consumed, so no view receives it while touch is disabled.
        return if (touchEnabled) super.dispatchTouchEvent(ev)
        else true
    }
}
