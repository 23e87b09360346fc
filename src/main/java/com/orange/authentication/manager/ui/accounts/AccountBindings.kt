/*
 * Data-binding adapters that fill account views from the configuration returned by
 * ClientAuthenticationApiImplTwoScreen.getConfiguration(), which is read again on every binding
 * call.
 */
package com.orange.authentication.manager.ui.accounts

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.BindingAdapter
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen

object AccountBindings {

    @BindingAdapter("addAccountType")
    @JvmStatic
    fun setAccountTypeText(view: AppCompatTextView, text: String) {
        val configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration()
        // The bound text is a format pattern that receives the account type. For example, "Add %s
        // account" with type "X" becomes "Add X account".
        val content = text.format(configuration.getAccountType())
        view.text = content
    }

    @BindingAdapter("isOrangeDesign")
    @JvmStatic
    fun applyDesignLogo(view: ImageView, logo: Drawable) {
        val configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration()
        // Only the configuration's design flag decides which of the two logos is shown.
        if (configuration.hasOrangeDesign()) {
            view.setImageResource(R.drawable.was_sdk_logo_orange)
        } else {
            view.setImageResource(R.drawable.was_sdk_alternative_logo)
        }
    }
}
