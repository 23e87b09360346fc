/*
 * Picks drawables, colours and styles, and restyles buttons and image views, according to whether
 * the client configuration uses the Orange design or the alternative one. isAlternativeDesign
 * reads the configuration held by ClientAuthenticationApiImplTwoScreen on every call.
 * chooseResource and the apply methods branch on that result, so a configuration change takes
 * effect the next time any of them runs. With no configuration set, everything falls back to the
 * Orange resources.
 */
package com.orange.authentication.manager.ui

import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.extensions.applyChevron
import com.orange.authentication.manager.ui.extensions.tint

class ThemeStyler {

    companion object {

        // Returns the alternative resource when the alternative design is active
        private fun chooseResource(orangeResId: Int, alternativeResId: Int): Int {
            return if (isAlternativeDesign()) alternativeResId else orangeResId
        }

        /**
         * True only when a configuration exists and does not have the Orange design; a missing
         * configuration counts as Orange.
         */
        fun isAlternativeDesign(): Boolean {
            return ClientAuthenticationApiImplTwoScreen.getConfiguration() != null &&
              !ClientAuthenticationApiImplTwoScreen.getConfiguration()!!.hasOrangeDesign()
        }

        /**
         * Each getter returns the id for the design active at call time, so an id kept by a caller
         * does not follow later configuration changes.
         */
        fun getChevronIcon() = chooseResource(R.drawable.was_sdk_chevron_right_orange, R.drawable.was_sdk_alternative_chevron)
        fun getLogoIcon() = chooseResource(R.drawable.was_sdk_logo_orange, R.drawable.was_sdk_alternative_logo)
        fun getAvatarIcon() = chooseResource(R.drawable.was_sdk_picto_avatar, R.drawable.was_sdk_picto_avatar_alternative)
        fun getOtherAccountIcon() = chooseResource(R.drawable.was_sdk_picto_other_account, R.drawable.was_sdk_picto_other_account_alternative)

        fun getAlertIcon() = chooseResource(R.drawable.was_sdk_picto_alerte, R.drawable.was_sdk_alternative_picto_alerte)

        fun getBlockedIcon() = chooseResource(R.drawable.was_sdk_picto_blocked, R.drawable.was_sdk_alternative_picto_blocked)
        /**
         * Both branches give the same drawable, so the trash icon is identical in both designs.
         */
        fun getTrashIcon() = chooseResource(R.drawable.was_sdk_ic_trash, R.drawable.was_sdk_ic_trash)
        fun getAddAccountIcon() = chooseResource(R.drawable.was_sdk_picto_add_account, R.drawable.was_sdk_picto_other_add_alternative)
        fun getInfoIcon() = chooseResource(R.drawable.was_sdk_ic_info_blue, R.drawable.was_sdk_alternative_ic_info)
        fun getDialogTheme() = chooseResource(R.style.was_sdk_AppTheme_Dialog, R.style.was_sdk_AppTheme_Dialog_Alternative)
        /**
         * These return colour resource ids, not resolved colours, so callers still resolve them
         * through a Context.
         */
        fun getGrey4Color() = chooseResource(R.color.was_sdk_orange_grey4, R.color.was_sdk_sosh_grey4)
        fun getGrey3Color() = chooseResource(R.color.was_sdk_orange_grey3, R.color.was_sdk_sosh_grey3)


        /**
         * Before API 23 only the overload taking a Context is available, and from API 23 the
         * single-argument form is used.
         */
        private fun Button.setTextStyle(context: Context, @StyleRes resId:Int) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                setTextAppearance(context, resId)
            } else {
                setTextAppearance(resId)
            }
        }

        /**
         * Shared by every Orange-design link button; it shows an underline only while the button
         * is pressed.
         */
        private var underlineTouchListener: View.OnTouchListener  =  object:View.OnTouchListener {
            override fun onTouch(view:View?, ev: MotionEvent?):Boolean {
                // Down ORs in the underline bit, while up and cancel clear it with an AND of its
                // inverse, so the other paint flags survive. For example, flags 0x01 become 0x09
                // on down and return to 0x01 on up. The casts rely on the listener being set only
                // on buttons, as applyLinkStyle does.
                when (ev?.action) {
                    MotionEvent.ACTION_DOWN ->
                        (view as Button).paintFlags = view.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    MotionEvent.ACTION_UP ->
                        (view as Button).paintFlags = view.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
                    MotionEvent.ACTION_CANCEL ->
                        (view as Button).paintFlags = view.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
                }
                // Returning false leaves the event unconsumed, so the button still gets its normal
                // press state and click handling.
                return false
            }
        }

        
        /**
         * The alternative design also clears all four compound drawables. The Orange branch leaves
         * any drawables already on the button.
         */
        fun applySecondaryStyle(view: Button, context: Context) {
            if(isAlternativeDesign()) {
                view.setTextStyle(context, R.style.was_sdk_textstyle_button_secondary_alternative)
                ViewCompat.setBackground(view, ContextCompat.getDrawable(context, R.drawable.was_sdk_alternative_secondary_btn_selector))
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                view.setTextStyle(context, R.style.was_sdk_textstyle_button_secondary)
                ViewCompat.setBackground(view, ContextCompat.getDrawable(context, R.drawable.was_sdk_orange_secondary_btn_selector))
            }

        }


        /**
         * In the Orange design nothing changes, and the button keeps whatever background and text
         * colour it already has.
         */
        fun applyPrimaryStyle(view: AppCompatButton, context: Context) {
            if(isAlternativeDesign()) {
                ViewCompat.setBackground(view, ContextCompat.getDrawable(context, R.drawable.was_sdk_alternative_primary_btn_selector))
                view.setTextColor(ContextCompat.getColorStateList(context, R.color.was_sdk_alternative_primary_button_selector))
            }  
        }

        /**
         * Alternative links get a tint, a text style, the chevron and a permanent underline.
         * Orange links get the chevron and the press-only underline from underlineTouchListener,
         * which replaces any touch listener already set on the view.
         */
        fun applyLinkStyle(view: AppCompatButton, context: Context) {
            if (isAlternativeDesign()) {
                view.setSupportBackgroundTintList(ContextCompat.getColorStateList(context, R.color.was_sdk_sosh_main1))
                view.setTextStyle(context, R.style.was_sdk_textstyle_forgottenTitle_alternative)
                view.applyChevron()
                view.paintFlags = view.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            } else {
                view.applyChevron()
                view.setOnTouchListener(underlineTouchListener)
            }
        }

        /**
         * Both the icon and the tint follow the active design, so calling this again after a
         * configuration change updates both.
         */
        fun applyChevronStyle(view: AppCompatImageView) {
            view.setImageResource(getChevronIcon())
            if (isAlternativeDesign()) {
                view.tint(R.color.was_sdk_sosh_main1)
            } else {
                view.tint(R.color.was_sdk_colorAccent)
            }
        }

    }

}
