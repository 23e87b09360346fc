package me.garrera.garrera

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import java.lang.ref.WeakReference
import me.garrera.garrera.model.Assets
import org.jetbrains.anko.runOnUiThread

object GarreRa {

    /**
     * Weak references keep this singleton from holding the context, activity or view alive.
     */
    @JvmStatic
    internal var context: WeakReference<Context>? = null
    private var currentActivity: WeakReference<Activity>? = null

    private var sharedSessionView: WeakReference<View>? = null
    private var screenWidth: Int? = null

    fun addScreenSharedView(activity: Activity, ifPaused: Boolean?) {
        // Attaches to the window of currentActivity, not the activity argument. It returns early
        // when there is no live activity or its decor view is not a FrameLayout.
        var decorView = currentActivity?.get()?.window?.decorView as? FrameLayout ?: return

        // The indicator is already attached to this window, so it is not added a second time.
        if (decorView == sharedSessionView?.get()?.parent) {
            return
        }

        val mInflater = LayoutInflater.from(activity)
        val screenShareView = mInflater.inflate(R.layout.screen_shared_view, null)
        setSharedSessionView(screenShareView)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        // A zero UNSPECIFIED spec lets the unattached view report its natural size, which is
        // needed for the centering margin below.
        val width= View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )

        (sharedSessionView?.get() as View).measure(width, width)
        // Centers the indicator horizontally, e.g. screenWidth 1080 and measured width 300 give
        // 540 - 150 = 390. screenWidth must already be set, or the !! throws.
        val centerStartMargin = (screenWidth?.div(2))!! - ((sharedSessionView?.get() as View).measuredWidth / 2)

        getMarginTop(activity)
        currentActivity?.get()?.let {
            // The top margin equals the status bar height, so the indicator sits just below the
            // status bar.
            params.setMargins(
                centerStartMargin,
                Storage.getStatusBarHeight(it),
                0,
                0
            )
        }

        currentActivity?.get()?.let {
            Storage.getDictionary(it)?.also { dict ->
                dict.screen_shared?.also { text ->
                    sharedSessionView?.get()?.findViewById<AppCompatTextView>(R.id.screenSharedTextView)?.text = text
                }
            }

            Storage.getBrandingAssets(it)?.let { assets ->
                setAssetsScreenSharedView(assets, sharedSessionView?.get() as View)
            }

            // The view is added only after its text and branding are applied. It is not added at
            // all if currentActivity is gone.
            decorView.addView(sharedSessionView?.get(), params)

            sharedSessionView?.get()?.findViewById<ImageView>(R.id.exitImageButton)
                ?.setOnClickListener(ExitButtonClickListener)
        }

    }

    fun setAssetsScreenSharedView(assets: Assets, sharedSessionView: View?) {
        sharedSessionView?.findViewById<ImageView>(R.id.exitImageButton)?.let {
            assets.mobileAssets?.screenShareIndicationFrame?.endSessionButton?.let { logo ->
                imageLoading(logo, it)
            }
        }

        assets.mobileColors?.screenShareIndicationFrame?.view?.background?.let {
            sharedSessionView?.background = setScreenShareAssets(it)
        } ?: kotlin.run {
            sharedSessionView?.setBackgroundResource(R.layout.screen_shared_view)
        }

        assets.mobileColors?.screenShareIndicationFrame?.view?.text?.let {
            if (sharedSessionView?.findViewById<AppCompatTextView>(R.id.screenSharedTextView) != null) {
                sharedSessionView.findViewById<AppCompatTextView>(R.id.screenSharedTextView)
                    .setTextColor(Color.parseColor(it))
            }
        }
    }


    /**
     * Runs on the UI thread. It does nothing if the context has already been collected.
     */
    internal fun presentDialog(view: View) {
        this.context?.get()?.runOnUiThread(
            PresentDialogAction(view)
        )

    }

    internal fun presentSubDialog(view: View) {
        this.context?.get()?.runOnUiThread(
            PresentSubDialogAction(view)
        )
    }

    internal fun endMeetingButtonPressed() {
        this.context?.get()?.runOnUiThread(
            EndMeetingButtonPressedAction
        )
    }

    internal fun setBrandingEndScreenShareDialog(assets: Assets, view: View) {
        assets?.mobileAssets?.denyScreenShareDialog?.logo?.let { logo ->
            imageLoading(logo, view.findViewById(R.id.exitSessionImageView2))
        }

        assets?.mobileColors?.denyScreenShareDialog?.background?.let {
            view.findViewById<ConstraintLayout>(R.id.exitDialogLayout).background =
                setDialogLayoutAssets(it)
        }

        // Color.parseColor throws IllegalArgumentException on a malformed color string.
        assets?.mobileColors?.denyScreenShareDialog?.cancelButtonText?.let {
            view.findViewById<Button>(R.id.exitSessionCancelButtonDialog)
                .setTextColor(Color.parseColor(it))
        }

        assets?.mobileColors?.denyScreenShareDialog?.description?.let {
            view.findViewById<TextView>(R.id.exitSessionSubheaderDialogText)
                .setTextColor(Color.parseColor(it))
        }

        assets?.mobileColors?.denyScreenShareDialog?.title?.let {
            view.findViewById<TextView>(R.id.exitSessionHeaderDialogText)
                .setTextColor(Color.parseColor(it))
        }

        assets?.mobileColors?.denyScreenShareDialog?.topBar?.let {
            view.findViewById<ConstraintLayout>(R.id.exitSessionHeaderLayout).background =
                setHeaderAssets(it)
        } ?: kotlin.run {
            view.findViewById<ConstraintLayout>(R.id.exitSessionHeaderLayout)
                .setBackgroundResource(R.drawable.dialog_header_rounded_corners)
        }


        // Branding is applied only when both border and background are present. Without
        // allowButton, one fixed color fills both border and background. The deny button has no
        // such default.
        assets?.mobileColors?.denyScreenShareDialog?.allowButton?.run {
            text?.let {
                view.findViewById<TextView>(R.id.textExitSessionContinueButton)
                    .setTextColor(Color.parseColor(it))
            }
            if (border != null && background != null) {
                view.findViewById<Button>(R.id.exitSessionContinueButton).background =
                    setButtonAssets(border, background, view.findViewById<Button>(R.id.exitSessionContinueButton).layout?.height)
            }
        } ?: kotlin.run {
            view.findViewById<Button>(R.id.exitSessionContinueButton).background =
                setButtonAssets("#1E99FD", "#1E99FD", view.findViewById<Button>(R.id.exitSessionContinueButton).layout?.height)
        }

        assets?.mobileColors?.denyScreenShareDialog?.denyButton?.run {
            text?.let {
                view.findViewById<TextView>(R.id.textExitSessionEndNowButton)
                    .setTextColor(Color.parseColor(it))
            }
            if (border != null && background != null) {
                view.findViewById<Button>(R.id.exitSessionEndNowButton).background =
                    setButtonAssets(border, background, view.findViewById<Button>(R.id.exitSessionEndNowButton).layout?.height)
            }
        }
    }

    internal fun denyScreenSharingButtonPressed() {
        this.context?.get()?.runOnUiThread(
            DenyScreenSharingButtonPressedAction
        )
    }

    /**
     * These are callbacks for the user's choice to share the screen or to deny sharing.
     */
    interface ApplicationInterface {

        fun shareScreenPressed()

        fun denyScreenSharePressed()

    }
}
