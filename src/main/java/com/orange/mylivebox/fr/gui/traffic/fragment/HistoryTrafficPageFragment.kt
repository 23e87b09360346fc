/*
 * Shows a history line chart that compares one device's traffic with overall internet traffic, for
 * upload or download as chosen by the host activity. onViewCreated sets the title and legend from
 * the activity's flags and styles the two data sets. Both refresh and animateChartLoading go
 * through displayDevicesData, which rebuilds the entries and passes them to the chart. The two
 * data sets are fields kept for the fragment's lifetime, and each draw replaces their values.
 * Until animateChartLoading sets displayChart, refresh only updates labels and draws nothing.
 */
package com.orange.mylivebox.fr.gui.traffic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.data.Entry
import com.orange.grd.devicedetection.traffic.TrafficData
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.traffic.DataTrafficActivity
import com.orange.mylivebox.fr.gui.traffic.view.TrafficLineChart
import com.orange.mylivebox.fr.gui.traffic.view.TrafficLineDataSet

import kotlin.math.max
import kotlin.math.min

class HistoryTrafficPageFragment : AbstractTrafficPageFragment()  {

    /**
     * Series for all internet traffic. It is styled once in initMpChart and refilled on every
     * draw.
     */
    private val allTrafficDataSet = TrafficLineDataSet(emptyList(), "All traffic")
    private val deviceTrafficDataSet = TrafficLineDataSet(emptyList(), "Device traffic")
    /**
     * Gate for drawing entries. Only animateChartLoading sets it, and nothing here clears it.
     */
    private var displayChart = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // With a null parent, the container's layout params are not applied to the inflated root.
        return inflater.inflate(R.layout.data_traffic_sublayout_history, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dataTrafficActivity?.initHelpViews(requireView().findViewById(R.id.data_traffic_help_title))

        if (dataTrafficActivity?.displayUploadData == true) {
            requireView().findViewById<TextView?>(R.id.data_traffic_sublayout_history_title)
                    ?.apply { setText(getString(R.string.data_traffic__history_upload_title)) }
        } else {
            requireView().findViewById<TextView?>(R.id.data_traffic_sublayout_history_title)
                    ?.apply { setText(getString(R.string.data_traffic__history_download_title)) }
        }

        // For a Livebox the device legend is hidden and the all-traffic label shows deviceName.
        // Otherwise both legends show, with a generic all-traffic label.
        if (dataTrafficActivity?.isLivebox == true) {
            requireView().findViewById<LinearLayout?>(R.id.data_traffic_sublayout_history_legend_device)
                    ?.apply { visibility = View.GONE }
            requireView().findViewById<TextView>(R.id.data_traffic_sublayout_history_all)
                    ?.apply { setText(dataTrafficActivity?.deviceName ?: "") }
        } else {
            requireView().findViewById<LinearLayout?>(R.id.data_traffic_sublayout_history_legend_device)
                    ?.apply { visibility = View.VISIBLE }
            requireView().findViewById<TextView>(R.id.data_traffic_sublayout_history_all)
                    ?.apply { setText(getString(R.string.data_traffic__stream__all_title)) }

        }

        initMpChart()
    }

    override fun refresh() {
        displayDevicesData()

        requireView().findViewById<TextView?>(R.id.data_traffic_sublayout_history_refreshrate)
                ?.apply { text = getString(R.string.data_traffic__refresh_rate, 30) }
    }

    fun animateChartLoading() {
        displayChart = true
        displayDevicesData()
    }

    /**
     * Syncs the upload/download toggles and labels with the activity's state. Once drawing is
     * enabled, it turns both histories into chart entries that share one time origin.
     */
    private fun displayDevicesData() {

        val displayUploadData = dataTrafficActivity?.displayUploadData ?: false
        requireView().findViewById<TextView>(R.id.data_traffic_display_download)
                ?.apply { isSelected = !displayUploadData }
        requireView().findViewById<TextView>(R.id.data_traffic_display_upload)
                ?.apply { isSelected = displayUploadData }
        val deviceDataHistory = dataTrafficActivity?.currentTrafficDataHistory
        val allDataHistory = dataTrafficActivity?.internetTrafficDataHistory


        // The device label is set only for non-Livebox devices. The HNID check comes before the
        // STB check, so a device matching both gets the HNID title.
        if (dataTrafficActivity?.isLivebox != true) {
            requireView().findViewById<TextView>(R.id.data_traffic_sublayout_history_device)
                    ?.apply {
                        text = if (dataTrafficActivity?.isHnid == true) {
                            getString(R.string.data_traffic__stream__hnid_title, dataTrafficActivity?.deviceName ?: "")
                        } else if (dataTrafficActivity?.isStb == true) {
                            getString(R.string.data_traffic__stream__stb_title)
                        } else {
                            dataTrafficActivity?.deviceName ?: ""
                        }
                    }
        }

        requireView().findViewById<TextView>(R.id.data_traffic_sublayout_history_title)
                ?.apply {
                    text = if (displayUploadData) {
                        getString(R.string.data_traffic__history_upload_title)
                    } else {
                        getString(R.string.data_traffic__history_download_title)
                    }
                }

        // a non-Livebox device with an empty history has nothing to draw
        if (!displayChart || (dataTrafficActivity?.isLivebox == false && deviceDataHistory?.isEmpty() == true))
            return

        // A null history becomes an empty list, so the steps below never see null.
        val deviceTrafficData = deviceDataHistory?.sortedBy { it.timestamp } ?: emptyList()
        val allTrafficData = adaptTrafficPeriod(deviceTrafficData, allDataHistory)
        var maxValue = 0
        // The time origin is the earlier of the two first samples. For example, a device starting
        // at 1000 and all traffic starting at 940 gives 940. All traffic can start earlier because
        // adaptTrafficPeriod may prepend a sample. If both lists are empty the origin is 0.
        var lowestTimeStamp: Long = if (deviceTrafficData.firstOrNull() != null  && allTrafficData.firstOrNull() != null) {
            min(deviceTrafficData.first().timestamp,allTrafficData.first().timestamp)
        } else
            deviceTrafficData.firstOrNull()?.timestamp ?:
                    allTrafficData.firstOrNull()?.timestamp ?: 0


        if (displayUploadData) {
            val deviceEntries = ArrayList<Entry>()
            deviceTrafficData.forEach {
                // x is the offset from the origin, and the raw timestamp is kept as the entry's
                // data. For example, timestamp 1030 with origin 940 gives x = 90.
                val ordinate = it.upBytes.toInt()
                deviceEntries.add(Entry((it.timestamp - lowestTimeStamp).toFloat(), ordinate.toFloat(), it.timestamp))
                // maxValue spans both series and is passed to the chart with them.
                maxValue = max(maxValue, ordinate)
            }
            deviceTrafficDataSet.setValues(deviceEntries)
            val allEntries = ArrayList<Entry>()
            allTrafficData.forEach {
                val ordinate = it.upBytes.toInt()
                allEntries.add(Entry((it.timestamp - lowestTimeStamp).toFloat(), ordinate.toFloat(), it.timestamp))
                maxValue = max(maxValue, ordinate)
            }
            allTrafficDataSet.setValues(allEntries)
        } else {
            val deviceEntries = ArrayList<Entry>()
            deviceTrafficData.forEach {
                val ordinate = it.downBytes.toInt()
                deviceEntries.add(Entry((it.timestamp - lowestTimeStamp).toFloat(), ordinate.toFloat(), it.timestamp))
                maxValue = max(maxValue, ordinate)
            }
            deviceTrafficDataSet.setValues(deviceEntries)
            val allEntries = ArrayList<Entry>()
            allTrafficData.forEach {
                val ordinate = it.downBytes.toInt()
                allEntries.add(Entry((it.timestamp - lowestTimeStamp).toFloat(), ordinate.toFloat(), it.timestamp))
                maxValue = max(maxValue, ordinate)
            }
            allTrafficDataSet.setValues(allEntries)
        }
        updateChart(lowestTimeStamp, maxValue)
    }

    /**
     * Trims all-traffic samples to the device's time span, then adds the nearest sample outside
     * each end so the series covers the whole span. For example, with the device at 100..200 and
     * all traffic at 90, 110, 190, 210: the filter keeps 110 and 190, then 90 is prepended and 210
     * appended.
     */
    private fun adaptTrafficPeriod(deviceTrafficData: List<TrafficData>, allTrafficData: List<TrafficData>?): List<TrafficData> {
        val allTrafficSorted = allTrafficData?.sortedBy { it.timestamp } ?: emptyList()
        val filteredAllTrafficData = allTrafficSorted.filter {
            // When the device list is empty the bounds become 0 and Long.MAX_VALUE, so every
            // non-negative timestamp passes.
            it.timestamp >= (deviceTrafficData.firstOrNull()?.timestamp ?: 0) &&
            it.timestamp <= (deviceTrafficData.lastOrNull()?.timestamp ?: Long.MAX_VALUE)
        }.toMutableList()
        // With no device data or no samples inside the span, no padding is added.
        if (deviceTrafficData.isEmpty() || filteredAllTrafficData.isEmpty())
            return filteredAllTrafficData

        // manage beginning
        val firstAll = filteredAllTrafficData.first()
        if (firstAll.timestamp > deviceTrafficData.first().timestamp) {
            // The list is sorted, so findLast returns the closest sample before the span.
            allTrafficSorted.findLast { it.timestamp < firstAll.timestamp }
                    ?.apply { filteredAllTrafficData.add(0, this) }
        }
        // manage end
        val lastAll = filteredAllTrafficData.last()
        if (lastAll.timestamp < deviceTrafficData.last().timestamp) {
            // find on the sorted list returns the closest sample after the span.
            allTrafficSorted.find { it.timestamp > lastAll.timestamp }
                    ?.apply { filteredAllTrafficData.add(this) }
        }

        return filteredAllTrafficData
    }

    private fun initMpChart() {
        // requireContext throws IllegalStateException when the fragment is detached. The data sets
        // then keep their default colours.
        try {
            allTrafficDataSet.setFillColor(ContextCompat.getColor(requireContext(), R.color.new_brand_blue))
            if (dataTrafficActivity?.isLivebox != true) {
                // The all-traffic fill is made partly transparent only when the device series is
                // drawn with it.
                allTrafficDataSet.setFillAlpha(102)
            }
            deviceTrafficDataSet.setFillColor(ContextCompat.getColor(requireContext(), R.color.new_brand_green))
            // Both line colours are transparent, so only the fills show.
            allTrafficDataSet.setColor(ContextCompat.getColor(requireContext(), R.color.grd_transparent))
            deviceTrafficDataSet.setColor(ContextCompat.getColor(requireContext(), R.color.grd_transparent))
        } catch (e: IllegalStateException) {
            // fragment not attached to a context
        }
    }

    private fun updateChart(lowestTimeStamp: Long, maxValue: Int) {
        // The origin is handed to the chart before update receives the offset entries.
        requireView().findViewById<TrafficLineChart>(R.id.data_traffic_sublayout_history_mpchart)
                ?.apply { this.lowestTimeStamp = lowestTimeStamp }
        requireView().findViewById<TrafficLineChart>(R.id.data_traffic_sublayout_history_mpchart)
                ?.apply { update(allTrafficDataSet, deviceTrafficDataSet, maxValue) }
    }
}
