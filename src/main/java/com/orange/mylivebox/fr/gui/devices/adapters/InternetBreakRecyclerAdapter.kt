/*
 * Shows a RecyclerView list for picking devices for an internet break, made of section header rows
 * that show a device count and device rows with icon, name, connection state and a checkbox. Items
 * arrive through the constructor, with null treated as an empty list. getItemViewType maps each
 * item's type to a layout in onCreateViewHolder, and onBindViewHolder fills the matching holder.
 * Dependencies are injected through Toothpick in the init block, before any binding can happen.
 * When a checkbox is toggled, the new state is reported to the listener with the row position and
 * then stored in the item.
 */
package com.orange.mylivebox.fr.gui.devices.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.identity.impl.Identity
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.LiveboxFormatTime
import com.orange.mylivebox.fr.utils.DevicesUtil
import com.orange.mylivebox.fr.utils.TintOption
import com.orange.mylivebox.fr.utils.fetchSVG

import java.util.Calendar

import javax.inject.Inject

import toothpick.Toothpick

class InternetBreakRecyclerAdapter(parContext: Context,
                                   parRecyclerData: List<InternetBreakRecyclerItem>?,
                                   parListener: IOnItemClickedListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @Inject
    lateinit var identity: Identity

    @Inject
    lateinit var mConnectivity: ILiveboxConnectivityManager

    @Inject
    lateinit var mDeviceDetection: IDeviceDetection

    /**
     * Never null: a null constructor list is replaced by an empty ArrayList, so getItemCount then
     * returns 0.
     */
    private var mInternetBreakRecyclerData: List<InternetBreakRecyclerItem>
    private val mOnItemClickedListener: IOnItemClickedListener
    private var mContext: Context

    /**
     * Injection runs here, so identity must be bound in the scopes opened for this context before
     * the first device row is bound; otherwise reading the lateinit field in fillItemView throws.
     */
    init {
        mContext = parContext
        mInternetBreakRecyclerData = parRecyclerData ?: ArrayList()
        mOnItemClickedListener = parListener
        // Init scope
        Toothpick.inject(this, Toothpick.openScopes(mContext))
    }

    override fun getItemViewType(position: Int): Int {
        // Positions on an empty list or past its end fall back to TYPE_UNKNOWN, which
        // onCreateViewHolder rejects.
        return if (mInternetBreakRecyclerData.isNotEmpty() && position < mInternetBreakRecyclerData.size) {
            mInternetBreakRecyclerData[position].type.numericType
        } else InternetBreakRecyclerItem.ItemType.TYPE_UNKNOWN.numericType
    }

    override fun getItemCount(): Int {
        return mInternetBreakRecyclerData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder
        // Only the section and device item types have layouts; every other type, including
        // TYPE_UNKNOWN, ends in the exception below.
        if (viewType == InternetBreakRecyclerItem.ItemType.TYPE_DEVICE_SECTION.numericType) {
            val view: View =
                    LayoutInflater.from(mContext).inflate(R.layout.internet_break_list_devices_header, parent, false)
            vh = DevicesSectionViewHolder(view)
        } else if (viewType == InternetBreakRecyclerItem.ItemType.TYPE_DEVICE_ITEM.numericType) {
            val view: View =
                    LayoutInflater.from(mContext).inflate(R.layout.internet_break_list_item, parent, false)
            vh = DeviceItemViewHolder(view)
        } else {
            throw IllegalStateException("Unknown view type: $viewType")
        }

        return vh
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders come only from onCreateViewHolder, which creates one of these two classes, so
        // one branch always applies.
        if (holder is DevicesSectionViewHolder) {
            fillDevicesSectionView(holder, position)
        } else if (holder is DeviceItemViewHolder) {
            fillItemView(holder, position)
        }
    }

    /**
     * Fill the connected devices section header.
     *
     * @param connectedViewHolder Holder for connected devices section.
     * @param position            Position in list where this section is.
     */
    private fun fillDevicesSectionView(connectedViewHolder: DevicesSectionViewHolder, position: Int) {
        // Defaults to 0 when the position is past the list end; with devicesNumber 3, for example,
        // the plural form for 3 is chosen and 3 is inserted into the title.
        var connectedDevicesNb = 0
        if (mInternetBreakRecyclerData.size > position) {
            connectedDevicesNb = mInternetBreakRecyclerData[position].devicesNumber
        }
        if (connectedViewHolder.connectedSectionTitle != null) {
            connectedViewHolder.connectedSectionTitle!!.text = mContext.resources
                    .getQuantityString(R.plurals.internet_break_list__devices_section__title, connectedDevicesNb,
                            connectedDevicesNb)
        }
    }

    /**
     * Fill an item view with device data.
     *
     * @param deviceHolder Holder for device view.
     * @param position     Position in recycler view.
     */
    private fun fillItemView(deviceHolder: DeviceItemViewHolder, position: Int) {
        // Only an empty list is checked here; position comes from onBindViewHolder, below
        // getItemCount, so the lookup stays in range.
        if (mInternetBreakRecyclerData.isNotEmpty()) {
            val item: InternetBreakRecyclerItem = mInternetBreakRecyclerData[position]
            val device: IGrdDevice = item.device

            // Icon
            if (device.isConnected) {
                // Connected devices get the icon untinted, and the else branch loads the same icon
                // with TintOption.GREY.
                if (deviceHolder.deviceTypeImageView != null) {
                    deviceHolder.deviceTypeImageView.fetchSVG(
                        mContext,
                        identity.erableCenter,
                        device.iconType.toString()
                    )
                }
            } else {
                if (deviceHolder.deviceTypeImageView != null) {
                    deviceHolder.deviceTypeImageView.fetchSVG(
                        mContext,
                        identity.erableCenter,
                        device.iconType.toString(),
                        TintOption.GREY
                    )
                }
            }

            // Accessibility
            val iconType = identity.erableCenter.getDeviceIconTypeConstant("DeviceIcon-" + device.iconType)
            // The constant is looked up with the key "DeviceIcon-" plus the icon type; if none is
            // found or it has no label, the accessibility text is built with an empty name.
            var friendlyName = ""
            if (iconType != null) {
                friendlyName = iconType.label ?: ""
            }
            deviceHolder.deviceTypeImageView?.contentDescription = String.format(mContext.getString(R.string.accessibility_device_type), friendlyName)

            // Name
            deviceHolder.deviceNameView?.text = device.name

            // Connection mode
            if (deviceHolder.deviceConnectionModeView != null) {
                val connectionModeStr: String
                if (device.isConnected) {
                    // Connected rows show the interface name as formatted by
                    // DeviceRecyclerAdapter, in orange; disconnected rows below use grey.
                    connectionModeStr = DeviceRecyclerAdapter.formatInterfaceName(mContext, device.connectionMode, "%s", "%s", false)
                    deviceHolder.deviceConnectionModeView!!.setTextColor(ContextCompat.getColor(mContext, R.color.new_brand_orange))
                } else {
                    if (device.disconnectionDate != null) {
                        val calendar = Calendar.getInstance()
                        // Whole seconds since disconnection: a date 90 500 ms before now gives 90,
                        // since integer division drops the remainder.
                        val diffSec = (calendar.timeInMillis - device.disconnectionDate!!.time) / 1000
                        val formattedTime = LiveboxFormatTime.formatShortTime(mContext, diffSec)
                        connectionModeStr =
                                String.format(mContext.getString(R.string.device_list__device_disconnected_since_label),
                                        formattedTime)
                    } else {
                        // Without a disconnection date only a generic disconnected label is shown,
                        // with no elapsed time.
                        connectionModeStr = mContext.getString(R.string.device_list__device_disconnected_label)
                    }
                    deviceHolder.deviceConnectionModeView!!.setTextColor(ContextCompat.getColor(mContext, R.color.new_brand_grey2))
                }
                deviceHolder.deviceConnectionModeView!!.text = connectionModeStr
            }

            // Connection icon
            if (deviceHolder.deviceConnectionIconView != null) {
                // The signal or link icon is chosen by DevicesUtil from the device itself.
                DevicesUtil.setDeviceConnectionStrength(mContext, deviceHolder.deviceConnectionIconView, device)
            }

            if (deviceHolder.internetBreakCheckbox != null) {
                // Restored from the item on every bind, because a recycled holder still shows the
                // state of the row it last displayed.
                deviceHolder.internetBreakCheckbox!!.isChecked = item.isDeviceSelectedForInternetBreak

                // Listeners are replaced at each bind so the captured position and item belong to
                // the current row; a direct tap has already toggled the box, so its state is
                // reported as it stands.
                deviceHolder.internetBreakCheckbox!!.setOnClickListener {
                    mOnItemClickedListener.onDeviceCheckboxClicked(position, deviceHolder.internetBreakCheckbox!!.isChecked)
                    // The listener is called before the item is updated, so inside the callback
                    // the item still holds the previous selection.
                    item.isDeviceSelectedForInternetBreak = deviceHolder.internetBreakCheckbox!!.isChecked
                }

                // A tap anywhere on the row flips the checkbox by hand, then reports and stores
                // the state in the same order as a direct tap.
                deviceHolder.deviceView.setOnClickListener {
                    deviceHolder.internetBreakCheckbox!!.isChecked = !deviceHolder.internetBreakCheckbox!!.isChecked
                    mOnItemClickedListener.onDeviceCheckboxClicked(position, deviceHolder.internetBreakCheckbox!!.isChecked)
                    item.isDeviceSelectedForInternetBreak = deviceHolder.internetBreakCheckbox!!.isChecked
                }

            }
        }

    }

    /**
     * View holder for section in list.
     */
    private inner class DevicesSectionViewHolder(connectedSectionView: View) : RecyclerView.ViewHolder(connectedSectionView) {
        /**
         * Nullable because findViewById returns null when the layout lacks the id, and binding
         * skips the title in that case.
         */
        val connectedSectionTitle: TextView?

        init {
            connectedSectionTitle = connectedSectionView.findViewById(R.id.internet_break_list__devices_section__title)
        }
    }

    /**
     * View holder for device item in list.
     */
    private inner class DeviceItemViewHolder(val deviceView: View) : RecyclerView.ViewHolder(deviceView) {
        /**
         * All views are looked up once here; each may be null if the layout lacks its id, and
         * fillItemView skips every null one.
         */
        val deviceTypeImageView: ImageView?
        val deviceNameView: TextView?
        val deviceConnectionModeView: TextView?
        val deviceConnectionIconView: ImageView?
        val internetBreakCheckbox: CheckBox?

        init {
            deviceTypeImageView = deviceView.findViewById(R.id.device_item_type_icon)
            deviceNameView = deviceView.findViewById(R.id.device_item_name)
            deviceConnectionModeView = deviceView.findViewById(R.id.device_item_connection_mode)
            deviceConnectionIconView = deviceView.findViewById(R.id.device_item_connection_icon)
            internetBreakCheckbox = deviceView.findViewById(R.id.device_item_type_icon_checkbox)
        }
    }

    /**
     * Receives the row position and the checkbox state after the toggle, before the item itself is
     * updated.
     */
    interface IOnItemClickedListener {

        /**
         * Called when the checkbox of a device is toggled.
         *
         * @param index       Position in list of device that has been clicked.
         * @param isChecked   Status of checkbox.
         */
        fun onDeviceCheckboxClicked(index: Int, isChecked: Boolean)

    }

}
