package me.garrera.garrera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import java.lang.ref.WeakReference
import me.garrera.garrera.model.Assets
import org.jetbrains.anko.runOnUiThread

object GarreRa {

    /**
     * The object outlives any Activity. Holding the Context weakly lets it be collected, and the
     * lint warning about a static context field is suppressed on that basis.
     */
    @SuppressLint("StaticFieldLeak")
    private var context: WeakReference<Context>? = null


    /**
     * Called when the deny application sharing button is pressed; runs on the UI thread.
     */
    internal fun denyApplicationSharingButtonPressed() {
        // Nothing is posted when no context was set or it has been collected.
        context?.get()?.runOnUiThread { }
    }


    /**
     *  Method used to brand the deny share screen dialog.
     */
    internal fun setBrandingDenyScreenShareDialogLayout(assets: Assets, view: View) {

        // Each element is branded only when its value is present. Color.parseColor throws
        // IllegalArgumentException on an unparseable string and nothing here catches it, so one
        // bad colour stops branding of every later element.
        assets.mobileAssets?.denyScreenShareDialog?.logo?.let { logo ->
            val imageView = view.findViewById<ImageView>(R.id.imageView2)
            imageLoading(logo, imageView)
        }

        // Background
        assets.mobileColors?.denyScreenShareDialog?.background?.let { background ->
            val denyHeaderLayout = view.findViewById<ConstraintLayout>(R.id.denyDialogLayout)
            denyHeaderLayout.background =
                setDialogLayoutAssets(background)
        }

        // Cancel Button text
        assets.mobileColors?.denyScreenShareDialog?.cancelButtonText?.let { cancelButtonText ->
            view.findViewById<Button>(R.id.cancel_button_deny_dialog)
                .setTextColor(Color.parseColor(cancelButtonText))
        }

        // Description
        assets.mobileColors?.denyScreenShareDialog?.description?.let { description ->
            view.findViewById<TextView>(R.id.subheader_dialog_text_deny)
                .setTextColor(Color.parseColor(description))
        }

        // Title
        assets.mobileColors?.denyScreenShareDialog?.title?.let { title ->
            view.findViewById<TextView>(R.id.header_dialog_text_deny)
                .setTextColor(Color.parseColor(title))
        }

        // TopBar
        assets.mobileColors?.denyScreenShareDialog?.topBar?.let { topBar ->
            val denyHeaderLayout = view.findViewById<ConstraintLayout>(R.id.header_layout_deny_dialog)
            // The let lambda ends in an assignment and so yields Unit, never null. The run block
            // below therefore fires only when no topBar colour exists.
            denyHeaderLayout.background =
                setHeaderAssets(topBar)
        }
            ?: run {
                // Without a branded top bar, the header takes its rounded corners from the
                // drawable.
                view.findViewById<ConstraintLayout>(R.id.header_layout_deny_dialog)
                    .setBackgroundResource(R.drawable.dialog_header_rounded_corners)
            }


        // Allow button
        assets.mobileColors?.denyScreenShareDialog?.allowButton?.let { allowButton ->
            allowButton.text?.let { textColor ->
                view.findViewById<TextView>(R.id.textDenyDialogAllowButton)
                    .setTextColor(Color.parseColor(textColor))
            }
            val allowBorderColor = allowButton.border
            val allowButtonBackgroundColor = allowButton.background
            if (allowBorderColor != null && allowButtonBackgroundColor != null) {
                // Button.layout is null until the button has been laid out, so the height passed
                // here may be null when branding runs before the first layout pass.
                view.findViewById<Button>(R.id.allow_button_dialog).background =
                    setButtonAssets(
                        allowBorderColor,
                        allowButtonBackgroundColor,
                        view.findViewById<Button>(R.id.allow_button_dialog)?.layout?.height
                    )
            } else {
                // Both border and fill fall back to the default blue when either colour is
                // missing, so the button never mixes one branded colour with an unbranded one.
                view.findViewById<Button>(R.id.allow_button_dialog).background =
                    setButtonAssets("#1E99FD", "#1E99FD", view.findViewById<Button>(R.id.allow_button_dialog)?.layout?.height)
            }
        }

        // Deny button
        assets.mobileColors?.denyScreenShareDialog?.denyButton?.let { denyButton ->
            denyButton.text?.let { textColor ->
                view.findViewById<TextView>(R.id.textDenyDialogDenyButton)
                    .setTextColor(Color.parseColor(textColor))
            }
            val denyBorderColor = denyButton.border
            val denyButtonBackgroundColor = denyButton.background
            if (denyBorderColor != null && denyButtonBackgroundColor != null) {
                // The deny button has no default, so a missing border or background leaves its
                // layout background unchanged.
                view.findViewById<Button>(R.id.deny_button_dialog).background =
                    setButtonAssets(
                        denyBorderColor,
                        denyButtonBackgroundColor,
                        view.findViewById<Button>(R.id.deny_button_dialog)?.layout?.height
                    )
            }
        }
    }

    /**
     *  Method used to brand the deny application sharing dialog.
     */
    internal fun setBrandingDenyApplicationSharing(assets: Assets, view: View) {
        // This reads the denyScreenShareDialog assets and the same view IDs as the screen-share
        // variant, so both dialogs share one branding block.
        assets.mobileAssets?.denyScreenShareDialog?.logo?.let { logo ->
            val imageView = view.findViewById<ImageView>(R.id.imageView2)
            imageLoading(logo, imageView)
        }

        // Background
        assets.mobileColors?.denyScreenShareDialog?.background?.let { background ->
            val denyHeaderLayout = view.findViewById<ConstraintLayout>(R.id.denyDialogLayout)
            denyHeaderLayout.background =
                setDialogLayoutAssets(background)
        }

        // Cancel Button text
        assets.mobileColors?.denyScreenShareDialog?.cancelButtonText?.let { cancelButtonText ->
            view.findViewById<Button>(R.id.cancel_button_deny_dialog)
                .setTextColor(Color.parseColor(cancelButtonText))
        }

        // Description
        assets.mobileColors?.denyScreenShareDialog?.description?.let { description ->
            view.findViewById<TextView>(R.id.subheader_dialog_text_deny)
                .setTextColor(Color.parseColor(description))
        }

        // Title
        assets.mobileColors?.denyScreenShareDialog?.title?.let { title ->
            view.findViewById<TextView>(R.id.header_dialog_text_deny)
                .setTextColor(Color.parseColor(title))
        }

        // TopBar
        assets.mobileColors?.denyScreenShareDialog?.topBar?.let { topBar ->
            val denyHeaderLayout = view.findViewById<ConstraintLayout>(R.id.header_layout_deny_dialog)
            denyHeaderLayout.background =
                setHeaderAssets(topBar)
        }
            ?: run {
                view.findViewById<ConstraintLayout>(R.id.header_layout_deny_dialog).setBackgroundResource(R.drawable.dialog_header_rounded_corners)
            }

        // Allow button
        assets.mobileColors?.denyScreenShareDialog?.allowButton?.let { allowButton ->
            allowButton.text?.let { textColor ->
                view.findViewById<TextView>(R.id.textDenyDialogAllowButton)
                    .setTextColor(Color.parseColor(textColor))
            }
            val allowBorderColor = allowButton.border
            val allowButtonBackgroundColor = allowButton.background
            if (allowBorderColor != null && allowButtonBackgroundColor != null) {
                view.findViewById<Button>(R.id.allow_button_dialog).background =
                    setButtonAssets(
                        allowBorderColor,
                        allowButtonBackgroundColor,
                        view.findViewById<Button>(R.id.allow_button_dialog)?.layout?.height
                    )
            }
        }
            ?: run {
                // This default applies only when allowButton is absent altogether. A present
                // allowButton that lacks border or background keeps the layout's own background,
                // because the let block yields Unit and never reaches this run block.
                view.findViewById<Button>(R.id.allow_button_dialog).background =
                    setButtonAssets("#1E99FD", "#1E99FD",
                        view.findViewById<Button>(R.id.allow_button_dialog)?.layout?.height
                    )
            }

        // Deny button
        assets.mobileColors?.denyScreenShareDialog?.denyButton?.let { denyButton ->
            denyButton.text?.let { textColor ->
                view.findViewById<TextView>(R.id.textDenyDialogDenyButton)
                    .setTextColor(Color.parseColor(textColor))
            }
            val denyBorderColor = denyButton.border
            val denyButtonBackgroundColor = denyButton.background
            if (denyBorderColor != null && denyButtonBackgroundColor != null) {
                view.findViewById<Button>(R.id.deny_button_dialog).background =
                    setButtonAssets(
                        denyBorderColor,
                        denyButtonBackgroundColor,
                        view.findViewById<Button>(R.id.deny_button_dialog)?.layout?.height
                    )
            }
        }
    }

}
