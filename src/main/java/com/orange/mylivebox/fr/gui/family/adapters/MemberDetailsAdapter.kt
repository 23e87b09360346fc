/*
 * Shows a family member's devices in a RecyclerView as three kinds of rows: a header with the
 * device count, one row per device, and a row with add or update buttons. Each row is an item in
 * the shared MemberDetailsItemsList, and the item's type picks the view holder that is created and
 * filled. The adapter implements that list's callback interface, so changes made to the list
 * become RecyclerView notifications. Every read of itemsList is synchronized on the list object
 * itself, so code that writes the list must lock the same object for the reads to stay consistent.
 * The injected Identity supplies the icon source for device rows, and deviceDetectionListSize, set
 * from outside, decides whether the add and update buttons are enabled.
 */
package com.orange.mylivebox.fr.gui.family.adapters

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.familyref.model.IMember
import com.orange.grd.identity.impl.Identity
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.devices.adapters.DeviceRecyclerAdapter
import com.orange.mylivebox.fr.gui.family.MemberDetailsActivity
import com.orange.mylivebox.fr.process.LiveboxFormatTime
import com.orange.mylivebox.fr.utils.DevicesUtil
import com.orange.mylivebox.fr.utils.TintOption
import com.orange.mylivebox.fr.utils.fetchSVG
import com.orange.tools.logger.Logger
import java.util.Calendar
import javax.inject.Inject
import toothpick.ktp.KTP

    /**
     * Binds the member's items to rows; the click listener is called only from the add/update row,
     * while device rows open details through the hosting activity.
     */
    class MemberDetailsAdapter(
        private val context: Context, var member: IMember,
        private val memberDetailsItemsList: MemberDetailsItemsList,
        private val clickListener: IOnItemClickedListener
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        MemberDetailsItemsList.MemberDetailsItemsListInterface {

        @Inject
        lateinit var connectivity: ILiveboxConnectivityManager
        /**
         * Read only when the add/update row is bound; at the default of 0 both buttons are
         * disabled, so the owner must set it and rebind that row when detection results arrive.
         */
        var deviceDetectionListSize = 0

        /**
         * Gives access to getErableCenter(), which device rows use both to fetch SVG icons and to
         * look up icon labels.
         */
        @Inject
        lateinit var identity: Identity

        /**
         * Injection runs in the constructor so the lateinit fields are set before any row is
         * bound; reading them before injection throws UninitializedPropertyAccessException.
         */
        init {
            KTP.openScopes(context).inject(this)
        }

        /**
         * Receives the item type and the id of the clicked view; this adapter always passes
         * ITEM_TYPE_DEVICE_ADD, so the receiver tells add from update by the view id.
         */
        interface IOnItemClickedListener {
            fun onMemberClicked(parType: MemberDetailsItem.ItemType?, parResId: Int)
        }

        /**
         * The positions and counts from the list are used unchanged as adapter positions, which
         * holds because getItemCount and getItemViewType index itemsList directly.
         */
        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            notifyItemRangeRemoved(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onChanged(position: Int, count: Int) {
            notifyItemRangeChanged(position, count)
        }

        /**
         * The item's numericType is the RecyclerView view type, and onCreateViewHolder maps it
         * back to a layout; the lock keeps the index read consistent with writers that hold the
         * same monitor.
         */
        override fun getItemViewType(position: Int): Int {
            Logger.d(LOG_TAG, "entering")
            synchronized(memberDetailsItemsList.itemsList) {
                return memberDetailsItemsList.itemsList[position].type
                    .numericType
            }
        }

        /**
         * Header, device and add rows are all entries of itemsList, so its size is the full row
         * count.
         */
        override fun getItemCount(): Int {
            Logger.d(LOG_TAG, "entering")
            synchronized(memberDetailsItemsList.itemsList) {
                return memberDetailsItemsList.itemsList.size()
            }
        }

        /*
         *	CREATE VIEW HOLDER
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Only the three numeric types below are handled; any other type throws, so a new item
            // type needs a branch here and in onBindViewHolder.
            Logger.d(LOG_TAG, "entering")
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == MemberDetailsItem.ItemType.ITEM_TYPE_DEVICES_HEADER.numericType) {
                // Inflating with the parent but without attaching gives the view RecyclerView
                // layout params and leaves attaching to RecyclerView.
                val memberView: View = LayoutInflater.from(context)
                    .inflate(R.layout.family_member_details_devices_header_item, parent, false)
                viewHolder = DevicesHeaderViewHolder(memberView)
            } else if (viewType == MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE.numericType) {
                val noticeView: View = LayoutInflater.from(context)
                    .inflate(R.layout.family_member_devices_item, parent, false)
                viewHolder = DeviceViewHolder(noticeView)
            } else if (viewType == MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE_ADD.numericType) {
                val noticeView: View = LayoutInflater.from(context)
                    .inflate(R.layout.family_member_details_devices_add_item, parent, false)
                viewHolder = DeviceAddViewHolder(noticeView)
            } else {
                throw IllegalStateException("Unknown view type: $viewType")
            }
            return viewHolder
        }

        /**
         * Dispatch is by holder class. The header and add rows ignore position because their
         * content comes from the list-wide device count.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            Logger.d(LOG_TAG, "entering")
            if (holder is DevicesHeaderViewHolder) {
                val devicesHeaderViewHolder: DevicesHeaderViewHolder = holder as DevicesHeaderViewHolder
                fillDevicesHeaderItemView(devicesHeaderViewHolder)
            } else if (holder is DeviceViewHolder) {
                val deviceViewHolder: DeviceViewHolder = holder as DeviceViewHolder
                fillDeviceItemView(deviceViewHolder, position)
            } else if (holder is DeviceAddViewHolder) {
                val deviceAddViewHolder: DeviceAddViewHolder = holder as DeviceAddViewHolder
                fillDeviceAddItemView(deviceAddViewHolder)
            }
        }

        /*
         *	FILL DEVICES HEADER VIEW HOLDER
         */
        private fun fillDevicesHeaderItemView(viewHolder: DevicesHeaderViewHolder) {
            // The count is read under the list lock so it matches the items currently shown.
            val resources: Resources = context.resources
            synchronized(memberDetailsItemsList.itemsList) {
                val numberOfDevices: Int = memberDetailsItemsList.getNumberOfDevices()

                // Display Header layout
                viewHolder.headerView.visibility = View.VISIBLE

                // Display number of devices
                if (numberOfDevices > 0) {
                    // The count is passed both as plural quantity and as format argument, so 3
                    // selects the plural form for 3 and fills in "3"; zero uses the plain string
                    // below instead of a plural form.
                    viewHolder.mNbrDevicesTextView.setText(
                        resources.getQuantityString(
                            R.plurals.family_member_detail__number_device__label,
                            numberOfDevices, numberOfDevices
                        )
                    )
                } else {
                    viewHolder.mNbrDevicesTextView
                        .setText(R.string.family_member_detail__number_device__label)
                }
            }
        }

        /**
         * Leaves the holder untouched when the list is empty, the position is -1
         * (RecyclerView.NO_POSITION), the position is past the end, or the item carries no device;
         * a recycled holder then keeps whatever it showed before.
         */
        private fun fillDeviceItemView(deviceViewHolder: DeviceViewHolder, position: Int) {
            Logger.d(LOG_TAG, "entering")
            synchronized(memberDetailsItemsList.itemsList) {
                if (memberDetailsItemsList.itemsList.size() > 0 && position != -1) {
                    if (position < memberDetailsItemsList.itemsList.size()) {
                        val memberDetailsItem: MemberDetailsItem? =
                            memberDetailsItemsList.itemsList[position]
                        val currentDevice: IGrdDevice? = memberDetailsItem?.device
                        if (currentDevice != null) {

                            // Show device layout
                            deviceViewHolder.deviceView.visibility = View.VISIBLE
                            // Resets the size on every bind so the row fills the width and wraps
                            // its content; the cast relies on the view having been inflated with
                            // the RecyclerView as parent.
                            val layoutParams: RecyclerView.LayoutParams =
                                deviceViewHolder.deviceView.getLayoutParams() as RecyclerView.LayoutParams
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                            deviceViewHolder.deviceView.setLayoutParams(layoutParams)

                            // Set device icon type according to iconType
                            if (currentDevice.isConnected) {
                                deviceViewHolder.deviceTypeImageView?.let {
                                    it.fetchSVG(
                                        context,
                                        identity.getErableCenter(),
                                        currentDevice.iconType.toString()
                                    )
                                }
                            } else {
                                deviceViewHolder.deviceTypeImageView?.let {
                                    it.fetchSVG(
                                        context,
                                        identity.getErableCenter(),
                                        currentDevice.iconType.toString(),
                                        TintOption.GREY
                                    )
                                }
                            }
                            // The accessibility label comes from the icon constant keyed
                            // "DeviceIcon-" plus the icon type; when no constant matches, the
                            // description is set to an empty string.
                            val deviceIconTypeConstant =
                                identity.getErableCenter()
                                    .getDeviceIconTypeConstant("DeviceIcon-" + currentDevice.iconType)
                            val deviceIconTypeLabel =
                                deviceIconTypeConstant?.label ?: ""
                            deviceViewHolder.deviceTypeImageView
                                ?.setContentDescription(deviceIconTypeLabel)

                            // Set device name
                            deviceViewHolder.deviceNameView?.setText(currentDevice.name)

                            // Set device connection mode
                            if (deviceViewHolder.deviceConnectionModeView != null) {
                                // The label is an if expression: each branch sets the text color
                                // as a side effect and yields the string that is shown.
                                val deviceConnectionLabel = if (currentDevice.isConnected) {
                                    deviceViewHolder.deviceConnectionModeView.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.new_brand_orange
                                        )
                                    )
                                    // For a connected device the text is the formatted connection
                                    // interface name, built with plain "%s" patterns.
                                    DeviceRecyclerAdapter.formatInterfaceName(
                                        context,
                                        currentDevice.connectionMode,
                                        "%s",
                                        "%s",
                                        false
                                    )
                                } else {
                                    deviceViewHolder.deviceConnectionModeView.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.new_brand_grey2
                                        )
                                    )
                                    // The elapsed time is in seconds: with the current time at
                                    // 10:05:00 and a disconnection at 10:00:00 the difference is
                                    // 300000 ms, so 300 s goes to formatShortTime and the result
                                    // fills the "disconnected since" format string.
                                    if (currentDevice.disconnectionDate != null) {
                                        val curDate: Calendar = Calendar.getInstance()
                                        val curTimeInMilliS: Long = curDate.getTimeInMillis()
                                        val disconnectionTimeInMilliS: Long =
                                            currentDevice.disconnectionDate!!.getTime()
                                        val disconnectionDurationInS: Long =
                                            (curTimeInMilliS - disconnectionTimeInMilliS) / 1000
                                        LiveboxFormatTime.formatShortTime(context, disconnectionDurationInS).let { shortTime ->
                                        context.getString(R.string.device_list__device_disconnected_since_label).let{ format:String ->
                                        String.format(format, shortTime)
                                         }
                                        }
                                    } else {
                                        // Without a disconnection date only the generic
                                        // disconnected label is shown.
                                        context.getString(R.string.device_list__device_disconnected_label)
                                    }
                                }
                                deviceViewHolder.deviceConnectionModeView.setText(
                                    deviceConnectionLabel
                                )
                            }

                            // Set device connection strength icon (if present)
                            if (deviceViewHolder.deviceConnectionIconView != null) {
                                // Choosing the strength icon is left to DevicesUtil, which gets
                                // the whole device.
                                DevicesUtil.setDeviceConnectionStrength(
                                    context,
                                    deviceViewHolder.deviceConnectionIconView,
                                    currentDevice
                                )
                            }

                            // Set device internet access (except for WIFIEXTENDER device type)
                            if (deviceViewHolder.deviceInternetAccessImageView != null) {
                                // Every branch sets the internet-access icon's visibility, because
                                // a recycled holder may still show the icon from another device.
                                if (currentDevice.type === ILiveboxDevice.DeviceType.WIFIEXTENDER) {
                                    deviceViewHolder.deviceInternetAccessImageView.visibility =
                                        View.GONE
                                } else {
                                    (currentDevice.liveboxManagerDevice as? ILiveboxIpDevice)?.internetAccessSchedule?.let {
                                        // Only devices whose underlying object is an
                                        // ILiveboxIpDevice with a non-null schedule are checked;
                                        // all others hide the icon.
                                        checkInternetAccessRestrictions(
                                            it,
                                            currentDevice.isPaused,
                                            deviceViewHolder.deviceInternetAccessImageView
                                        )
                                    } ?: run { deviceViewHolder.deviceInternetAccessImageView.visibility = View.GONE }
                                }
                            }

                            // Init click listener on device layout
                            val activity: MemberDetailsActivity = context as MemberDetailsActivity
                            // The listener captures the device of this bind, so a rebind replaces
                            // it with the listener for the new device.
                            deviceViewHolder.deviceLayoutView.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    activity.showDeviceDetailsActivity(currentDevice.id)
                                }
                            })
                        }
                    }
                }
            }
        }

        /*
         *	FILL DEVICE ADD VIEW HOLDER
         */
        private fun fillDeviceAddItemView(viewHolder: DeviceAddViewHolder) {
            // Rows with zero devices show the add layout and rows with devices show the update
            // button; each branch sets both sets of views because holders are reused.
            synchronized(memberDetailsItemsList.itemsList) {
                val numberOfDevices: Int = memberDetailsItemsList.getNumberOfDevices()
                // The add button enables only when devices have been detected; the update button
                // is hidden and loses its listener.
                if (numberOfDevices == 0) {
                    // Show add devices actors
                    viewHolder.addDevicesLayout?.visibility = View.VISIBLE

                    // Init click listener on add devices button
                    viewHolder.addDevicesButton?.setOnClickListener(object : View.OnClickListener {
                        // Same callback type as the update button; view.id here is the add
                        // button's id.
                        override fun onClick(view: View) {
                            clickListener.onMemberClicked(
                                MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE_ADD,
                                view.id
                            )
                        }
                    })
                    // Enable add devices button only when detected devices are available
                    viewHolder.addDevicesButton?.isEnabled = deviceDetectionListSize > 0

                    // Hide update devices actors
                    viewHolder.updateDevicesButton?.visibility = View.GONE

                    // Clear click listener on update devices button
                    viewHolder.updateDevicesButton?.setOnClickListener(null)
                } else {
                    // Hide add devices actors
                    viewHolder.addDevicesLayout?.visibility = View.GONE

                    // Show update devices actors
                    viewHolder.updateDevicesButton?.visibility = View.VISIBLE

                    // Init click listener on update devices button
                    viewHolder.updateDevicesButton?.setOnClickListener(object : View.OnClickListener {
                        // Reports the update button's id under the same item type as the add
                        // button.
                        override fun onClick(view: View) {
                            clickListener.onMemberClicked(
                                MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE_ADD,
                                view.id
                            )
                        }
                    })
                    // Enable update devices button only when detected devices are available
                    viewHolder.updateDevicesButton?.isEnabled = deviceDetectionListSize > 0
                }
            }
        }

        /**
         * Check scheduled access restriction in order to display ribbon icon on the right side:
         *   - ic_paused_border: for always disabled schedules while the device is paused,
         *   - ic_total_border: for always disabled schedules,
         *   - ic_current_border: for disabled schedules with limited access (already in),
         *   - ic_planned_border: for disabled schedules with limited acces (planned later).
         */
        private fun checkInternetAccessRestrictions(
            schedule: ILiveboxSchedule,
            isPaused: Boolean,
            internetAccessImageView: ImageView
        ) {
            // The checks run in order of precedence: always-disabled access wins, then a
            // restriction active now, then any restriction planned in the daily schedule. A
            // scheduled device that is restricted at the moment therefore gets the current-limit
            // icon even though its schedule is also not all-allowed.
            if (schedule.isAccessAlwaysDisabled) {
                // Display immediately ic_paused_border or ic_total_border: always disabled
                if (isPaused) {
                    // A device that is paused and always disabled gets the pause icon and break
                    // label instead of the total-block icon.
                    internetAccessImageView.setImageResource(R.drawable.ic_paused_border)
                    internetAccessImageView.setContentDescription(
                        context
                            .getString(R.string.device_list__device_internet_break_enabled__label)
                    )
                    internetAccessImageView.visibility = View.VISIBLE
                } else {
                    internetAccessImageView.setImageResource(R.drawable.ic_total_border)
                    internetAccessImageView.setContentDescription(
                        context
                            .getString(R.string.detail_connected__always_forbidden__label)
                    )
                    internetAccessImageView.visibility = View.VISIBLE
                }
            } else if (schedule.isAccessScheduled && schedule.dailySchedule.isRestrictedNow()) {
                // Display ic_current_border when current limitation has already began
                internetAccessImageView.setImageResource(R.drawable.ic_current_border)
                // This branch and the planned branch use the same content description and differ
                // only in the icon.
                internetAccessImageView.setContentDescription(
                    context
                        .getString(R.string.detail_connected__restriction_planned__label)
                )
                internetAccessImageView.visibility = View.VISIBLE
            } else if (schedule.isAccessScheduled && !schedule.dailySchedule.isAllAllowed()) {
                // Display ic_planned_border when next limitation has been planned
                internetAccessImageView.setImageResource(R.drawable.ic_planned_border)
                internetAccessImageView.setContentDescription(
                    context
                        .getString(R.string.detail_connected__restriction_planned__label)
                )
                internetAccessImageView.visibility = View.VISIBLE
            } else {
                // With no restriction, or with scheduled access that allows everything, the icon
                // is hidden.
                internetAccessImageView.visibility = View.GONE
            }
        }

        /**
         * The header row's root view is kept as headerView so its visibility can be set on bind.
         */
        private inner class DevicesHeaderViewHolder : RecyclerView.ViewHolder {
            val headerView: View
            val mNbrDevicesTextView: TextView

            constructor(itemView: View) : super(itemView) {
                headerView = itemView
                mNbrDevicesTextView = itemView
                    .findViewById(R.id.family_member_detail__devices_header_label)
            }
        }

        /**
         * deviceView and deviceLayoutView both point to the row's root view. The other fields are
         * nullable because findViewById returns null when the layout lacks the id, and the fill
         * code checks each one before use.
         */
        internal inner class DeviceViewHolder : RecyclerView.ViewHolder {
            val deviceView: View
            val deviceLayoutView: View
            val deviceTypeImageView: ImageView?
            val deviceNameView: TextView?
            val deviceConnectionIconView: ImageView?
            val deviceConnectionModeView: TextView?
            val deviceInternetAccessImageView: ImageView?

            constructor(itemView: View) : super(itemView) {
                deviceView = itemView
                deviceLayoutView = itemView
                deviceTypeImageView = itemView.findViewById(R.id.device_item_type_icon)
                deviceNameView = itemView.findViewById(R.id.device_item_name)
                deviceConnectionIconView = itemView.findViewById(R.id.device_item_connection_icon)
                deviceConnectionModeView = itemView.findViewById(R.id.device_item_connection_mode)
                deviceInternetAccessImageView = itemView.findViewById(R.id.device_item_internet_access_icon)
            }
        }

        /**
         * Every field is nullable for the same reason, and fillDeviceAddItemView touches each one
         * through a safe call.
         */
        private inner class DeviceAddViewHolder : RecyclerView.ViewHolder {
            val addDevicesLayout: View?
            val addDevicesButton: View?
            val updateDevicesButton: View?

            constructor(itemView: View) : super(itemView) {
                addDevicesLayout = itemView
                    .findViewById(R.id.family_member_detail__add_devices_layout)
                addDevicesButton = itemView
                    .findViewById(R.id.family_member_detail__add_devices_button)
                updateDevicesButton = itemView
                    .findViewById(R.id.family_member_detail__update_devices_button)
            }
        }

        companion object {
            /**
             * Uses the adapter's fully qualified class name as the tag for the "entering" debug
             * logs.
             */
            private val LOG_TAG: String = MemberDetailsAdapter::class.java.name
        }
    }
