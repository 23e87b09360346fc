/*
 * Renders the current-traffic page. On each refresh it reads the first entry of the host
 * activity's device history and of its internet history, and pushes a percent and byte value into
 * two TrafficDataView gauges, the green one and the blue one. The activity's upload/download
 * choice decides which direction's fields are read and which toggle view is selected. Its
 * device-type flags decide whether the green gauge is shown and how both gauges are titled. A
 * maximum-speed label appears only when a positive maximum is found, and every activity read uses
 * safe calls, so a null activity gives placeholder values.
 */
package com.orange.mylivebox.fr.gui.traffic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.orange.grd.devicedetection.traffic.TrafficData
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.traffic.DataTrafficActivity
import com.orange.mylivebox.fr.gui.traffic.view.TrafficDataView
import com.orange.tools.logger.Logger

class CurrentTrafficPageFragment : AbstractTrafficPageFragment() {

    companion object {
        /**
         * Tag for the warning logged when the maximum label cannot be formatted for lack of a
         * context.
         */
        private val LOG_TAG = CurrentTrafficPageFragment::class.java.name
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.data_traffic_sublayout_current, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs here rather than in onCreateView because requireView() only succeeds once the
        // view has been returned and attached to the fragment.
        dataTrafficActivity?.initHelpViews(requireView().findViewById(R.id.data_traffic_help_title))
    }

    /**
     * The gauges are redrawn first; the refresh-rate text is then formatted with the fixed
     * argument 30, not a value read from the activity.
     */
    override fun refresh() {
        displayDevicesData()
        requireView().findViewById<TextView>(R.id.data_traffic_sublayout_current_refreshrate)
            ?.run { text = getString(R.string.data_traffic__refresh_rate, 30) }
    }

    private fun displayDevicesData() {
        // A null activity counts as download mode.
        val displayUpload: Boolean = dataTrafficActivity?.displayUploadData ?: false

        // Exactly one of the two toggle views is selected, mirroring displayUpload.
        requireView().findViewById<TextView>(R.id.data_traffic_display_download)?.apply {
            isSelected = !displayUpload
        }
        requireView().findViewById<TextView>(R.id.data_traffic_display_upload)?.apply {
            isSelected = displayUpload
        }

        // Only index 0 of each history is shown; getOrNull turns an empty or null list into null,
        // which later becomes the -1 percent placeholder.
        val firstDeviceTraffic: TrafficData? =
            dataTrafficActivity?.currentTrafficDataHistory?.getOrNull(0)
        val firstInternetTraffic: TrafficData? =
            dataTrafficActivity?.internetTrafficDataHistory?.getOrNull(0)

        // In the Livebox case the green device gauge is hidden and the blue gauge carries the
        // device name; otherwise green shows the device and blue the overall stream.
        if (dataTrafficActivity?.isLivebox == true) {
            requireView().findViewById<TextView>(R.id.data_traffic_sublayout_current_green_title)?.apply {
                visibility = View.GONE
            }
            requireView().findViewById<TrafficDataView>(R.id.data_traffic_sublayout_current_green)?.apply {
                visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.data_traffic_sublayout_current_blue_title)?.apply {
                text = dataTrafficActivity?.deviceName.orEmpty()
            }
        } else {
            requireView().findViewById<TextView>(R.id.data_traffic_sublayout_current_green_title)?.apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.data_traffic_sublayout_current_green_title)?.apply {
                // Title precedence is isHnid first, then isStb, then the plain device name; a null
                // activity or name gives an empty string.
                text = when {
                    dataTrafficActivity?.isHnid == true -> getString(
                        R.string.data_traffic__stream__hnid_title,
                        dataTrafficActivity?.deviceName.orEmpty()
                    )
                    dataTrafficActivity?.isStb == true -> getString(R.string.data_traffic__stream__stb_title)
                    else -> dataTrafficActivity?.deviceName.orEmpty()
                }
            }
            requireView().findViewById<TrafficDataView>(R.id.data_traffic_sublayout_current_green)?.apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.data_traffic_sublayout_current_blue_title)?.apply {
                text = getString(R.string.data_traffic__stream__all_title)
            }
        }

        if (displayUpload) {
            requireView().findViewById<TextView>(R.id.data_traffic_sublayout_current_title)
                ?.apply { text = getString(R.string.data_traffic__upload_title) }

            // devicePercent is assigned in every branch of the when below, so the val is
            // definitely initialised before use.
            val devicePercent: Float
            val deviceByte: Long =
                when (firstDeviceTraffic) {
                    // With no sample the gauge gets -1 percent and 0 bytes; a sample on a
                    // disconnected device gets 0 percent and 0 bytes. So -1 marks missing data and
                    // 0 marks disconnection.
                    null -> {
                        devicePercent = -1f
                        0
                    }
                    else -> {
                        if (dataTrafficActivity?.isConnected == true) {
                            devicePercent = firstDeviceTraffic.upPercent
                            firstDeviceTraffic.upBytes
                        } else {
                            devicePercent = 0f
                            0
                        }
                    }
                }
            requireView().findViewById<TrafficDataView>(R.id.data_traffic_sublayout_current_green)
                ?.setData(devicePercent, deviceByte.toInt())

            // The internet gauge ignores isConnected and falls back to -1 percent only when there
            // is no sample.
            val internetPercent =
                if (firstInternetTraffic != null) firstInternetTraffic.upPercent else -1f
            val internetBytes =
                if (firstInternetTraffic != null) firstInternetTraffic.upBytes.toInt() else 0

            requireView().findViewById<TrafficDataView>(R.id.data_traffic_sublayout_current_blue)
                ?.setData(internetPercent, internetBytes)

            // The device maximum wins. For example, a null device upMax with an internet upMax of
            // 1000 gives 1000, and both null gives 0, which hides the label.
            val max = firstDeviceTraffic?.upMax
                ?: firstInternetTraffic?.upMax
            updateMaxLabel(max ?: 0, R.string.data_traffic__stream__maxvalue_up)
        } else {
            requireView().findViewById<TextView>(R.id.data_traffic_sublayout_current_title)
                ?.apply { text = getString(R.string.data_traffic__download_title) }

            // Same logic as the upload branch, reading the down* fields instead.
            val devicePercent: Float
            val deviceByte: Long =
                when (firstDeviceTraffic) {
                    null -> {
                        devicePercent = -1f
                        0
                    }
                    else -> {
                        if (dataTrafficActivity?.isConnected == true) {
                            devicePercent = firstDeviceTraffic.downPercent
                            firstDeviceTraffic.downBytes
                        } else {
                            devicePercent = 0f
                            0
                        }
                    }
                }
            requireView().findViewById<TrafficDataView>(R.id.data_traffic_sublayout_current_green)
                ?.setData(devicePercent, deviceByte.toInt())

            val internetPercent =
                if (firstInternetTraffic != null) firstInternetTraffic.downPercent else -1f
            val internetBytes =
                if (firstInternetTraffic != null) firstInternetTraffic.downBytes.toInt() else 0
            requireView().findViewById<TrafficDataView>(R.id.data_traffic_sublayout_current_blue)
                ?.setData(internetPercent, internetBytes)

            val max = firstDeviceTraffic?.downMax
                ?: firstInternetTraffic?.downMax
            updateMaxLabel(max ?: 0, R.string.data_traffic__stream__maxvalue_down)
        }
    }

    /**
     * A positive max shows the label with the formatted speed; zero or a negative value hides it.
     */
    private fun updateMaxLabel(max: Long, stringId: Int) {
        if (max > 0) {
            requireView().findViewById<TextView>(R.id.data_traffic_max_value)?.apply {
                visibility = View.VISIBLE
            }
            // requireContext, and getString too, throw IllegalStateException when the fragment is
            // detached; the label then stays visible with its previous text and only a warning is
            // logged.
            try {
                requireView().findViewById<TextView>(R.id.data_traffic_max_value)?.apply {
                    text = getString(stringId, VariousFormatter.formatSpeed(requireContext(), max))
                }
            } catch (e: IllegalStateException) {
                Logger.w(LOG_TAG, "No Context", e)
            }
        } else {
            requireView().findViewById<TextView>(R.id.data_traffic_max_value)?.apply {
                visibility = View.GONE
            }
        }
    }
}
