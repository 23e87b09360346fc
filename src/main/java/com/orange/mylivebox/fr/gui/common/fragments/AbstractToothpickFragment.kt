/*
 * Injects each subclassing fragment's fields from the Toothpick scope opened on its activity's
 * application.
 */
package com.orange.mylivebox.fr.gui.common.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import toothpick.ktp.KTP

/**
 * Android [Fragment] dependency injection using Toothpick.
 */
abstract class AbstractToothpickFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses can use injected fields only after calling super.onCreate.
        KTP.openScopes(activity!!.application).inject(this)
    }
}
