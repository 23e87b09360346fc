/*
 * Shows a full-screen dialog offering biometric enrolment for an account. The "no" button and
 * cancelling the dialog go through dismissAndProceed, which removes the stored fingerprint account
 * and notifies the controller of success. "Yes" dismisses the dialog and starts a
 * BiometricAuthHandler in ENROLMENT mode, which reports the outcome itself. Each path tracks an
 * analytics event keyed by the account's login type, and opening the dialog tracks
 * EnrollDialogShown. Fonts, colours and images depend on the configuration's design flag.
 */
package com.orange.authentication.manager.ui.biometric

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration
import com.orange.authentication.manager.ui.AnalyticsEvent
import com.orange.authentication.manager.ui.NetworkUtils
import com.orange.authentication.manager.ui.ThemeStyler
import com.orange.authentication.manager.ui.login.AuthenticationController
import com.orange.authentication.manager.ui.login.StorageUtils

class BiometricEnrollDialog {

    companion object EnrollDialogHelper {


        /**
         * The context must be able to host a dialog, and it is also handed to the enrolment
         * handler; pwdRequired is only forwarded to that handler.
         */
        fun show(
            context: Context,
            conf: ClientConfiguration,
            master: AuthenticationController,
            account_name: String,
            listener: ClientAuthenticationApiListener?,
            pwdRequired: Boolean
        ) {

            val builder = AlertDialog.Builder(context, R.style.was_sdk_AppTheme_NoActionBar_Full)

            val inflater: LayoutInflater = LayoutInflater.from(context)

            // Inflating with a null parent drops the layout params of the XML root, so explicit
            // MATCH_PARENT params are set right after.
            @SuppressLint("InflateParams")
            val view = inflater.inflate(R.layout.was_sdk_fingerprint_enroll, null)

            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            val tv: TextView = view.findViewById(R.id.was_sdk_title_touch_id)
            // Title and message each fill their format argument with the same biometry name
            // string.
            tv.text = context.getString(
                R.string.wass_biometry_confirm_title,
                context.getString(R.string.wass_biometry_finerprint)
            )

            val messageView: TextView = view.findViewById(R.id.was_sdk_text_touch_id)
            messageView.text = context.getString(
                R.string.wass_biometry_confirm_message,
                context.getString(R.string.wass_biometry_finerprint)
            )

            val buttonNo: AppCompatButton = view.findViewById(R.id.was_sdk_button_touch_id_no)
            val buttonYes: AppCompatButton = view.findViewById(R.id.was_sdk_button_touch_id_yes)

            builder.setView(view)
            val dialog = builder.create()


            // Cancelling the dialog, for example with Back, is handled like the "no" button,
            // except that no FallbackClick event is tracked.
            dialog.setOnCancelListener { dismissAndProceed(dialog, master, account_name, listener, conf, context) }

            val topToolBar: Toolbar = view.findViewById(R.id.was_sdk_toolbar)
            topToolBar.setTitle(R.string.wass_login_form_title)

            topToolBar.contentDescription = context.getString(R.string.wass_fingerprint_main)

            // When the design check is false, a bundled font asset, white "no" text, the
            // alternative toolbar colour and images, and the secondary style on both buttons are
            // used; otherwise only the "no" button gets the secondary style.
            if (!conf.hasOrangeDesign()) {
                val font = context.resources

                val typeface = Typeface.createFromAsset(font.assets, "fonts/Sosh-Black.ttf")
                buttonNo.typeface = typeface
                buttonYes.typeface = typeface
                buttonNo.setTextColor(context.resources.getColor(R.color.was_sdk_white))
                topToolBar.setBackgroundColor(context.resources.getColor(R.color.was_sdk_alternative_main_list_selector_color))
                view.findViewById<ImageView>(R.id.was_sdk_logo).setImageResource(R.drawable.was_sdk_alternative_logo)
                view.findViewById<ImageView>(R.id.was_sdk_logo_touch_id).setImageResource(R.drawable.was_sdk_alternative_empreinte)
                ThemeStyler.applySecondaryStyle(buttonNo, context)
                ThemeStyler.applySecondaryStyle(buttonYes, context)
            } else {
                ThemeStyler.applySecondaryStyle(buttonNo, context)

            }

            buttonNo.setOnClickListener {
                run {
                    val bundleBuilder = AnalyticsEvent.AnalyticsBundleBuilder()
                    bundleBuilder.bundle.putString(
                        ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name,
                        NetworkUtils.getLoginType(account_name)
                    )
                    AnalyticsEvent.Tracker.track(
                        AnalyticsEvent.FallbackClick(
                            bundleBuilder
                        ), context
                    )
                    // Declining removes the fingerprint account entry and completes the login as a
                    // success.
                    dismissAndProceed(dialog, master, account_name, listener, conf, context)
                }
            }

            buttonYes.setOnClickListener {
                run {
                    // The dialog closes before the enrolment prompt starts; the prompt's result is
                    // handled by BiometricAuthHandler, not here.
                    dialog.dismiss()
                    val bundleBuilder = AnalyticsEvent.AnalyticsBundleBuilder()
                    bundleBuilder.bundle.putString(
                        ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name,
                        NetworkUtils.getLoginType(account_name)
                    )
                    AnalyticsEvent.Tracker.track(
                        AnalyticsEvent.EnrolClick(
                            bundleBuilder
                        ), context
                    )


                    // Built with a null contextProvider and pwdAllowed false; in ENROLMENT mode
                    // both a successful read and a cancel end in master.notifySuccess, and errors
                    // also remove the fingerprint account.
                    val handler = BiometricAuthHandler(
                        BiometricAuthHandler.UsageMode.ENROLMENT,
                        context,
                        master,
                        account_name,
                        null,
                        listener,
                        pwdRequired,
                        false
                    )
                    // now open the enrolment
                    handler.startAuthentication()

                }

            }

            // The shown event is tracked just before the dialog appears, after all listeners are
            // attached.
            val bundleBuilder = AnalyticsEvent.AnalyticsBundleBuilder()
            bundleBuilder.bundle.putString(
                ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name,
                NetworkUtils.getLoginType(account_name)
            )
            AnalyticsEvent.Tracker.track(
                AnalyticsEvent.EnrollDialogShown(
                    bundleBuilder
                ), context
            )

            dialog?.show()

        }

        /**
         * Shared by the "no" button and the cancel listener. In order, it closes the dialog,
         * deletes the account's fingerprint entry from storage and reports success with a null
         * third argument.
         */
        private fun dismissAndProceed(
            dialog: AlertDialog,
            master: AuthenticationController,
            account_name: String,
            listener: ClientAuthenticationApiListener?,
            conf: ClientConfiguration,
            context: Context
        ) {
            dialog.dismiss()
            StorageUtils.StorageHandler.removeFingerPrintAccount(conf, account_name, context)
            master.notifySuccess(account_name, listener, null)
        }


    }

}
