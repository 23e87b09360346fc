/*
 * Injects each subclassing dialog fragment's fields from the Toothpick scope opened on the hosting
 * activity's application, right after the base onCreate has run.
 */
package com.orange.mylivebox.fr.gui.common.fragments

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import toothpick.ktp.KTP

/**
 * Android [DialogFragment] dependency injection using Toothpick.
 */
abstract class AbstractToothpickDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KTP.openScopes(activity!!.application).inject(this)
    }
}
