/*
 * Base class for the pages of DataTrafficActivity that share a download/upload toggle. onAttach
 * keeps a reference to the host activity and onDetach clears it. onViewCreated reads the host's
 * current direction and wires the two toggle views so that each tap updates the selection, tells
 * the host which direction to show, and sends a tracking event. Subclasses supply refresh(), which
 * runs on every resume.
 */
package com.orange.mylivebox.fr.gui.traffic.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.traffic.DataTrafficActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage

abstract class AbstractTrafficPageFragment : AbstractToothpickFragment() {

    /**
     * Set only while the fragment is attached. Every use is null-safe, so clicks after detach do
     * nothing.
     */
    var dataTrafficActivity: DataTrafficActivity? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no host, download is selected by default.
        val displayUpload = dataTrafficActivity?.displayUploadData ?: false

        requireView().findViewById<TextView>(R.id.data_traffic_display_download)?.isSelected = !displayUpload
        requireView().findViewById<TextView>(R.id.data_traffic_display_upload)?.isSelected = displayUpload

        // The two click handlers mirror each other: each selects its own view, deselects the
        // other, and calls displayData with false for download or true for upload.
        requireView().findViewById<TextView>(R.id.data_traffic_display_download)?.setOnClickListener {
            requireView().findViewById<TextView>(R.id.data_traffic_display_download)?.isSelected = true
            requireView().findViewById<TextView>(R.id.data_traffic_display_upload)?.isSelected = false
            dataTrafficActivity?.displayData(false)
            dataTrafficActivity?.mTrackingManager?.track(TrackingPage.DEVICE_DETAILS_TEC_DOWNLOAD)
        }
        requireView().findViewById<TextView>(R.id.data_traffic_display_upload)?.setOnClickListener {
            requireView().findViewById<TextView>(R.id.data_traffic_display_download)?.isSelected = false
            requireView().findViewById<TextView>(R.id.data_traffic_display_upload)?.isSelected = true
            dataTrafficActivity?.displayData(true)
            dataTrafficActivity?.mTrackingManager?.track(TrackingPage.DEVICE_DETAILS_TEC_UPLOAD)
        }

    }

    /**
     * Called from onResume, so implementations must be safe to run many times.
     */
    abstract fun refresh()

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not a DataTrafficActivity, so these pages can only be
        // attached to that activity.
        dataTrafficActivity = context as DataTrafficActivity?
    }

    override fun onDetach() {
        super.onDetach()
        dataTrafficActivity = null
    }
}
