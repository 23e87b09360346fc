/*
 * Wraps a TextWatcher so that a single lambda receives the whole text after each edit.
 */
package com.orange.authentication.manager.ui.extensions

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText

fun TextInputEditText.addAfterTextChangedListener(listener: (String) -> Unit) = addTextChangedListener(
    object : TextWatcher {
        // A null Editable reaches the listener as the text "null", through Kotlin's nullable
        // toString.
        override fun afterTextChanged(editable: Editable?) = listener(editable.toString())

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }
)
