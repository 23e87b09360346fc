package me.garrera.garrera

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import java.lang.ref.WeakReference
import me.garrera.garrera.model.Assets
import me.garrera.garrera.utils.ApiKey
import org.jetbrains.anko.runOnUiThread

object GarreRa {

    private var clientApiKey: String? = null
    /**
     * This is held weakly so the object does not keep an Activity alive after it is destroyed.
     */
    internal var context: WeakReference<Context>? = null

    private val TAG = GarreRa::class.java.simpleName

    internal fun setBrandingSessionExpiredFragment(assets: Assets, view: View) {
        // Each branding field is applied only when present; absent ones keep the layout's
        // defaults. A malformed colour string makes Color.parseColor throw, which stops the
        // remaining steps.
        assets.mobileAssets?.sessionExpiredDialog?.logo?.let { imageLoading(assets.mobileAssets?.sessionExpiredDialog?.logo as String, view.findViewById(R.id.sessionExpiredImageView2)) }
        assets.mobileAssets?.sessionExpiredDialog?.mainImage?.let { imageLoading(assets.mobileAssets?.sessionExpiredDialog?.mainImage as String, view.findViewById(R.id.sessionExpiredImageView3)) }
        assets.mobileColors?.sessionExpiredDialog?.background?.let { view.findViewById<ConstraintLayout>(R.id.sessionExpiredLayout).background = setDialogLayoutAssets(assets.mobileColors?.sessionExpiredDialog?.background) }
        assets.mobileColors?.sessionExpiredDialog?.cancelButtonText?.let { view.findViewById<Button>(R.id.sessionExpiredCancelButton).setTextColor(Color.parseColor(assets.mobileColors?.sessionExpiredDialog?.cancelButtonText)) }
        assets.mobileColors?.sessionExpiredDialog?.description?.let { view.findViewById<TextView>(R.id.sessionExpiredTextView5).setTextColor(Color.parseColor(assets.mobileColors?.sessionExpiredDialog?.description)) }
        assets.mobileColors?.sessionExpiredDialog?.title?.let { view.findViewById<TextView>(R.id.sessionExpiredTextView3).setTextColor(Color.parseColor(assets.mobileColors?.sessionExpiredDialog?.title)) }
        assets.mobileColors?.sessionExpiredDialog?.topBar?.let { view.findViewById<ConstraintLayout>(R.id.sessionExpiredRelativeLayout).background = setHeaderAssets(assets.mobileColors?.sessionExpiredDialog?.topBar) }
    }

    internal fun loadDefaultSessionExpiredAssetsAndColors(view: View) {
        // A null clientApiKey never matches, so it falls through to the generic defaults.
        if (clientApiKey.equals(ApiKey.ClientApiKey.value)) {
            imageLoading("logo_of", view.findViewById(R.id.sessionExpiredImageView2))
            view.findViewById<ConstraintLayout>(R.id.sessionExpiredRelativeLayout).background = setHeaderAssets("#000000")
            view.findViewById<ConstraintLayout>(R.id.sessionExpiredLayout).background = setDialogLayoutAssets("#ffffff")
            view.findViewById<TextView>(R.id.sessionExpiredTextView3).setTextColor(Color.parseColor("#FF7900"))
            view.findViewById<TextView>(R.id.sessionExpiredTextView5).setTextColor(Color.parseColor("#000000"))
        } else {
            view.findViewById<ConstraintLayout>(R.id.sessionExpiredRelativeLayout).background = setHeaderAssets("#282F39")
            view.findViewById<ConstraintLayout>(R.id.sessionExpiredLayout).background = setDialogLayoutAssets("#ffffff")
        }
    }

    /**
     * The open alert and the waiting fragment are removed first, so the connection dialog does not
     * stack on top of them.
     */
    internal fun addInternetConnectionFragment() {
        GarreRa.checkAlertAndDismiss()
        GarreRa.removeWaitingForAgentFragment()
        val context = this.context
        val runnable = AddInternetConnectionFragmentCallback
        // Nothing is scheduled when the context was never set or has been collected. Anko posts
        // the callback to the main thread.
        context?.get()?.runOnUiThread(runnable)
    }

    /**
     * This is a stateless singleton, so it holds no reference to the context it runs with.
     */
    private object AddInternetConnectionFragmentCallback : (Context) -> Unit {
        override fun invoke(uiContext: Context) {
            try {
                // This reads the weak reference again when it runs. A cleared reference, a context
                // that is not an AppCompatActivity, or a refused show() is caught and logged, so
                // the dialog is just not shown.
                InternetConnectionFragment().show(((context!!.get() as AppCompatActivity).supportFragmentManager), TAG)
            } catch (e: Exception) {
                Log.e(TAG, "exception: $e")
            }
        }
    }

    internal fun setBrandingInternetConnection(assets: Assets, view: View) {
        // Only mobileAssets is checked here, so when it is null every colour below is skipped as
        // well, even if mobileColors is present.
        if (assets.mobileAssets != null) {
            assets.mobileAssets?.internetConnectionDialog?.logo?.let { imageLoading(assets.mobileAssets?.internetConnectionDialog?.logo as String, view.findViewById(R.id.internetConnectionImageView2)) }
            assets.mobileAssets?.internetConnectionDialog?.mainImage?.let { imageLoading(assets.mobileAssets?.internetConnectionDialog?.mainImage as String, view.findViewById(R.id.internetConnectionImageView3)) }
            assets.mobileColors?.internetConnectionDialog?.background?.let { view.findViewById<ConstraintLayout>(R.id.internetConnectionLayout).background = setDialogLayoutAssets(assets.mobileColors?.internetConnectionDialog?.background) }
            assets.mobileColors?.internetConnectionDialog?.cancelButtonText?.let { view.findViewById<Button>(R.id.cancelInternetFragmentButton).setTextColor(Color.parseColor(assets.mobileColors?.internetConnectionDialog?.cancelButtonText)) }
            assets.mobileColors?.internetConnectionDialog?.description?.let { view.findViewById<TextView>(R.id.internet_connection_sub_title).setTextColor(Color.parseColor(assets.mobileColors?.internetConnectionDialog?.description)) }
            assets.mobileColors?.internetConnectionDialog?.title?.let { view.findViewById<TextView>(R.id.internet_connection_title).setTextColor(Color.parseColor(assets.mobileColors?.internetConnectionDialog?.title)) }
            assets.mobileColors?.internetConnectionDialog?.topBar?.let { view.findViewById<ConstraintLayout>(R.id.internetConnectionRelativeLayout).background = setHeaderAssets(assets.mobileColors?.internetConnectionDialog?.topBar) }
            assets.mobileColors?.internetConnectionDialog?.retryButton?.let {
                assets.mobileColors?.internetConnectionDialog?.retryButton?.text?.let { view.findViewById<Button>(R.id.internet_connection_retry_button).setTextColor(Color.parseColor(assets.mobileColors?.internetConnectionDialog?.retryButton?.text)) }
                // The retry button background is replaced only when both border and background are
                // given. Its height is null before the button has been laid out.
                assets.mobileColors?.internetConnectionDialog?.retryButton?.border?.let { border ->
                    assets.mobileColors?.internetConnectionDialog?.retryButton?.background?.let { background ->
                        view.findViewById<Button>(R.id.internet_connection_retry_button).background = setButtonAssets(border, background, view.findViewById<Button>(R.id.internet_connection_retry_button).layout?.height)
                    }
                }
            }
        }
    }

    internal fun loadDefaultNoInternetConnectionAssetsAndColors(view: View) {
        val replaceColor: String
        if (clientApiKey.equals(ApiKey.ClientApiKey.value)) {
            imageLoading("logo_of", view.findViewById(R.id.internetConnectionImageView2))
            view.findViewById<ConstraintLayout>(R.id.internetConnectionRelativeLayout).background = setHeaderAssets("#000000")
            view.findViewById<ConstraintLayout>(R.id.internetConnectionLayout).background = setDialogLayoutAssets("#ffffff")
            replaceColor = "#FF7900"
        } else {
            view.findViewById<ConstraintLayout>(R.id.internetConnectionRelativeLayout).background = setHeaderAssets("#282F39")
            view.findViewById<ConstraintLayout>(R.id.internetConnectionLayout).background = setDialogLayoutAssets("#ffffff")
            replaceColor = "#1E99FD"
        }

        // The default retry button uses one colour for both border and fill, so it appears solid.
        view.findViewById<Button>(R.id.internet_connection_retry_button).background = setButtonAssets(replaceColor, replaceColor, view.findViewById<Button>(R.id.internet_connection_retry_button).layout?.height)
    }
}
