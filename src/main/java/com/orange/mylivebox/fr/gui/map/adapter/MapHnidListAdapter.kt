/*
 * Shows a list of HNID devices in a RecyclerView, with a header row and one row per device. Each
 * HnidsAdapterItem is tagged with an ItemType. getItemViewType turns that tag into a number,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the holder. Identity
 * and connectivity services are injected from the context's Toothpick scope when the adapter is
 * built. Tapping a device row vibrates and notifies every registered IBubbleQueueEventHandler, in
 * registration order, with the current mapItemType and the device id.
 */
package com.orange.mylivebox.fr.gui.map.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.GrdDistance
import com.orange.grd.devicedetection.impl.GrdDeviceInternal
import com.orange.grd.identity.impl.Identity
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.map.bubbles.IBubbleQueueEventHandler
import com.orange.mylivebox.fr.process.map.MapItemType
import com.orange.mylivebox.fr.utils.fetchSVG
import com.orange.mylivebox.fr.utils.vibrates

import javax.inject.Inject

import toothpick.ktp.KTP

/**
 * mapItemType is read at bind time and again at click time, so changing it affects the header
 * title of later binds and the value passed to listeners on later taps.
 */
class MapHnidListAdapter(val context: Context, private var hnidArray: List<HnidsAdapterItem>, var mapItemType: MapItemType) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @Inject lateinit var identity: Identity
    @Inject lateinit var connectivityInstance: ILiveboxConnectivityManager

    /**
     * Keeps listeners in insertion order and allows duplicates; unregistering removes only the
     * first matching entry.
     */
    private val listenerArray: ArrayList<IBubbleQueueEventHandler> = ArrayList()

    /**
     * Must run before any binding, because identity and connectivityInstance are lateinit and
     * reading them uninitialised throws UninitializedPropertyAccessException.
     */
    init {
        KTP.openScopes(context)
                .inject(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // These view types are the numericType codes, 0 for the header and 1 for a device; any
            // other value throws.
            ItemType.ITEM_TYPE_HEADER.numericType -> HeaderHolder(LayoutInflater.from(context).inflate(R.layout.bubble_info_hnids_recycler_header, parent, false))
            ItemType.ITEM_TYPE_HNID.numericType -> HnidHolder(LayoutInflater.from(context).inflate(R.layout.bubble_info_hnids_recycler_item, parent, false))
            else -> throw Exception("Unsupported type")
        }
    }

    /**
     * Positions outside the list are ignored. The casts hold because getItemViewType reported the
     * same item's type when the holder was created.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (position >= 0 && position < hnidArray.size) {
            when(hnidArray[position].itemType) {
                ItemType.ITEM_TYPE_HEADER -> (viewHolder as HeaderHolder).fillHeaderHolderView()
                ItemType.ITEM_TYPE_HNID -> (viewHolder as HnidHolder).fillHnidHolderView(hnidArray[position].device)
            }
        }
    }

    /**
     * Only the upper bound is checked here; a negative position throws from the list access
     * instead.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < itemCount) {
            return hnidArray[position].itemType.numericType
        } else {
            throw ArrayIndexOutOfBoundsException()
        }
    }

    /**
     * HnidsAdapterItem is a plain class, so its hashCode is identity-based. A rebuilt item for the
     * same device therefore gets a new id, and two different items can still share an id.
     */
    override fun getItemId(position: Int): Long {
        if (position < itemCount) {
            return hnidArray[position].hashCode().toLong()
        } else {
            throw ArrayIndexOutOfBoundsException()
        }
    }

    override fun getItemCount(): Int {
        return hnidArray.size
    }

    fun registerMapListener(listener: IBubbleQueueEventHandler) {
        listenerArray.add(listener)
    }

    fun unregisterMapListener(listener: IBubbleQueueEventHandler) {
        listenerArray.remove(listener)
    }

    enum class ItemType {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_HNID;

        /**
         * The codes must stay distinct and match the branches in onCreateViewHolder.
         */
        val numericType: Int
            get() {
                return when (this) {
                    ITEM_TYPE_HEADER -> 0
                    ITEM_TYPE_HNID -> 1
                }
            }
    }

    inner class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val hnidListTitleView: TextView = view.findViewById(R.id.hnids_recycler_header_title)

        fun fillHeaderHolderView() {
            // For any other MapItemType the title is not set, so the view keeps whatever text it
            // already had.
            when(mapItemType) {
                MapItemType.ITEM_GROUP_HNID_CPL -> hnidListTitleView.text = context.getString(R.string.hnids_recycler_header_title_cpl)
                MapItemType.ITEM_GROUP_HNID_WIFI -> hnidListTitleView.text = context.getString(R.string.hnids_recycler_header_title_wifi)
                else -> {}
            }
        }
    }

    inner class HnidHolder(private val hnidItemView: View) : RecyclerView.ViewHolder(hnidItemView) {
        private val hnidNameView: TextView = hnidItemView.findViewById(R.id.hnid_item_name)
        private val hnidMacAddressView: TextView = hnidItemView.findViewById(R.id.hnid_item_mac_address)
        private val hnidTypeIconView: ImageView = hnidItemView.findViewById(R.id.hnid_item_type_icon)
        private val hnidConnectionQualityView: ImageView = hnidItemView.findViewById(R.id.hnid_item_connexion_quality)

        /**
         * A null device leaves every view and the click listener as they were, including content
         * from a previously bound device.
         */
        fun fillHnidHolderView(device: GrdDeviceInternal?) {
            if (device != null) {
                // A missing iconType falls back by device type. For example, a CPL device with a
                // null iconType loads "LIVEPLUG", and any other device loads "WIFIEXTENDER".
                val iconType: String = if (device.type.isHnidCPL()) {
                    device.iconType ?: "LIVEPLUG"
                } else {
                    device.iconType ?: "WIFIEXTENDER"
                }
                hnidTypeIconView.fetchSVG(context, identity.getErableCenter(), iconType)

                hnidNameView.text = device.name

                val description = context.getString(R.string.hnid_item_mac_address)
                // The string resource is a format pattern, and the MAC address is substituted into
                // it using the default locale.
                hnidMacAddressView.text = java.lang.String.format(description, device.macAddress)

                val qualityLevel = device.qualityLevel

                // Only ETHERNET and Wi-Fi link types set a quality icon; any other mode leaves the
                // previous image. A null connectionMode throws at the !! on the next branch.
                if (device.connectionMode === ILiveboxDevice.LinkType.ETHERNET) {
                    setEthernetConnectionStrength(qualityLevel)
                } else if (device.connectionMode!!.isWifiType()) {
                    // The warning needs all four conditions: a known Livebox, Smart Wifi
                    // capability, an Orange Wi-Fi repeater, and a distance of TOO_FAR or
                    // TOO_CLOSE. A repeater at any other distance shows its signal strength
                    // instead. Null capabilities throw.
                    if (connectivityInstance.livebox != null
                        && connectivityInstance.livebox!!.capabilities!!.hasSmartWifi()
                        && device.type.isOrangeWifiRepeater()
                        && (device.distanceToLivebox === GrdDistance.TOO_FAR || device.distanceToLivebox === GrdDistance.TOO_CLOSE)
                    ) {
                        hnidConnectionQualityView.setImageResource(R.drawable.ic_yellow_warning)
                    } else {
                        setWifiConnectionStrength(qualityLevel)
                    }
                }

                // Each bind replaces the previous click listener. listenerArray is read when the
                // tap happens, so a listener registered after binding is still notified.
                hnidItemView.setOnClickListener { v ->
                    v.vibrates(context)
                    listenerArray.forEach {
                        it.onHnidSelected(mapItemType, device.id)
                    }
                }
            }
        }

        /**
         * MEDIUM and LOW share the medium icon. The when sets an image only for the four
         * QualityLevel values it lists.
         */
        private fun setEthernetConnectionStrength(quality: LiveboxIpDeviceInternal.QualityLevel) {
            when (quality) {
                LiveboxIpDeviceInternal.QualityLevel.HIGH_QUALITY -> hnidConnectionQualityView.setImageResource(R.drawable.ic_ethernet_fort)
                LiveboxIpDeviceInternal.QualityLevel.MEDIUM_QUALITY,
                LiveboxIpDeviceInternal.QualityLevel.LOW_QUALITY -> hnidConnectionQualityView.setImageResource(R.drawable.ic_ethernet_moyen)
                LiveboxIpDeviceInternal.QualityLevel.UNKNOWN_QUALITY -> hnidConnectionQualityView.setImageResource(R.drawable.ic_ethernet_unknown)
            }
        }

        private fun setWifiConnectionStrength(quality: LiveboxIpDeviceInternal.QualityLevel) {
            when (quality) {
                LiveboxIpDeviceInternal.QualityLevel.HIGH_QUALITY -> hnidConnectionQualityView.setImageResource(R.drawable.ic_wifi_fort)
                LiveboxIpDeviceInternal.QualityLevel.MEDIUM_QUALITY,
                LiveboxIpDeviceInternal.QualityLevel.LOW_QUALITY ->  hnidConnectionQualityView.setImageResource(R.drawable.ic_wifi_moyen)
                LiveboxIpDeviceInternal.QualityLevel.UNKNOWN_QUALITY ->  hnidConnectionQualityView.setImageResource(R.drawable.ic_wifi_unknown)
            }
        }
    }

    /**
     * The device is read only for ITEM_TYPE_HNID items; binding a header ignores it.
     */
    class HnidsAdapterItem (val itemType: ItemType, val device: GrdDeviceInternal?)
}
