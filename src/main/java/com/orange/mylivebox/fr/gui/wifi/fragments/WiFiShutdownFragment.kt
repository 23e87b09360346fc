/*
 * Chooses the picture and message on the Wi-Fi shutdown screen by the connected Livebox's form
 * factor. The parent fragment calls updatePicture from onViewCreated, so the layout already exists
 * when requireView is used. Mib4 and Lb5 get their own drawable and label here, and every other
 * form factor goes to the parent's updatePictureCommon.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.utils.setBoldOrangeText

/**
 * This class represents the default fragment to switch off the Wi-Fi.
 */

class WiFiShutdownFragment : AbstractWiFiShutdownFragment() {

    /**
     * Runs only after the view is created, since requireView() would throw before then.
     */
    override fun updatePicture() {
        // Picture & message
        val livebox = mConnectivityInstance.livebox
        // With no connected Livebox this is FORMFACTOR_UNKNOWN, which falls through to the else
        // branch.
        val formFactor = livebox?.formFactor ?: LiveboxFormFactor.FORMFACTOR_UNKNOWN
        when (formFactor) {
            // now deal specifically with the Mib4
            LiveboxFormFactor.FORMFACTOR_MIB4 -> {
                val messageLabelId = R.string.wifi_shutdown__message_mib4__label
                // picture
                var view: View? = requireView().findViewById(R.id.wifi_shutdown__picture)
                // The safe call skips the update when the picture id is not found in the layout.
                view?.apply {
                    (this as ImageView).setImageResource(R.drawable.wifi_shutdown_mib4)
                }
                // the message is only updated when a context is available
                if (context != null) {
                    // message
                    view = requireView().findViewById(R.id.wifi_shutdown__message)
                    view?.apply {
                        (this as TextView).setBoldOrangeText(messageLabelId)
                    }
                }
            }
            // now deal specifically with the Lb5: its picture is made of layered drawables
            LiveboxFormFactor.FORMFACTOR_LB5 -> {
                val messageLabelId = R.string.wifi_shutdown__message_lb5__label
                // picture
                val context = context
                // Unlike the Mib4 branch, a missing context here skips both the picture and the
                // message, because building the drawables needs it.
                if (context != null) {
                    // LayerDrawable paints its layers in array order, so the arrow drawable is
                    // drawn over the first one.
                    val drawables: Array<Drawable?> =
                        arrayOf(ContextCompat.getDrawable(context, R.drawable.p27_05), ContextCompat.getDrawable(context, R.drawable.p27_01_arrow2))
                    var view: View? = requireView().findViewById(R.id.wifi_shutdown__picture)
                    view?.apply {
                        (this as ImageView).setImageDrawable(LayerDrawable(drawables))
                    }
                    // message
                    view = requireView().findViewById(R.id.wifi_shutdown__message)
                    view?.apply {
                        (this as TextView).setBoldOrangeText(messageLabelId)
                    }
                }
            }
            else -> {
                // picture and message
                // default case
                updatePictureCommon()
            }
        }
    }


}
