package com.orange.authentication.manager.ui

import android.content.Context
import android.text.InputType
import android.util.AttributeSet

import com.google.android.material.textfield.TextInputEditText

class LoginEditText : TextInputEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    /**
     * Phone-only input switches to the phone class; otherwise the text class and
     * extra flags are added to the current input type.
     *
     * @param withPhoneValueOnly true for phone-only input
     */
    fun setKeyCodeListeners(withPhoneValueOnly: Boolean) {
        // Phone mode replaces the whole input type. The other branch replaces the class and ORs
        // its flags into the current type, so flags set earlier are kept.
        inputType = if (withPhoneValueOnly) {
            InputType.TYPE_CLASS_PHONE
        } else {
            (inputType and InputType.TYPE_MASK_CLASS.inv()) or InputType.TYPE_CLASS_TEXT or 0x2000000
        }
    }
}
