/*
 * Builds a sectioned RecyclerView list of network devices: a connected-devices header, connected
 * device rows, a disconnected-devices header, disconnected rows and a help footer. Every row is
 * read from the sorted list held by DeviceItemList, under that list's lock, and DeviceItemList
 * reports its own changes back through the interface callbacks, which forward them to
 * RecyclerView's notify methods. Binding a device row runs a fixed series of setters that fill the
 * views and store partial accessibility strings on the holder, and setDeviceAccessibility then
 * joins those strings into one content description. The two static formatters turn a LinkType into
 * a visible or spoken label and read a tablet flag that each adapter sets when it is built. The
 * context must be a DeviceListActivity that has a Toothpick scope.
 */
package com.orange.mylivebox.fr.gui.devices.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.orange.grd.backendcarto.model.DiagnosticCode
import com.orange.grd.connectivity.AccessType
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.GrdDistance
import com.orange.grd.devicedetection.GrdRestrictionStatus
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.erablecenterlib.DeviceIconType
import com.orange.grd.identity.impl.Identity
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.devices.DeviceListActivity
import com.orange.mylivebox.fr.gui.family.FamilyAvatar
import com.orange.mylivebox.fr.process.LiveboxFormatTime
import com.orange.mylivebox.fr.utils.DevicesUtil
import com.orange.mylivebox.fr.utils.TintOption
import com.orange.mylivebox.fr.utils.fetchSVG
import com.orange.tools.logger.Logger
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import toothpick.ktp.KTP

/**
 * Adapter for the device list. It implements DeviceItemListInterface so that the list can push
 * insert, remove, move and change events straight to the RecyclerView.
 */
class DeviceRecyclerAdapter(private val mContext: Context,
                            private val mDeviceItemList: DeviceItemList,
                            private val mOnItemClickedListener: IOnItemClickedListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        DeviceItemList.DeviceItemListInterface {

    /**
     * Holds the log tag, the shared tablet flag and the interface-name formatters, so that other
     * screens can call the formatters without an adapter instance.
     */
    companion object {
        private val LOG_TAG = DeviceRecyclerAdapter::class.java.name
        /**
         * Shared by every adapter instance and by the static formatters. Each new adapter
         * overwrites it in init, so the last adapter created decides the value that
         * formatInterfaceName reads.
         */
        private var mIsRunningOnTablet = false

        /**
         * Transform an interface name to presentation label
         *
         * @param parContext
         * @param interfaceType LinkType
         * @param presentationLabel format used for wired interfaces
         * @param secondPresentationLabel format used for Wi-Fi interfaces
         * @param comeFromDetailsFragment boolean
         * @return String interface name
         */
        fun formatInterfaceName(parContext: Context, interfaceType: ILiveboxDevice.LinkType, presentationLabel: String, secondPresentationLabel:String, comeFromDetailsFragment: Boolean): String {
            // Stays -1 when the type has no resource to insert into a format; the check at the end
            // then skips formatting and the method returns the fixed or empty name.
            var interfaceResourceId = -1
            var interfaceName = ""
            // Wired and USB links keep presentationLabel, and every Wi-Fi variant switches to
            // secondPresentationLabel. For example, with "via %s" and "on %s", ETHERNET gives "via
            // " plus the Ethernet label, and WIFI_5GHZ gives "on " plus the 5 GHz label.
            var label = presentationLabel

            if (interfaceType === ILiveboxDevice.LinkType.WIFI_2_4GHZ) {
                interfaceResourceId = R.string.device_list__device_interface_wifi_2ghz__label
                label = secondPresentationLabel
            } else if (interfaceType === ILiveboxDevice.LinkType.WIFI_5GHZ) {
                interfaceResourceId = R.string.device_list__device_interface_wifi_5ghz__label
                label = secondPresentationLabel
            } else if (interfaceType === ILiveboxDevice.LinkType.WIFI_UNKNOWN) {
                interfaceResourceId = R.string.device_list__device_interface_wifi__label
                label = secondPresentationLabel
            } else if (interfaceType === ILiveboxDevice.LinkType.WIFI_GUEST_2_4GHZ) {
                // The tablet wording is used only on a tablet when the caller is not the details
                // screen; every other case gets the phone wording for the guest network.
                interfaceResourceId = if (mIsRunningOnTablet && !comeFromDetailsFragment) R.string.device_list__device_interface_guest_wifi_2ghz_tablet__label else R.string.device_list__device_interface_guest_wifi_2ghz_phone__label
                label = secondPresentationLabel
            } else if (interfaceType === ILiveboxDevice.LinkType.WIFI_GUEST_5GHZ) {
                interfaceResourceId = if (mIsRunningOnTablet && !comeFromDetailsFragment) R.string.device_list__device_interface_guest_wifi_5ghz_tablet__label else R.string.device_list__device_interface_guest_wifi_5ghz_phone__label
                label = secondPresentationLabel
            } else if (interfaceType === ILiveboxDevice.LinkType.ETHERNET) {
                interfaceResourceId = R.string.device_list__device_interface_ethernet__label
            } else if (interfaceType === ILiveboxDevice.LinkType.USB) {
                interfaceResourceId = R.string.device_list__device_interface_usb__label
            } else if (interfaceType === ILiveboxDevice.LinkType.DECT) {
                // DECT and FXS take their label as it stands and never pass through either
                // presentation format.
                interfaceName = parContext.getString(R.string.device_list__device_interface_dect__label)
            } else if (interfaceType === ILiveboxDevice.LinkType.FXS) {
                interfaceName = parContext.getString(R.string.device_list__device_interface_fxs__label)
            }

            // Runs only for types that set a resource id. A LinkType that matches no branch leaves
            // both values at their defaults, so the method returns an empty string.
            if (TextUtils.isEmpty(interfaceName) && interfaceResourceId != -1) {
                interfaceName = String.format(label, parContext.getString(interfaceResourceId))
            }

            return interfaceName
        }

        /**
         * Transform an interface name to its accessibility label
         *
         * @param parContext
         * @param interfaceType LinkType
         * @return String
         */
        fun formatInterfaceNameForA11y(parContext: Context, interfaceType: ILiveboxDevice.LinkType): String {
            // Same dispatch as formatInterfaceName, but it returns the spoken resource directly
            // with no format string. For DECT and FXS it reuses the visible labels, because they
            // have no separate accessibility string here.
            var interfaceResourceId = -1
            var interfaceName = ""

            if (interfaceType === ILiveboxDevice.LinkType.WIFI_2_4GHZ) {
                interfaceResourceId = R.string.accessibility_device_list_wifi_2ghz__label
            } else if (interfaceType === ILiveboxDevice.LinkType.WIFI_5GHZ) {
                interfaceResourceId = R.string.accessibility_device_list_wifi_5ghz__label
            } else if (interfaceType === ILiveboxDevice.LinkType.WIFI_UNKNOWN) {
                interfaceResourceId = R.string.accessibility_device_list_wifi_unkown__label
            } else if (interfaceType === ILiveboxDevice.LinkType.WIFI_GUEST_2_4GHZ) {
                interfaceResourceId = R.string.accessibility_device_list_wifi_guest_2ghz__label
            } else if (interfaceType === ILiveboxDevice.LinkType.WIFI_GUEST_5GHZ) {
                interfaceResourceId = R.string.accessibility_device_list_wifi_guest_5ghz__label
            } else if (interfaceType === ILiveboxDevice.LinkType.ETHERNET) {
                interfaceResourceId = R.string.accessibility_device_list_ethernet__label
            } else if (interfaceType === ILiveboxDevice.LinkType.USB) {
                interfaceResourceId = R.string.accessibility_device_list_usb__label
            } else if (interfaceType === ILiveboxDevice.LinkType.DECT) {
                interfaceName = parContext.getString(R.string.device_list__device_interface_dect__label)
            } else if (interfaceType === ILiveboxDevice.LinkType.FXS) {
                interfaceName = parContext.getString(R.string.device_list__device_interface_fxs__label)
            }

            if (TextUtils.isEmpty(interfaceName) && interfaceResourceId != -1) {
                interfaceName = parContext.getString(interfaceResourceId)
            }

            return interfaceName
        }
    }


    /**
     * Callbacks for taps. The device callback receives the tapped row view rather than a device,
     * so the listener has to work out the item from that view.
     */
    interface IOnItemClickedListener {
        fun onDeviceClicked(deviceView: View)
        /**
         * Receives true when the footer shows the FAQ button, and false when it offers to add a
         * device.
         */
        fun onFooterClicked(showFaq: Boolean)
    }

    @Inject
    lateinit var mConnectivity: ILiveboxConnectivityManager
    /**
     * Set from outside this class and read only by fillFooterView. A null value is not equal to
     * NOT_CONFIGURED, so null does not by itself block the add-device footer.
     */
    var pppFirstConfigurationState: PppFirstConfigurationState? = null

    @Inject
    lateinit var identity: Identity

    @Inject
    lateinit var mDeviceDetection: IDeviceDetection

    init {
        // Injection has to happen before any lateinit field is read. The scope is opened on
        // mContext, so the context must have a Toothpick scope that provides these three bindings.
        KTP.openScopes(mContext).inject(this)
        // The tablet flag is the opposite of the portrait_orientation resource boolean, so it
        // follows the resource qualifiers in force for this context.
        mIsRunningOnTablet = !mContext.resources.getBoolean(R.bool.portrait_orientation)
    }

    /**
     * These four callbacks come from DeviceItemList and forward positions unchanged, so the list's
     * positions must match the adapter positions one for one.
     */
    override fun onItemRangeInserted(position: Int, itemCount: Int) {
        notifyItemRangeInserted(position, itemCount)
    }

    override fun onItemRangeRemoved(position: Int, itemCount: Int) {
        notifyItemRangeRemoved(position, itemCount)
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        notifyItemRangeChanged(positionStart, itemCount)
    }

    @MainThread
    override fun getItemViewType(position: Int): Int {
        Logger.d(LOG_TAG, "entering")
        // Locks the same object as the other readers, so the size and each element are read from a
        // consistent list while another holder of that lock may be changing it.
        synchronized(mDeviceItemList.mSortedList) {
            // The item's ItemType numeric value becomes the view type that onCreateViewHolder
            // dispatches on, so each ItemType needs a matching branch there.
            return mDeviceItemList.mSortedList.get(position).type.numericType
        }
    }

    @MainThread
    override fun getItemCount(): Int {
        Logger.d(LOG_TAG, "entering")
        synchronized(mDeviceItemList.mSortedList) {
            return mDeviceItemList.mSortedList.size()
        }
    }

    @MainThread
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Logger.d(LOG_TAG, "entering")
        // Each ItemType gets its own layout and holder. Connected and disconnected devices share
        // DeviceViewHolder with a different layout and connected flag.
        return when (viewType) {
            DeviceItem.ItemType.ITEM_TYPE_CONNECTED_HEADER.numericType -> {
                val connectedHeaderView = LayoutInflater.from(mContext).inflate(R.layout.device_list_connected_devices_header, parent, false)
                // Tag for not managing a divider for the header ... will be taken into account when creating the divider
                connectedHeaderView.tag = "NO_DIVIDER"
                ConnectedHeaderViewHolder(connectedHeaderView)
            }
            DeviceItem.ItemType.ITEM_TYPE_DISCONNECTED_HEADER.numericType -> {
                val disconnectedHeaderView = LayoutInflater.from(mContext).inflate(R.layout.device_list_not_connected_devices_header, parent, false)
                // Tag for not managing a divider for the header ... will be taken into account when creating the divider
                disconnectedHeaderView.tag = "NO_DIVIDER"
                DisconnectedHeaderViewHolder(disconnectedHeaderView)
            }
            DeviceItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE.numericType -> {
                val connectedView = LayoutInflater.from(mContext).inflate(R.layout.device_list_connected_item, parent, false)
                // The second argument records which layout this holder was inflated from; no
                // method in this class reads it.
                DeviceViewHolder(connectedView, true)
            }
            DeviceItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE.numericType -> {
                val disconnectedView = LayoutInflater.from(mContext).inflate(R.layout.device_list_not_connected_item, parent, false)
                DeviceViewHolder(disconnectedView, false)
            }
            DeviceItem.ItemType.ITEM_TYPE_FOOTER.numericType -> {
                val footerView = LayoutInflater.from(mContext).inflate(R.layout.device_list_footer, parent, false)
                FooterViewHolder(footerView)
            }
            else -> throw IllegalStateException("Unknown view type: $viewType")
        }
    }

    @MainThread
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Logger.d(LOG_TAG, "entering")
        // Dispatch is by holder class, not by view type. Both device layouts therefore go through
        // fillDeviceItemView, and the device's own state decides what is shown.
        if (holder is ConnectedHeaderViewHolder) {
            fillConnectedHeaderView(holder)
        } else if (holder is DeviceViewHolder) {
            fillDeviceItemView(holder, position)
        } else if (holder is DisconnectedHeaderViewHolder) {
            fillDisconnectedHeaderView(holder)
        } else if (holder is FooterViewHolder) {
            fillFooterView(holder)
        }
    }

    /**
     * Fill the view for the item being the header for connected devices
     *
     */
    @MainThread
    private fun fillConnectedHeaderView(connectedHeaderViewHolder: ConnectedHeaderViewHolder) {
        Logger.d(LOG_TAG, "entering")
        synchronized(mDeviceItemList.mSortedList) {
            // The plural form and the accessibility text both use the count of connected devices
            // reported by DeviceItemList.
            val number = mDeviceItemList.getConnectedDevicesNumber()

            // The extra margin is shown only when the section is empty, so an empty section still
            // takes some space; with one or more devices the margin is hidden.
            if (number == 0) {
                connectedHeaderViewHolder.connectedHeaderMargin?.visibility = View.VISIBLE
            } else {
                connectedHeaderViewHolder.connectedHeaderMargin?.visibility = View.GONE
            }
            // Add formatted text in layout headerView
            connectedHeaderViewHolder.connectedHeaderTitle?.text = mContext.resources.getQuantityString(R.plurals.device_list__connected_devices_header__title, number, number)
            connectedHeaderViewHolder.connectedHeaderView.contentDescription = mContext.getString(R.string.accessibility_device_list_connected_section, number)
        }
    }

    /**
     * Fill the view for a device item
     *
     * @param deviceViewHolder DeviceViewHolder
     * @param position int
     */
    @MainThread
    private fun fillDeviceItemView(deviceViewHolder: DeviceViewHolder, position: Int) {
        Logger.d(LOG_TAG, "entering")
        synchronized(mDeviceItemList.mSortedList) {
            var device: IGrdDevice? = null
            try {
                // A position past the end throws IndexOutOfBoundsException, which is logged and
                // leaves device null, so the holder's views stay as they were.
                device = mDeviceItemList.mSortedList.get(position)?.device
            } catch (iae: IndexOutOfBoundsException) {
                Logger.d(LOG_TAG, "No item at position " + position)
            }
            if (device != null) {
                deviceViewHolder.deviceView.visibility = View.VISIBLE
                // The order matters: every setter up to setDeviceMemberAvatar stores its a11y
                // string on the holder, and setDeviceAccessibility must run last because it only
                // joins those strings.
                setConnectionLines(deviceViewHolder, device)
                setDeviceIcon(deviceViewHolder, device)
                setDeviceName(deviceViewHolder, device)
                setDeviceConnectionMode(deviceViewHolder, device)
                // DevicesUtil sets the strength icon and returns the spoken quality text, which is
                // stored for the final description.
                deviceViewHolder.a11yConnectionQuality = DevicesUtil.setDeviceConnectionStrength(mContext, deviceViewHolder.deviceConnectionIconView, device)
                setDeviceAlertIcon(deviceViewHolder, device)
                setDeviceRestriction(deviceViewHolder, device)
                setDeviceMemberAvatar(deviceViewHolder, device)
                setDeviceAccessibility(deviceViewHolder, device)

                //Set tap listeners
                deviceViewHolder.deviceView.setOnClickListener { mOnItemClickedListener.onDeviceClicked(deviceViewHolder.deviceView) }
            }
            Logger.d(LOG_TAG, "returning")
        }
    }

    /**
     * Manage visibility of the different lines between the parent(s)
     *
     * @param deviceViewHolder
     */
    @MainThread
    private fun setConnectionLines(deviceViewHolder: DeviceViewHolder, device: IGrdDevice) {
        // Three independent steps: lines for the grandparents, the line to the direct parent, and
        // the vertical line beside a repeater. Each step changes nothing for a disconnected
        // device.
        setParentConnectionLines(deviceViewHolder, device)
        setDeviceConnectionLine(deviceViewHolder, device)
        setRepeaterConnectionLine(deviceViewHolder, device)
    }

    /**
     * Manage lines on grandparents of current device
     *
     * @param deviceViewHolder DeviceViewHolder
     * @param device IGrdDevice
     */
    @MainThread
    private fun setParentConnectionLines(deviceViewHolder: DeviceViewHolder, device: IGrdDevice) {
        // Disconnected rows are skipped, so their line views keep the visibility set by their
        // layout.
        if (device.isConnected == true) {
            val lineParentDepth1 = deviceViewHolder.lineParentDepth1
            // Compared with false so that a null flag hides the line, just as true does. The
            // depth-1 line follows the ancestor at depth 2, and the depth-2 line follows the
            // ancestor at depth 3.
            if (device.parentAtDepth2HasLastPosition == false) {
                lineParentDepth1?.visibility = View.VISIBLE
            } else {
                lineParentDepth1?.visibility = View.GONE
            }

            val lineParentDepth2 = deviceViewHolder.lineParentDepth2
            if (device.parentAtDepth3HasLastPosition == false) {
                lineParentDepth2?.visibility = View.VISIBLE
            } else {
                lineParentDepth2?.visibility = View.GONE
            }
        }
    }

    /**
     * Manage lines between the current device and its parent
     *
     * @param deviceViewHolder DeviceViewHolder
     * @param device IGrdDevice
     */
    @MainThread
    private fun setDeviceConnectionLine(deviceViewHolder: DeviceViewHolder, device: IGrdDevice) {
        if (device.isConnected == true) {
            // Depth 0 or 1 keeps a start margin of 0. Deeper devices start from the depth-1 margin
            // and add one offset per level past 2, capped at two offsets.
            var startMarginCorrection = 0
            if (device.depth > 1) {
                startMarginCorrection = mContext.resources.getDimension(R.dimen.devices_list_connection_line_margin_start_depth_1).toInt()
                // Depth 2 gives factor 0, depth 3 gives 1 and depth 4 gives 2. Any depth above 4
                // keeps the default of 2, so such rows line up with depth 4. For example, depth 3
                // gives the depth-1 margin plus one offset.
                var correctionFactor = 2
                if (device.depth in 2..4) {
                    correctionFactor = device.depth - 2
                }
                startMarginCorrection += mContext.resources.getDimension(R.dimen.devices_list_connection_line_margin_offset).toInt() * correctionFactor
            }

            val lineCloseParent = deviceViewHolder.lineCloseParent
            val params = lineCloseParent?.layoutParams
            // The margin is applied only when the line sits in a ConstraintLayout. With other
            // layout params, or with no line view, the margin is left alone.
            if (params is ConstraintLayout.LayoutParams) {
                val layoutParams: ConstraintLayout.LayoutParams = params
                layoutParams.setMargins(startMarginCorrection, 0, 0, 0)
            }

            val lineCloseParentTop = deviceViewHolder.lineCloseParentTop
            val lineCloseParentMiddle = deviceViewHolder.lineCloseParentMiddle
            val lineCloseParentBottom = deviceViewHolder.lineCLoseParentBottom

            // Top-level devices have no parent line. The three segments are hidden, and the method
            // returns after setting the margin to 0.
            if (device.depth <= 1) {
                // not needed for depth <= 1
                lineCloseParentTop?.visibility = View.GONE
                lineCloseParentMiddle?.visibility = View.GONE
                lineCloseParentBottom?.visibility = View.GONE
                return
            }

            // Depths 2 and 3 use the device's last-in-parent flag. A last child hides the bottom
            // segment so the line ends at this row; a non-last child shows all three segments; an
            // unknown (null) flag hides them all.
            if (device.depth < 4) {
                if (device.hasLastPositionInParent == true) {
                    lineCloseParentTop?.visibility = View.VISIBLE
                    lineCloseParentMiddle?.visibility = View.VISIBLE
                    lineCloseParentBottom?.visibility = View.GONE
                } else if (device.hasLastPositionInParent == false) {
                    lineCloseParentTop?.visibility = View.VISIBLE
                    lineCloseParentMiddle?.visibility = View.VISIBLE
                    lineCloseParentBottom?.visibility = View.VISIBLE
                } else {
                    // hasLastPositionInParent == null
                    lineCloseParentTop?.visibility = View.GONE
                    lineCloseParentMiddle?.visibility = View.GONE
                    lineCloseParentBottom?.visibility = View.GONE
                }
                return
            }

            // depth>=4
            if (device.hasLastPositionAtDepthMax == true) {
                lineCloseParentTop?.visibility = View.VISIBLE
                lineCloseParentMiddle?.visibility = View.VISIBLE
                lineCloseParentBottom?.visibility = View.GONE
            } else if (device.hasLastPositionAtDepthMax == false) {
                lineCloseParentTop?.visibility = View.VISIBLE
                lineCloseParentMiddle?.visibility = View.VISIBLE
                lineCloseParentBottom?.visibility = View.VISIBLE
            } else {
                // hasLastPositionAtDepthMax == null
                lineCloseParentTop?.visibility = View.GONE
                lineCloseParentMiddle?.visibility = View.GONE
                lineCloseParentBottom?.visibility = View.GONE
            }

        }
    }

    /**
     * Manage the line which is on the left side of repeaters
     *
     * @param deviceViewHolder DeviceViewHolder
     * @param device IGrdDevice
     */
    private fun setRepeaterConnectionLine(deviceViewHolder: DeviceViewHolder, device: IGrdDevice) {
        if(device.isConnected == true) {
            val lineHnidWithChildren = deviceViewHolder.lineHnidWithChildren
            // The line is shown only for a connected HNID-type device that has connected children
            // and a depth below 4; any other case hides it.
            if (device.type.isHnid() && device.hasConnectedChildren == true && device.depth < 4) {
                lineHnidWithChildren?.visibility = View.VISIBLE
            } else {
                lineHnidWithChildren?.visibility = View.GONE
            }
        }
    }

    /**
     * Fill the view for the icon representing the device type
     *
     * @param deviceViewHolder DeviceViewHolder
     * @param device IGrdDevice
     */
    @MainThread
    private fun setDeviceIcon(deviceViewHolder: DeviceViewHolder, device: IGrdDevice) {
        // Three visual states. A connected device flagged as mine gets a white-tinted icon on a
        // black background. Any other connected device gets the untinted icon on a grey
        // background. A disconnected device gets a grey-tinted icon and its background tint is not
        // changed.
        if (device.isConnected == true && device.isMyDevice == true) {
            deviceViewHolder.deviceTypeImageView?.let {
                it.fetchSVG(mContext, identity.erableCenter,
                        device.iconType.toString(), TintOption.WHITE)
            }
            deviceViewHolder.deviceBackgroundIconView?.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.new_brand_black))
        } else if (device.isConnected == true) {
            deviceViewHolder.deviceTypeImageView?.let {
                it.fetchSVG(mContext, identity.erableCenter,
                        device.iconType.toString())
            }
            deviceViewHolder.deviceBackgroundIconView?.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.new_brand_grey6))
        } else {
            // Disconnected
            deviceViewHolder.deviceTypeImageView?.let {
                it.fetchSVG(mContext, identity.erableCenter,
                        device.iconType.toString(), TintOption.GREY)
            }
        }
        // The spoken icon name is looked up with the key "DeviceIcon-" followed by the icon type.
        // A missing constant or label gives an empty a11yIcon, which is assigned so that a
        // recycled holder does not keep the previous device's text.
        val deviceIcon: DeviceIconType? =
                identity.erableCenter.getDeviceIconTypeConstant("DeviceIcon-${device.iconType}")
        val iconTypeAccessibility = deviceIcon?.label ?: ""
        if (iconTypeAccessibility.isNotEmpty()) {
            deviceViewHolder.a11yIcon = mContext.getString(R.string.accessibility_device_list_icon_name, iconTypeAccessibility)
        } else {
            deviceViewHolder.a11yIcon = ""
        }
    }

    /**
     * Fill the view with the device name
     *
     * @param deviceViewHolder DeviceViewHolder
     * @param device IGrdDevice
     */
    @MainThread
    private fun setDeviceName(deviceViewHolder: DeviceViewHolder, device: IGrdDevice) {
        if (deviceViewHolder.deviceNameView != null) {
            deviceViewHolder.deviceNameView?.text = device.name
        }
        // The spoken name is built even when the name view is missing, because the content
        // description needs it.
        deviceViewHolder.a11yName = mContext.getString(R.string.accessibility_device_list_device_name, device.name)
    }

    /**
     * Fill the view with the device connection mode
     *
     * @param deviceViewHolder DeviceViewHolder
     * @param device IGrdDevice
     */
    @MainThread
    private fun setDeviceConnectionMode(deviceViewHolder: DeviceViewHolder, device: IGrdDevice) {
        var label = ""
        var labelA11y = ""
        // A paused device that can be scheduled and has blacklisted status shows the
        // internet-break label even if it is connected. The spoken form is left empty here because
        // the restriction text added later already covers it.
        if (device.canBeScheduled() == true
                && device.internetRestrictionState == GrdRestrictionStatus.STATUS_BLACKLISTED
                && device.isPaused == true) {
            label = mContext.getString(R.string.device_list__device_internet_break_enabled__label)
            labelA11y = ""
        } else if (device.isConnected == true) {
            // Both formats are "%s", so the visible label is just the interface resource string.
            // For example, WIFI_5GHZ gives the 5 GHz label alone, and an unmatched LinkType gives
            // an empty label.
            label = formatInterfaceName(mContext, device.connectionMode, "%s", "%s", false)
            labelA11y = formatInterfaceNameForA11y(mContext, device.connectionMode)
        } else {
            if (device.disconnectionDate != null) {
                val now = Calendar.getInstance()
                // Elapsed time since disconnection in whole seconds. For example, a device
                // disconnected 90,500 ms ago gives 90, because the division truncates.
                val diff = (now.timeInMillis - (device.disconnectionDate as Date).time) / 1000
                val disconnectedAtString = LiveboxFormatTime.formatShortTime(mContext, diff)
                val disconnectedAtStringA11y = LiveboxFormatTime.formatShortTimeForAccessibility(mContext, diff)
                label = String.format(mContext.getString(R.string.device_list__device_disconnected_since_label),
                        disconnectedAtString)
                labelA11y = String.format(mContext.getString(R.string.accessibility_device_list_device_disconnected_since_label),
                        disconnectedAtStringA11y)
            } else {
                label = mContext.getString(R.string.device_list__device_disconnected_label)
                labelA11y = mContext.getString(R.string.accessibility_device_list_device_disconnected_label)
            }
        }
        // Both values are assigned on every path, so a recycled row never keeps the previous
        // device's mode text.
        deviceViewHolder.deviceConnectionModeView?.text = label
        deviceViewHolder.a11yConnectionMode = labelA11y
    }

    /**
     * Use to set device alert icon.
     *
     * @param deviceViewHolder DeviceViewHolder
     * @param device IGrdDevice
     */
    private fun setDeviceAlertIcon(deviceViewHolder: DeviceViewHolder, device: IGrdDevice) {
        // Alerts only apply to connected devices on a Wi-Fi link. Every other device hides the
        // icon and clears the spoken alert.
        if (device.isConnected && device.connectionMode.isWifiType()) {
            // A Wi-Fi repeater that is too close or too far gets the repeater-specific alert. Any
            // other connected Wi-Fi device falls back to the diagnostics check.
            if (device.type == ILiveboxDevice.DeviceType.HNID_WIFI_REPEATER &&
                    (device.distanceToLivebox == GrdDistance.TOO_CLOSE || device.distanceToLivebox == GrdDistance.TOO_FAR)) {
                deviceViewHolder.deviceAlertIconView?.visibility = View.VISIBLE
                deviceViewHolder.a11yAlert = mContext.getString(R.string.accessibility_device_list_repeater_alert)
            } else {
                // The alert is shown if the device's diagnostic list contains either out-of-reach
                // code. A missing cartoNode or list counts as no alert, because the safe call
                // gives null and null is not equal to true.
                val displayAlert = device.cartoNode?.diagnosticList?.contains(DiagnosticCode.PREDIAG_OUT_OF_REACH) == true ||
                        device.cartoNode?.diagnosticList?.contains(DiagnosticCode.PREDIAG_OUT_OF_REACH_5) == true
                if (!displayAlert) {
                    deviceViewHolder.deviceAlertIconView?.visibility = View.GONE
                    deviceViewHolder.a11yAlert = ""
                } else {
                    deviceViewHolder.deviceAlertIconView?.visibility = View.VISIBLE
                    deviceViewHolder.a11yAlert = mContext.getString(R.string.accessibility_device_list_device_alert)
                }
            }
        } else {
            deviceViewHolder.deviceAlertIconView?.visibility = View.GONE
            deviceViewHolder.a11yAlert = ""
        }
    }

    /**
     * prepare the right display for the restriction icon
     *
     * @param deviceViewHolder
     */
    private fun setDeviceRestriction(deviceViewHolder: DeviceViewHolder, device: IGrdDevice) {
        // For a device that can be scheduled, the icon is shown and its mask hidden before the
        // detailed check runs. The check only changes the mask in its own hide branches, so this
        // step is what hides the mask for the restriction icons.
        if (device.canBeScheduled() == true) {
            deviceViewHolder.deviceInternetAccessImageView?.visibility = View.VISIBLE
            deviceViewHolder.deviceInternetAccessMaskView?.visibility = View.GONE

            checkDeviceInternetAccessRestrictions(deviceViewHolder, device)
        } else {
            // no internet access restrictions for this device - don't display access restriction icon
            deviceViewHolder.deviceInternetAccessImageView?.visibility = View.GONE
            deviceViewHolder.deviceInternetAccessMaskView?.visibility = View.VISIBLE
            deviceViewHolder.a11yRestriction = ""
        }
    }

    /**
     * check if family member is attached to device and display its avatar
     */
    private fun setDeviceMemberAvatar(deviceViewHolder: DeviceViewHolder, device: IGrdDevice) {
        // Precondition: mContext must be a DeviceListActivity, otherwise this cast throws
        // ClassCastException. The activity resolves the owner to an avatar id or null.
        val avatarId = (mContext as DeviceListActivity).getAvatarId(device.owner)
        // Cleared first, because only the linked-member branch sets it again and holders are
        // reused.
        deviceViewHolder.a11yMemberName = ""
        // Zero is a valid avatar id, so the test is >= 0; null or a negative id means no member is
        // linked.
        if (avatarId != null && avatarId >= 0) {    // avatar ids start from '0'

            // A family member is linked to this device: display avatar
            deviceViewHolder.deviceMemberIconView?.setImageResource(FamilyAvatar.getResId(avatarId))
            deviceViewHolder.deviceMemberIconView?.visibility = View.VISIBLE

            // add member name to accessibility if it exists
            val memberName = (mContext as DeviceListActivity).getMemberName(device.owner)
            // A linked avatar with no member name shows the avatar but adds nothing to the spoken
            // text.
            if (!memberName.isNullOrEmpty()) {
                deviceViewHolder.a11yMemberName =
                        mContext.getString(R.string.accessibility_device_list_member_name, memberName)
            }
        } else {
            // No family member linked to this device
            deviceViewHolder.deviceMemberIconView?.visibility = View.GONE
        }
    }

    /**
     * Take all a11y strings and set the view content description
     */
    private fun setDeviceAccessibility(deviceViewHolder : DeviceViewHolder, device: IGrdDevice) {
        var description : String = ""
        if(device.isConnected) {
            // The parent is looked up by id through device detection. If no parent is found, or
            // its name is null or empty, the generic "connected to" text is used instead of naming
            // the parent.
            val parent = mDeviceDetection.getDeviceWithId(device.parentId)
            val parentName : String? = parent?.name
            val parentPluralKey : String = if(parentName.isNullOrEmpty()) {
                mContext.getString(R.string.accessibility_device_list_connected_to_livebox)
            } else {
                String.format(mContext.getString(R.string.accessibility_device_list_connected_to_device), parentName)
            }

            // Order for connected rows: name, icon, mode, parent, quality, alert, restriction,
            // member. Empty parts still leave their separators, so the joined text can contain
            // runs of punctuation.
            description = deviceViewHolder.a11yName
                .plus(", ")
                .plus(deviceViewHolder.a11yIcon)
                .plus(", ")
                .plus(deviceViewHolder.a11yConnectionMode)
                .plus(". ")
                .plus(parentPluralKey)
                .plus(". ")
                .plus(deviceViewHolder.a11yConnectionQuality)
                .plus(". ")
                .plus(deviceViewHolder.a11yAlert)
                .plus(" . ")
                .plus(deviceViewHolder.a11yRestriction)
                .plus(". ")
                .plus(deviceViewHolder.a11yMemberName)
                .plus(". ")

        } else {
            // disconnected device
            description = deviceViewHolder.a11yName
                .plus(", ")
                .plus(deviceViewHolder.a11yIcon)
                .plus(", ")
                .plus(deviceViewHolder.a11yConnectionMode)
                .plus(".  ")
                .plus(deviceViewHolder.a11yRestriction)
                .plus(". ")
                .plus(deviceViewHolder.a11yMemberName)
                .plus(". ")
        }
        // Add access the details
        description += mContext.getString(R.string.accessibility_device_list_details_access)
        // The whole row is described as one unit, and the details-access hint is always added at
        // the end.
        deviceViewHolder.deviceView.contentDescription = description
    }

    /**
     * Fill the view for the item being the header for disconnected devices
     *
     * @param disconnectedHeaderViewHolder
     */
    @MainThread
    private fun fillDisconnectedHeaderView(disconnectedHeaderViewHolder: DisconnectedHeaderViewHolder) {
        Logger.d(LOG_TAG, "entering")
        synchronized(mDeviceItemList.mSortedList) {
            // Same pattern as the connected header, using the disconnected count for the margin,
            // the title and the spoken text.
            val number = mDeviceItemList.getDisconnectedDevicesNumber()

            if (number == 0) {
                disconnectedHeaderViewHolder.disconnectedHeaderMargin?.visibility = View.VISIBLE
            } else {
                disconnectedHeaderViewHolder.disconnectedHeaderMargin?.visibility = View.GONE
            }
            // Add formatted text in layout headerView
            disconnectedHeaderViewHolder.disconnectedHeaderTitle?.text = String.format(Locale.getDefault(),
                    mContext.resources.getQuantityString(R.plurals.device_list__not_connected_devices_header__title, number),
                    number)
            disconnectedHeaderViewHolder.disconnectedHeaderView.contentDescription =
                    mContext.getString(R.string.accessibility_device_list_disconnected_section, number)
        }
    }

    /**
     * Check all internet access restrictions of a device
     * @param deviceViewHolder DeviceViewHolder
     * @param device IGrdDevice
     */
    private fun checkDeviceInternetAccessRestrictions(deviceViewHolder: DeviceViewHolder, device: IGrdDevice) {
        val deviceInternetAccessIcon: ImageView? = deviceViewHolder.deviceInternetAccessImageView
        val deviceInternetAccessMask: View? = deviceViewHolder.deviceInternetAccessMaskView
        // Picks one icon per restriction status. Blacklisted shows the pause icon when paused and
        // the total-block icon when not; scheduled-now and scheduled-later each have their own
        // icon; any other status hides the icon and shows the mask.
        if (device.canBeScheduled() == true) {
            val grdRestrictionStatus = device.internetRestrictionState
            if (grdRestrictionStatus == GrdRestrictionStatus.STATUS_BLACKLISTED) {
                deviceInternetAccessIcon?.visibility = View.VISIBLE
                // Matches the label choice in setDeviceConnectionMode, where a paused, blacklisted
                // device shows the break label as its mode.
                if (device.isPaused == true) {
                    deviceInternetAccessIcon?.setImageResource(R.drawable.ic_paused_border)
                    deviceInternetAccessIcon?.contentDescription = mContext.getString(R.string.device_list__device_internet_break_enabled__label)
                    deviceViewHolder.a11yRestriction = mContext.getString(R.string.accessibility_device_list_restriction_internet_break)
                } else {
                    deviceInternetAccessIcon?.setImageResource(R.drawable.ic_total_border)
                    deviceInternetAccessIcon?.contentDescription = mContext.getString(R.string.detail_connected__always_forbidden__sublabel)
                    deviceViewHolder.a11yRestriction = mContext.getString(R.string.accessibility_device_list_restriction_blacklisted)
                }
            } else if (grdRestrictionStatus == GrdRestrictionStatus.STATUS_SCHEDULED_NOW) {
                deviceInternetAccessIcon?.visibility = View.VISIBLE
                deviceInternetAccessIcon?.setImageResource(R.drawable.ic_current_border)
                deviceInternetAccessIcon?.contentDescription = mContext.getString(R.string.detail_connected__always_forbidden__sublabel)
                deviceViewHolder.a11yRestriction = mContext.getString(R.string.accessibility_device_list_restriction_schedule_now)
            } else if (grdRestrictionStatus == GrdRestrictionStatus.STATUS_SCHEDULED_LATER) {
                deviceInternetAccessIcon?.visibility = View.VISIBLE
                deviceInternetAccessIcon?.setImageResource(R.drawable.ic_planned_border)
                deviceInternetAccessIcon?.contentDescription = mContext.getString(R.string.detail_connected__always_forbidden__sublabel)
                deviceViewHolder.a11yRestriction = mContext.getString(R.string.accessibility_device_list_restriction_schedule_later)
            } else { // any other restriction state
                deviceInternetAccessIcon?.visibility = View.GONE
                deviceInternetAccessMask?.visibility = View.VISIBLE
                deviceViewHolder.a11yRestriction = ""
            }
        } else {
            // no internet access restrictions for this device - don't display access restriction icon
            deviceInternetAccessIcon?.visibility = View.GONE
            deviceInternetAccessMask?.visibility = View.VISIBLE
            deviceViewHolder.a11yRestriction = ""
        }
    }

    @MainThread
    private fun fillFooterView(footerViewHolder: FooterViewHolder) {
        Logger.d(LOG_TAG, "entering")
        // Takes the list lock like the other fill methods, although only connectivity state and
        // pppFirstConfigurationState are read here.
        synchronized(mDeviceItemList.mSortedList) {
            // Set layout
            if (mConnectivity.getLivebox() != null &&
                    PppFirstConfigurationState.NOT_CONFIGURED != pppFirstConfigurationState &&
                    AccessType.REMOTE != mConnectivity.getLiveboxAccessType()) {
                // Livebox configured and reached locally: propose to add a device
                footerViewHolder.helpLabel?.text = mContext.getString(R.string.device_list__help_add_equipment__button)
                footerViewHolder.helpIcon?.setImageResource(R.drawable.ic_info)
                // Clears the blue tint that the FAQ branch may have set on this recycled footer,
                // so the info icon shows its own colours.
                footerViewHolder.helpIcon?.imageTintList = null
                footerViewHolder.helpButton?.setOnClickListener { mOnItemClickedListener.onFooterClicked(false) }
            } else {
                // Otherwise only propose the FAQ button
                footerViewHolder.helpLabel?.text = mContext.getString(R.string.device_list__help_faq___button)
                footerViewHolder.helpIcon?.let { helpIcon ->
                    helpIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.pictolist_aide))
                    // Applied through ImageViewCompat and undone in the other branch. Each branch
                    // sets the label, icon, tint and click action, so a recycled footer never
                    // mixes the two states.
                    ImageViewCompat.setImageTintList(helpIcon,
                            ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.new_brand_blue)))
                }
                footerViewHolder.helpButton?.setOnClickListener { mOnItemClickedListener.onFooterClicked(true) }
            }
        }
    }

    /**
     * DeviceViewHolder class
     *
     * @property deviceView
     * @property connected
     * @property deviceTypeImageView
     * @property deviceBackgroundIconView
     * @property deviceNameView
     * @property deviceConnectionIconView
     * @property deviceAlertIconView
     * @property deviceConnectionModeView
     * @property deviceInternetAccessImageView
     * @property deviceInternetAccessMaskView
     * @property deviceMemberIconView
     * @property lineParentDepth1
     * @property lineParentDepth2
     * @property lineCloseParent
     * @property lineCloseParentTop
     * @property lineCloseParentMiddle
     * @property lineCLoseParentBottom
     * @property lineHnidWithChildren
     */
    inner class DeviceViewHolder(val deviceView: View, val connected: Boolean) : RecyclerView.ViewHolder(deviceView) {
        /**
         * Every lookup is nullable and every use is a safe call, so a row layout without one of
         * these ids only skips that part.
         */
        val deviceTypeImageView: ImageView? = deviceView.findViewById(R.id.device_item_type_icon)
        val deviceBackgroundIconView: ImageView? = deviceView.findViewById(R.id.device_item_background_icon)
        val deviceNameView: TextView? = deviceView.findViewById(R.id.device_item_name)
        val deviceConnectionIconView: ImageView? = deviceView.findViewById(R.id.device_item_connection_icon)
        val deviceAlertIconView: ImageView? = deviceView.findViewById(R.id.device_item_alert_icon)
        val deviceConnectionModeView: TextView? = deviceView.findViewById(R.id.device_item_connection_mode)
        val deviceInternetAccessImageView: ImageView? = deviceView.findViewById(R.id.device_item_internet_access_icon)
        val deviceInternetAccessMaskView: View? = deviceView.findViewById(R.id.device_item_internet_access_icon_mask)
        val deviceMemberIconView: ImageView? = deviceView.findViewById(R.id.device_item_member_icon)
        val lineParentDepth1: View? = deviceView.findViewById(R.id.device_item_line_parent_depth_1)
        val lineParentDepth2: View? = deviceView.findViewById(R.id.device_item_line_parent_depth_2)
        val lineCloseParent: View? = deviceView.findViewById(R.id.device_item_line_close_parent)
        val lineCloseParentTop: View? = deviceView.findViewById(R.id.device_item_line_close_parent_top)
        val lineCloseParentMiddle: View? = deviceView.findViewById(R.id.device_item_line_close_parent_middle)
        val lineCLoseParentBottom :View? = deviceView.findViewById(R.id.device_item_line_close_parent_bottom)
        val lineHnidWithChildren: View? = deviceView.findViewById(R.id.device_item_line_hnid_with_children)
        // Strings content description of the views
        var a11yIcon: String = ""
        var a11yName: String = ""
        var a11yConnectionMode: String = ""
        var a11yConnectionQuality: String = ""
        var a11yAlert: String = ""
        var a11yRestriction: String = ""
        var a11yMemberName: String = ""
    }

    /**
     * ConnectedHeaderViewHolder class
     *
     * @property connectedHeaderView
     * @property connectedHeaderTitle
     * @property connectedHeaderMargin
     */
    private inner class ConnectedHeaderViewHolder(val connectedHeaderView: View) : RecyclerView.ViewHolder(connectedHeaderView) {
        /**
         * Title and margin views filled by fillConnectedHeaderView; either may be missing from the
         * layout.
         */
        val connectedHeaderTitle: TextView? = connectedHeaderView.findViewById(R.id.device_list_connected_section_header_label)
        val connectedHeaderMargin: View? = connectedHeaderView.findViewById(R.id.device_list_connected_section_header_margin)
    }

    /**
     * DisconnectedHeaderViewHolder class
     *
     * @property disconnectedHeaderView
     * @property disconnectedHeaderTitle
     * @property disconnectedHeaderMargin
     */
    private inner class DisconnectedHeaderViewHolder(val disconnectedHeaderView: View) : RecyclerView.ViewHolder(disconnectedHeaderView) {
        /**
         * Title and margin views filled by fillDisconnectedHeaderView; either may be missing from
         * the layout.
         */
        val disconnectedHeaderTitle: TextView? = disconnectedHeaderView.findViewById(R.id.device_list_disconnected_section_header_label)
        val disconnectedHeaderMargin: View? = disconnectedHeaderView.findViewById(R.id.device_list_disconnected_section_header_margin)
    }

    /**
     * FooterViewHolder class
     *
     * @constructor
     *
     * @property helpIcon
     * @property helpLabel
     * @property helpButton
     */
    private inner class FooterViewHolder(footerView: View) : RecyclerView.ViewHolder(footerView) {
        /**
         * The icon, label and clickable container are all rewritten by fillFooterView on each
         * bind, based on connectivity and PPP configuration state.
         */
        val helpIcon: ImageView? = footerView.findViewById(R.id.common_section_information_onei_icon)
        val helpLabel: TextView? = footerView.findViewById(R.id.device_list_help_label)
        val helpButton: LinearLayout? = footerView.findViewById(R.id.device_list_help_button)
    }

}
