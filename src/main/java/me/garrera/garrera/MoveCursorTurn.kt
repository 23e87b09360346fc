/*
 * Places the shared cursor ImageView from TurnManager over the current activity during a TURN
 * meeting. Each call loads branding through aContext and stops if there is none. It then sets the
 * cursor image on the existing view: the branded cursor when present, else ic_pointer_icon. If the
 * view has no parent, a fresh one is added to the decor view. Finally the view is made 150 by 150
 * and placed at the dashboard's cursor coordinates. The invoke argument is not read.
 */
package me.garrera.garrera

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView

import me.garrera.garrera.MediaService.TURN.TurnManager

internal class MoveCursorTurn(private val aContext: Context) : (Context) -> Unit {
    override fun invoke(p: Context) {
        val brandingAssets = Storage.getBrandingAssets(aContext)
        if (brandingAssets != null) {
            // Runs only when TurnManager still holds a view, and updates its image even if it is
            // detached.
            TurnManager.instance.imageView?.get()?.let {
                if (brandingAssets.mobileAssets?.cursor != null) {
                    GarreRa.imageLoading(
                        brandingAssets.mobileAssets?.cursor as String,
                        it
                    )
                } else {
                    TurnManager.instance.imageView?.get()
                        ?.setImageResource(R.drawable.ic_pointer_icon)
                }
            }
            GarreRa.currentActivity?.get()?.let {
                // A new view is attached to the decor view only when the current one has no
                // parent, so repeated moves reuse one view. A view created here is given the
                // cursor image at once.
                if (TurnManager.instance.imageView?.get()?.parent == null) {
                    // The decor view is treated as a FrameLayout; if the cast fails, rootView is
                    // null and addView is skipped.
                    val rootView = it.window?.decorView as? FrameLayout
                    // Replaces the shared reference, so the next call finds this view attached and
                    // does not create another.
                    TurnManager.instance.setImageView(ImageView(it))
                    rootView?.addView(TurnManager.instance.imageView?.get())
                    TurnManager.instance.imageView?.get()?.let { view ->
                        if (brandingAssets.mobileAssets?.cursor != null) {
                            GarreRa.imageLoading(
                                brandingAssets.mobileAssets?.cursor as String,
                                view
                            )
                        } else {
                            view.setImageResource(R.drawable.ic_pointer_icon)
                        }
                    }
                }
                // These sizes take effect only on a view whose layout params were set by addView;
                // for an unattached view the params are null and the assignments are skipped.
                TurnManager.instance.imageView?.get()?.layoutParams?.width = 150
                TurnManager.instance.imageView?.get()?.layoutParams?.height = 150
                // The coordinates are only evaluated when the view exists, and then the !! throws
                // if the current meeting, its dashboard or the cursor position is null.
                TurnManager.instance.imageView?.get()?.x =
                    TurnManager.instance.currentMeeting?.dashboard?.cursorPosition?.x!!.toFloat()
                TurnManager.instance.imageView?.get()?.y =
                    TurnManager.instance.currentMeeting?.dashboard?.cursorPosition?.y!!.toFloat()
            }
        }
    }
}
