/*
 * Feeds a RecyclerView that lists one family member's devices, with a header row followed by one
 * row per device, each row's kind coming from its MemberDevicesItem type. Toothpick injects the
 * Identity and connectivity fields in the constructor, before any binding reads identity. Each
 * device row shows an icon, the name, the connection state and the owner avatar, and has a
 * checkbox. A click on the checkbox or on the whole row sends the row position and the new checked
 * state to IOnItemClickedListener, then writes that state back into the item so a later rebind
 * shows it again.
 */
package com.orange.mylivebox.fr.gui.family.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.familyref.model.IMember
import com.orange.grd.identity.impl.Identity
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.devices.adapters.DeviceRecyclerAdapter
import com.orange.mylivebox.fr.gui.family.AbstractFamilyActivity
import com.orange.mylivebox.fr.gui.family.FamilyAvatar
import com.orange.mylivebox.fr.process.LiveboxFormatTime
import com.orange.mylivebox.fr.utils.DevicesUtil
import com.orange.mylivebox.fr.utils.TintOption
import com.orange.mylivebox.fr.utils.fetchSVG
import com.orange.mylivebox.fr.utils.setBoldBlackText
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import toothpick.ktp.KTP

/**
 * Adapter of family Members Devices recycleView list
 */
class MemberDevicesAdapter(
    private var activity: AbstractFamilyActivity,
    private var familyDevicesRecyclerData: List<MemberDevicesItem>,
    private val onItemClickedListener: IOnItemClickedListener,
    private val member: IMember?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    @Inject
    lateinit var connectivity: ILiveboxConnectivityManager

    @Inject
    lateinit var identity: Identity

    init {
        // Fills the @Inject fields from the scope opened on the activity; fillItemView reads
        // identity.erableCenter, so this must finish before the first bind.
        KTP.openScopes(activity).inject(this)
    }

    /**
     * Receives the adapter position of the clicked row and the checkbox state after the toggle.
     */
    interface IOnItemClickedListener {
        fun onDeviceCheckboxClicked(index: Int, isChecked: Boolean)
    }

    private inner class HeaderViewHolder internal constructor(headerView: View) :
        RecyclerView.ViewHolder(headerView) {
        val headerSubtitle: TextView
        val headerDevicesSection: TextView

        init {
            headerSubtitle = itemView.findViewById(R.id.member_devices_list_edit_fragment_subtitle)
            headerDevicesSection =
                itemView.findViewById(R.id.member_devices_list_edit_fragment_section_header)
        }
    }

    private inner class DeviceItemViewHolder internal constructor(deviceView: View) :
        RecyclerView.ViewHolder(deviceView) {
        val deviceView: View
        val deviceTypeImageView: ImageView
        val deviceNameView: TextView
        val ownerAvatar: ImageView
        val deviceConnectionIconView: ImageView
        val deviceConnectionModeView: TextView
        val ownerCheckbox: CheckBox


        init {
            this.deviceView = itemView
            deviceTypeImageView = itemView.findViewById(R.id.device_item_type_icon)
            deviceNameView = itemView.findViewById(R.id.device_item_name)
            ownerAvatar = itemView.findViewById(R.id.device_item_avatar)
            deviceConnectionIconView = itemView.findViewById(R.id.device_item_connection_icon)
            deviceConnectionModeView = itemView.findViewById(R.id.device_item_connection_mode)
            ownerCheckbox = itemView.findViewById(R.id.device_item_type_icon_checkbox)
        }
    }

    /**
     * Returns the item's own type code, so row kinds follow the list order; an empty list or an
     * out-of-range position gives TYPE_UNKNOWN (2), which onCreateViewHolder rejects.
     */
    override fun getItemViewType(position: Int): Int {
        if (familyDevicesRecyclerData.isNotEmpty()) {
            return if (position < familyDevicesRecyclerData.size) {
                familyDevicesRecyclerData[position].type.numericType
            } else MemberDevicesItem.ItemType.TYPE_UNKNOWN.numericType
        }
        return MemberDevicesItem.ItemType.TYPE_UNKNOWN.numericType
    }

    override fun getItemCount(): Int {
        return familyDevicesRecyclerData.size
    }

    /**
     * Only TYPE_HEADER (0) and TYPE_DEVICE (1) get a layout; any other code, including
     * TYPE_UNKNOWN, throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        if (viewType == MemberDevicesItem.ItemType.TYPE_HEADER.numericType) {
            val view = LayoutInflater.from(activity).inflate(
                R.layout.family_member_devices_edit_fragment_header,
                parent,
                false
            )
            holder = HeaderViewHolder(view)
        } else if (viewType == MemberDevicesItem.ItemType.TYPE_DEVICE.numericType) {
            val view = LayoutInflater.from(activity).inflate(
                R.layout.family_member_devices_edit_item,
                parent,
                false
            )
            holder = DeviceItemViewHolder(view)
        } else {
            throw IllegalStateException("Unknown view type: $viewType")
        }

        return holder
    }

    /**
     * Dispatches on the holder class that onCreateViewHolder built; only device rows need the
     * position, to find their item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            fillHeaderView(holder)
        } else if (holder is DeviceItemViewHolder) {
            fillItemView(holder, position)
        }
    }

    private fun fillHeaderView(headerViewHolder: HeaderViewHolder?) {
        // Counts every entry but one as a device, which holds when the list has exactly one
        // header: five items give 4, and an empty list gives 0.
        val nbDevices =
            if (familyDevicesRecyclerData.isNotEmpty()) familyDevicesRecyclerData.size - 1 else 0

        headerViewHolder?.let {
            // With no member or no name, the subtitle keeps whatever text the layout gives it.
            member?.let { currentMember ->
                if (currentMember.name != null) {
                    var headerSubtitlePopMember = activity.getString(R.string.member_devices_list_edit_fragment_subtitle)
                    headerSubtitlePopMember = String.format(headerSubtitlePopMember, currentMember.name)

                    it.headerSubtitle?.text = headerSubtitlePopMember
                    it.headerSubtitle?.setBoldBlackText()
                }
            }

            // The plural form is chosen from nbDevices, and the number is then put into that form
            // using the default locale, e.g. 1 picks the singular and 3 the plural.
            it.headerDevicesSection?.text = String.format(
                Locale.getDefault(),
                activity.resources.getQuantityString(
                    R.plurals.member_devices_list_edit_fragment_section_header__label,
                    nbDevices
                ), nbDevices
            )

        }
    }

    private fun fillItemView(deviceItemViewHolder: DeviceItemViewHolder, position: Int) {
        if (familyDevicesRecyclerData.isNotEmpty()) {
            val recyclerItem = familyDevicesRecyclerData[position]
            // Items without a device, such as the header, leave the holder unchanged.
            recyclerItem.device?.let { device ->
                if (device.isConnected) {
                    // Connected devices get the untinted icon, and disconnected ones get the same
                    // icon tinted grey.
                    deviceItemViewHolder.deviceTypeImageView?.fetchSVG(
                        activity,
                        identity.erableCenter,
                        device.iconType.toString()
                    )
                } else {
                    deviceItemViewHolder.deviceTypeImageView?.fetchSVG(
                        activity,
                        identity.erableCenter,
                        device.iconType.toString(),
                        hasTint = TintOption.GREY
                    )
                }


                // The lookup key is the icon type with a "DeviceIcon-" prefix; if no constant
                // matches, the accessibility text gets an empty label.
                val deviceType =
                    identity.erableCenter.getDeviceIconTypeConstant("DeviceIcon-" + device.iconType)
                val deviceTypeAsString = deviceType?.label ?: ""
                deviceItemViewHolder.deviceTypeImageView?.contentDescription =
                    String.format(
                        activity.getString(R.string.accessibility_device_type),
                        deviceTypeAsString
                    )
                deviceItemViewHolder.deviceNameView?.text = device.name

                // A connected device shows its formatted interface name in orange. Otherwise the
                // text says the device is disconnected, adds the elapsed time when a disconnection
                // date exists, and is shown in grey.
                val connectionModeText: String = if (device.isConnected) {
                    DeviceRecyclerAdapter.formatInterfaceName(
                        activity,
                        device.connectionMode,
                        "%s",
                        "%s",
                        false
                    ).also {
                        deviceItemViewHolder.deviceConnectionModeView?.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.new_brand_orange
                            )
                        )
                    }
                } else {
                    if (device.disconnectionDate != null) {
                        // display duration
                        val now = Calendar.getInstance()
                        // Integer division of the millisecond gap drops the remainder: a
                        // disconnection 90 500 ms ago gives 90 seconds for formatShortTime.
                        val durationInSec =
                            (now.timeInMillis - device.disconnectionDate!!.time) / 1000
                        String.format(
                            activity.getString(R.string.device_list__device_disconnected_since_label),
                            LiveboxFormatTime.formatShortTime(activity, durationInSec)
                        )
                    } else {
                        activity.getString(R.string.device_list__device_disconnected_label)
                    }.also {
                        deviceItemViewHolder.deviceConnectionModeView?.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.new_brand_grey2
                            )
                        )
                    }
                }
                deviceItemViewHolder.deviceConnectionModeView?.text = connectionModeText
                deviceItemViewHolder.deviceConnectionIconView?.let {
                    DevicesUtil.setDeviceConnectionStrength(
                        activity,
                        it,
                        device
                    )
                }

                // The owner avatar's image is set only for IP-type connections. Other rows hide it.
                if (device.connectionMode.isIpType()) {
                    // The owner is looked up by id; when it has the same id as the member this
                    // list is for, the member object given to the adapter is used instead, so its
                    // avatar is shown.
                    var owner = activity.getKnownMemberById(device.owner)
                    if (owner != null && member != null && owner!!.id == member.id) {
                        owner = member
                    }
                    owner?.let {
                        deviceItemViewHolder.ownerAvatar?.visibility = View.VISIBLE
                        deviceItemViewHolder.ownerAvatar?.setImageResource(
                            FamilyAvatar.getResId(it.avatarId)
                        )
                    } ?: run {
                        // Hide avatar
                        deviceItemViewHolder.ownerAvatar?.visibility = View.GONE
                    }
                } else {
                    deviceItemViewHolder.ownerAvatar?.visibility = View.GONE
                }

                // The checked state is set from the item on every bind, so a recycled holder never
                // keeps the previous row's state.
                deviceItemViewHolder.ownerCheckbox?.let { ownerCheckbox ->
                    // MANAGE CHECKED ITEM IN DEVICES LIST
                    ownerCheckbox.isChecked = recyclerItem.isDeviceSelectedByOwner
                    // By the time this listener runs, the checkbox has already toggled itself, so
                    // isChecked is the new state; the listener is told first, then the item is
                    // updated.
                    ownerCheckbox.setOnClickListener {
                        onItemClickedListener.onDeviceCheckboxClicked(
                            position,
                            ownerCheckbox.isChecked
                        )
                        recyclerItem.isDeviceSelectedByOwner = ownerCheckbox.isChecked
                    }
                }

                // A tap on the row flips the checkbox in code and then reports it the same way as
                // a checkbox tap. Setting isChecked does not fire the checkbox's OnClickListener,
                // so the change is reported only once.
                deviceItemViewHolder.deviceView.setOnClickListener {
                    deviceItemViewHolder.ownerCheckbox?.let {
                        it.isChecked =
                            deviceItemViewHolder.ownerCheckbox?.isChecked == false
                    }
                    onItemClickedListener.onDeviceCheckboxClicked(
                        position,
                        deviceItemViewHolder.ownerCheckbox?.isChecked ?: false
                    )

                    // With no checkbox in the layout, the row is stored as unselected.
                    recyclerItem.isDeviceSelectedByOwner = deviceItemViewHolder.ownerCheckbox?.isChecked ?: false
                }
            }
        }
    }
}
