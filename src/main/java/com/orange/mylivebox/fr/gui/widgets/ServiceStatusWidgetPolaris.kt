/*
 * Displays one box service row with a status icon, a label and an accessibility description, and
 * reports the status to tracking. Child views are looked up by the tags "service_item_image",
 * "service_image" and "service_item_text", so the inflated layout must carry those tags. setStatus
 * first sends the tracking property, then updates visibility and the icon, and finally rebuilds
 * the content description. refreshLabel picks the label text from the widget's own view id.
 */
package com.orange.mylivebox.fr.gui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.orange.grd.servicestatusaggregator.GrdServiceStatus
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.tools.logger.Logger
import javax.inject.Inject
import toothpick.Toothpick

class ServiceStatusWidgetPolaris : RelativeLayout {
    /**
     * Injected from the context's Toothpick scopes in each constructor, so it is set before any
     * method here can use it.
     */
    @Inject
    lateinit var mTrackingManager: ITrackingManager

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        Toothpick.inject(this, Toothpick.openScopes(context))
    }


    constructor(context: Context) : super(context) {
        Toothpick.inject(this, Toothpick.openScopes(context))
    }

    /**
     * A null status keeps the widget visible and leaves the icon untouched, but still tracks
     * UNKNOWN and updates the description.
     */
    fun setStatus(serviceStatus: GrdServiceStatus?) {
        Logger.d(LOG_TAG, "entering")

        setUserProperty(serviceStatus)

        // A not-subscribed service hides the whole row, yet its description is still set below.
        if (serviceStatus == GrdServiceStatus.NOTSUBSCRIBED) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            val image = findViewWithTag<ImageView>("service_item_image")
            val serviceImage = findViewWithTag<ImageView>("service_image")

            if (image != null && serviceStatus != null) {
                when (serviceStatus) {
                    GrdServiceStatus.AVAILABLE -> {
                        image.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.ic_service_ok))
                        image.visibility = VISIBLE
                        serviceImage?.isEnabled = true
                    }
                    GrdServiceStatus.UNAVAILABLE -> {
                        image.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.ic_service_ko))
                        image.visibility = VISIBLE
                        serviceImage?.isEnabled = true
                    }
                    GrdServiceStatus.RESTRICTED -> {
                        image.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.ic_alert_warning))
                        image.visibility = VISIBLE
                        serviceImage?.isEnabled = true
                    }
                    // This is the only branch that disables the service image.
                    GrdServiceStatus.DISABLED -> {
                        image.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.ic_info))
                        image.visibility = VISIBLE
                        serviceImage?.isEnabled = false
                    }

                    else -> {
                        // Any other status, such as UNKNOWN, hides the icon while keeping its
                        // space in the layout.
                        image.visibility = INVISIBLE
                        serviceImage?.isEnabled = true
                    }
                }
                // The enum ordinal is also passed as the drawable level; this only changes the
                // picture if the drawable reacts to levels.
                image.setImageLevel(serviceStatus.ordinal)
            }
        }
        setContentDescription(getDescription(serviceStatus))
    }

    /**
     * The description reads as the generic service prefix, then the current label text, then the
     * status string. A null status or a missing label leaves an empty part between the spaces. The
     * result is never null despite the nullable type.
     */
    private fun getDescription(serviceStatus: GrdServiceStatus?): String? {
        var status = ""
        serviceStatus?.let {
            status = when (it) {
                GrdServiceStatus.AVAILABLE -> resources.getString(R.string.accessibility_service_available)
                GrdServiceStatus.UNAVAILABLE -> resources.getString(R.string.accessibility_service_notavailable)
                GrdServiceStatus.NOTSUBSCRIBED -> resources.getString(R.string.accessibility_service_notsubscribed)
                GrdServiceStatus.RESTRICTED -> resources.getString(R.string.accessibility_service_restricted)
                GrdServiceStatus.DISABLED -> resources.getString(R.string.accessibility_service_disabled)
                else -> resources.getString(R.string.accessibility_service_unknown)
            }
        }
        val view = findViewWithTag<TextView>("service_item_text")
        var serviceName = ""
        view?.let { serviceName = view.text.toString() }
        return String.format("%s %s %s", resources.getString(R.string.accessibility_service), serviceName, status)
    }

    /**
     * Ids other than these four leave the label text as it is.
     */
    fun refreshLabel() {
        val view = findViewWithTag<TextView>("service_item_text")
        if (view != null) {
            when (id) {
                R.id.status_internet -> view.setText(R.string.services__internet__label)
                R.id.status_tv -> view.setText(R.string.services__tv__label)
                R.id.status_voip -> view.setText(R.string.services__voip__label)
                R.id.status_wifi -> view.setText(R.string.services__wifi__label)
            }
        }
    }

    /**
     * Only the internet, TV and VoIP rows are tracked; Wi-Fi and other ids send nothing. The label
     * view must be present even though its text is not used. A null status is reported as UNKNOWN.
     */
    private fun setUserProperty(serviceStatus: GrdServiceStatus?) {
        val view = findViewWithTag<TextView>("service_item_text")
        if (view != null) {
            var param: String? = null
            when (id) {
                R.id.status_internet -> param = "nominal_service_internet"
                R.id.status_tv -> param = "nominal_service_tv"
                R.id.status_voip -> param = "nominal_service_voip"
            }
            if (param != null) {
                if (serviceStatus != null) {
                    mTrackingManager.setUserProperty(param, serviceStatus.toString())
                    Logger.d(LOG_TAG, "Tracking : param = $param value = $serviceStatus")
                } else {
                    mTrackingManager.setUserProperty(param, GrdServiceStatus.UNKNOWN.toString())
                    Logger.d(LOG_TAG, "Tracking : param = $param value = " + GrdServiceStatus.UNKNOWN.toString())
                }
            }
        }
    }

    companion object {
        private val LOG_TAG = ServiceStatusWidgetPolaris::class.java.name
    }
}
