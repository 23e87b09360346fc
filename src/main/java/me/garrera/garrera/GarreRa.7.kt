package me.garrera.garrera

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import com.airbnb.lottie.LottieAnimationView
import com.squareup.picasso.Picasso
import java.lang.ref.WeakReference
import me.garrera.garrera.model.Assets
import me.garrera.garrera.utils.ApiKey

object GarreRa {

    internal lateinit var alert: Dialog

    /**
     * Held weakly so this singleton never keeps a finished activity alive. If it has been
     * collected, the UI calls do nothing.
     */
    private var currentActivity: WeakReference<Activity>? = null

    internal var isWaitingForAgent: Boolean = false

    internal val TAG = GarreRa::class.java.name

    internal fun addConnectingFragment(apiKey: String) {
        // alert is lateinit, so it is checked before reading isShowing, which would otherwise
        // throw. A dialog that is already showing is left as is, not stacked again.
        if (::alert.isInitialized && alert.isShowing) return
        currentActivity?.get()?.let {
            val layoutInflater = it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = layoutInflater.inflate(R.layout.connecting_fragment, null)

            // The client key gets its own images, spinner and black header. Every other key gets
            // the default branding.
            if (apiKey == ApiKey.ClientApiKey.value) {
                val image: ImageView = view.findViewById(R.id.connectingFragmentImageView3)
                imageLoading("loading_transparent_image_of", image)

                val image2: ImageView = view.findViewById(R.id.connectingFragmentImageView2)
                imageLoading("logo_of", image2)

                view.findViewById<LottieAnimationView>(R.id.connectingFragmentAnimationLoader)
                    .setAnimation("loading_orange.json")
                view.findViewById<ConstraintLayout>(R.id.connectingFragmentLayout)
                    .background = setDialogLayoutAssets("#ffffff")
                view.findViewById<ConstraintLayout>(R.id.connectingFragmentRelativeLayout)
                    .background = setHeaderAssets("#000000")
            } else {
                val image: ImageView = view.findViewById(R.id.connectingFragmentImageView2)
                imageLoading("garrera", image)

                val image2: ImageView = view.findViewById(R.id.connectingFragmentImageView3)
                imageLoading("robot", image2)

                view.findViewById<LottieAnimationView>(R.id.connectingFragmentAnimationLoader)
                    .setAnimation("loading.json")
                view.findViewById<ConstraintLayout>(R.id.connectingFragmentLayout)
                    .background = setDialogLayoutAssets("#ffffff")
                view.findViewById<ConstraintLayout>(R.id.connectingFragmentRelativeLayout)
                    .background = setHeaderAssets("#282F39")
            }

            presentDialog(view)

            try {
                // Showing a dialog can throw when the activity's window is gone, for example while
                // the activity is finishing. The exception is logged rather than propagated.
                alert.show()
            } catch (e: Exception) {
                Log.d(TAG, e.message)
            }
        }
    }

    internal fun addWaitingForAgentFragment() {
        checkAlertAndDismiss()

        // This flag is set before the transaction is posted. removeWaitingForAgentFragment relies
        // on it and skips all work while it is false.
        isWaitingForAgent = true
        currentActivity?.get()?.let { waitingForAgentActivity ->
            if (waitingForAgentActivity is AppCompatActivity) {
                // Fragment transactions are posted to the UI thread; non-AppCompat activities get
                // no fragment.
                waitingForAgentActivity.runOnUiThread {
                    waitingForAgentActivity.supportFragmentManager.beginTransaction()
                        .add(WaitingForAgentFragment(), WaitingForAgentFragment.TAG)
                        .commit()
                }
            }
        }
    }

    internal fun setBrandingWaitingForAgentFragment(assets: Assets, view: View) {
        // Each branding value is applied only when present; absent values keep the layout's
        // defaults. Colour values must be valid parseColor strings, or they throw.
        assets.mobileAssets?.waitingForAgentDialog?.logo?.let {
            val image: ImageView = view.findViewById(R.id.waitingForAgentImageView2)
            imageLoading(assets.mobileAssets?.waitingForAgentDialog?.logo as String, image)
        }

        assets.mobileAssets?.waitingForAgentDialog?.mainImage?.let {
            val image: ImageView = view.findViewById(R.id.waitingForAgentImageView3)
            imageLoading(assets.mobileAssets?.waitingForAgentDialog?.mainImage as String, image)
        }

        assets.mobileAssets?.waitingForAgentDialog?.spinner?.let {
            val spinner = view.findViewById<LottieAnimationView>(R.id.waitingForAgentAnimationLoader)
            spinner.setAnimation(assets.mobileAssets?.waitingForAgentDialog?.spinner)
        }

        assets.mobileColors?.waitingForAgentDialog?.background?.let {
            val layout = view.findViewById<ConstraintLayout>(R.id.waitingForAgentLayout)
            layout.background = setDialogLayoutAssets(assets.mobileColors?.waitingForAgentDialog?.background)
        }

        assets.mobileColors?.waitingForAgentDialog?.cancelButtonText?.let {
            view.findViewById<Button>(R.id.waitingForAgentCancelButton)
                .setTextColor(Color.parseColor(assets.mobileColors?.waitingForAgentDialog?.cancelButtonText))
        }

        assets.mobileColors?.waitingForAgentDialog?.description?.let {
            view.findViewById<TextView>(R.id.waitingForAgentTextView3)
                .setTextColor(Color.parseColor(assets.mobileColors?.waitingForAgentDialog?.description))
        }

        assets.mobileColors?.waitingForAgentDialog?.title?.let {
            view.findViewById<TextView>(R.id.waitingForAgentTextView5)
                .setTextColor(Color.parseColor(assets.mobileColors?.waitingForAgentDialog?.title))
        }

        assets.mobileColors?.waitingForAgentDialog?.topBar?.let {
            val layout = view.findViewById<ConstraintLayout>(R.id.waitingForAgentRelativeLayout)
            layout.background = setHeaderAssets(assets.mobileColors?.waitingForAgentDialog?.topBar)
        }
    }

    internal fun imageLoading(imagePath: String, view: ImageView) {
        // A value containing "/" is loaded as a URL or path. Any other value is a local drawable
        // name, and an unknown name leaves the view unchanged.
        if (imagePath.contains("/")) {
            val picasso: Picasso = Picasso.get()
            picasso.load(imagePath).into(view)
        } else {
            getImageIdByImageResource(imagePath)?.let {
                val picasso: Picasso = Picasso.get()
                picasso.load(it).into(view)
            }
        }
    }

    private fun setButtonAssets(
        borderColor: String?,
        background: String?,
        height: Int?
    ): GradientDrawable {
        val gd = GradientDrawable()
        gd.shape = GradientDrawable.RECTANGLE
        gd.cornerRadius = 80f
        // A known height gives a pill shape with radius height / 2, so 48 gives 24. Integer
        // division truncates, so 49 also gives 24. Without a height, the radius stays 80.
        height?.let { gd.cornerRadius = (it / 2).toFloat() }
        // Both colour strings must parse; Color.parseColor throws on a malformed value.
        gd.setColor(Color.parseColor(background))
        gd.setStroke(2, Color.parseColor(borderColor))
        return gd
    }

    private fun setScreenShareAssets(background: String?): GradientDrawable {
        val gd = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Values are (x, y) radius pairs for top-left, top-right, bottom-right and
            // bottom-left. Here the top is square and the bottom is rounded by 10.
            cornerRadii = floatArrayOf(
                0f,
                0f,
                0f,
                0f,
                10f,
                10f,
                10f,
                10f
            )
        }
        gd.setColor(Color.parseColor(background))
        return gd
    }

    internal fun setDialogAssets(): GradientDrawable {
        val gd = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = floatArrayOf(
                30f,
                30f,
                30f,
                30f,
                30f,
                30f,
                30f,
                30f
            )
        }
        // Transparent fill, so only the inner layout background, which has the same 30 radius, is
        // visible.
        gd.setColor(Color.TRANSPARENT)
        return gd
    }

    private fun setDialogLayoutAssets(background: String?): GradientDrawable {
        val gd = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = floatArrayOf(
                30f,
                30f,
                30f,
                30f,
                30f,
                30f,
                30f,
                30f
            )
        }
        gd.setColor(Color.parseColor(background))
        return gd
    }

    private fun setHeaderAssets(background: String?): GradientDrawable {
        val gd = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Only the top corners are rounded by 30, matching the dialog layout radius, so the
            // header follows the dialog's top edge.
            cornerRadii = floatArrayOf(
                30f,
                30f,
                30f,
                30f,
                0f,
                0f,
                0f,
                0f
            )
        }
        gd.setColor(Color.parseColor(background))
        return gd
    }

    /**
     * Maps a local image name to a drawable id, returning null for unknown names.
     */
    private fun getImageIdByImageResource(imagePath: String): Int? {
        return when (imagePath) {
            "loading_transparent_image_of" -> R.drawable.loading_transparent_image_of
            "garrera" -> R.drawable.ic_logo
            "robot" -> R.drawable.ic_robot
            "session_expired_image_of" -> R.drawable.session_expired_image_of
            "customer_application_icon_of" -> R.drawable.customer_application_icon_of
            "allow_app_sharing_of" -> R.drawable.allow_app_sharing_of
            "internetConnection" -> R.drawable.ic_internet_connection
            "sessionExp" -> R.drawable.ic_session_exp
            "allowApplicationSharing" -> R.drawable.ic_allow_app_screen_share
            "allowScreenShare" -> R.drawable.ic_allow_screen_share
            "endSession" -> R.drawable.ic_exit
            "cursor" -> R.drawable.ic_pointer_icon
            "logo_of" -> R.drawable.logo_of
            "cursor_of" -> R.drawable.cursor_of
            else -> null
        }
    }

    private fun removeWaitingForAgentFragment() {
        // The flag is cleared only once the tagged fragment is found and removed. If no fragment
        // is found, the flag stays true and the uncommitted transaction is dropped.
        if (isWaitingForAgent) {
            currentActivity?.get()?.let {
                it.runOnUiThread {
                    val transaction: FragmentTransaction? =
                        (currentActivity?.get() as? AppCompatActivity)?.supportFragmentManager?.beginTransaction()
                    (currentActivity?.get() as? AppCompatActivity)?.supportFragmentManager?.findFragmentByTag(
                        WaitingForAgentFragment.TAG
                    )?.let { dialog ->
                        if (transaction != null) {
                            transaction.remove(dialog)
                            transaction.commit()
                            isWaitingForAgent = false
                        }
                    }
                }
            }
        }
    }

    internal fun removeConnectingFragment() {
        currentActivity?.get()?.let {
            it.runOnUiThread {
                checkAlertAndDismiss()
            }
        }
    }

    internal fun addSessionExpiredFragment() {
        checkAlertAndDismiss()
        // The connecting dialog and the waiting fragment are removed before the expired fragment
        // is added. Both steps go through runOnUiThread, so the removal always runs before the
        // add.
        removeWaitingForAgentFragment()

        currentActivity?.get()?.let { sessionExpiredActivity ->
            if (sessionExpiredActivity is AppCompatActivity) {
                sessionExpiredActivity.runOnUiThread {
                    sessionExpiredActivity.supportFragmentManager.beginTransaction()
                        .add(SessionExpiredFragment(), SessionExpiredFragment.TAG)
                        .commit()
                }
            }
        }
    }

}
