/*
 * A RecyclerView adapter shows a title row and one row per HNID device, taken from a fixed list of
 * items for a single map item type. getItemViewType turns each item's type into a number,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder back to
 * that item type before filling it. Device rows show an icon for the device kind, the device name,
 * a formatted MAC address and a link quality icon. Tapping a device row notifies every listener in
 * a shared list that registerMapListener and unregisterMapListener change.
 */
package com.orange.mylivebox.fr.gui.map.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.orange.grd.devicedetection.impl.GrdDeviceInternal
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.map.IMapClickListener
import com.orange.mylivebox.fr.process.map.MapItemType
import com.orange.mylivebox.fr.utils.vibrates

class MapHnidsAdapter(val context : Context, private var hnidArray:List<HnidsAdapterItem>, var mapItemType : MapItemType
                      ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Listeners are called in the order they were added. Adding the same listener twice gets it
     * called twice, and each remove drops only one entry.
     */
    internal val mapListenerArray = ArrayList<IMapClickListener>()

    enum class ItemType {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_HNID;

        // onCreateViewHolder matches on these numbers, so the two values must stay different.
        fun getNumericType() : Int
        {
            return when (this) {
                ITEM_TYPE_HEADER -> 0
                ITEM_TYPE_HNID -> 1
            }
        }
    }

    /**
     * The device is read only for HNID rows. A null device leaves the row's views as they were.
     */
    class HnidsAdapterItem(val itemType : ItemType, val device : GrdDeviceInternal?)

   inner class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val hnidListTitleView : TextView = view.findViewById(R.id.hnids_recycler_header_title)
        fun fillHeaderHolderView () {
            // Only the CPL and Wifi types set a title. Any other type keeps the text the header
            // view already shows.
            when (mapItemType) {
                MapItemType.ITEM_HNID_CPL -> hnidListTitleView.text = context.getString(R.string.hnids_recycler_header_title_cpl)
                MapItemType.ITEM_HNID_WIFI -> hnidListTitleView.text = context.getString(R.string.hnids_recycler_header_title_wifi)
                else -> {}
            }
        }
    }

    inner class HnidHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val hnidItemView : View = view
        private val hnidNameView : TextView = view.findViewById(R.id.hnid_item_name)
        private val hnidMacAddressView : TextView = view.findViewById(R.id.hnid_item_mac_address)
        private val hnidTypeIconView : ImageView = view.findViewById(R.id.hnid_item_type_icon)
        private val hnidConnectionQualityView : ImageView = view.findViewById(R.id.hnid_item_connexion_quality)

        /**
         * Views are recycled, so every branch that sets nothing leaves the value from the row's
         * last bind in place.
         */
        fun fillHnidHolderView (device: GrdDeviceInternal?) {

            device?.let {
                // set hnid type image
                when {
                    // The Wifi check runs first, so a type that matches both checks gets the
                    // extender icon. A type that matches neither keeps the old icon.
                    device.type.isHnidWifi() -> hnidTypeIconView.setImageResource(R.drawable.ic_wifiextender)
                    device.type.isHnidCPL() -> hnidTypeIconView.setImageResource(R.drawable.ic_liveplug)
                }

                // set hnid name
                hnidNameView.text = device.name

                // set hnid mac address
                val macAddress = String.format(context.getString(R.string.hnid_item_mac_address), device.macAddress

                )
                // The MAC address fills the placeholder in the string resource.
                hnidMacAddressView.text = macAddress

                // set hnid connection mode strength image
                val liveboxHnid : ILiveboxIpDevice = device.liveboxManagerDevice as ILiveboxIpDevice
                // A missing quality level counts as UNKNOWN_QUALITY, so the icon choice below
                // always has a value.
                val quality = liveboxHnid.qualityLevel?: LiveboxIpDeviceInternal.QualityLevel.UNKNOWN_QUALITY

                // The Ethernet check runs before the Wifi check. Any other connection mode leaves
                // the quality icon unchanged.
                when {
                    device.connectionMode == ILiveboxDevice.LinkType.ETHERNET -> setEthernetConnectionStrength(quality)
                    device.connectionMode.isWifiType() -> setWifiConnectionStrength(quality)
                }
                // Each bind sets a new listener, which replaces the old one, so a recycled row
                // reports the device it shows now.
                hnidItemView.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(view: View) {
                        view.vibrates(context)
                        // The list is read at click time, so listeners registered after the bind
                        // are still notified.
                        mapListenerArray.forEach {
                            listener -> listener.onHNIDClicked(mapItemType, device.id, true)
                        }

                    }
                })

            }

        }

        private fun setEthernetConnectionStrength(qualityLevel : LiveboxIpDeviceInternal.QualityLevel) {
            when (qualityLevel) {
                LiveboxIpDeviceInternal.QualityLevel.UNKNOWN_QUALITY -> hnidConnectionQualityView.setImageResource(R.drawable.ic_ethernet_unknown)
                // Low and medium quality share one icon. For example, LOW_QUALITY over Ethernet
                // shows ic_ethernet_moyen.
                LiveboxIpDeviceInternal.QualityLevel.LOW_QUALITY, LiveboxIpDeviceInternal.QualityLevel.MEDIUM_QUALITY -> hnidConnectionQualityView.setImageResource(R.drawable.ic_ethernet_moyen)
                LiveboxIpDeviceInternal.QualityLevel.HIGH_QUALITY -> hnidConnectionQualityView.setImageResource(R.drawable.ic_ethernet_fort)
            }
        }

        private fun setWifiConnectionStrength(qualityLevel : LiveboxIpDeviceInternal.QualityLevel) {
            when (qualityLevel) {
                LiveboxIpDeviceInternal.QualityLevel.UNKNOWN_QUALITY -> hnidConnectionQualityView.setImageResource(R.drawable.ic_wifi_unknown)
                // This follows the same grouping as the Ethernet icons, using the Wifi drawables.
                LiveboxIpDeviceInternal.QualityLevel.LOW_QUALITY, LiveboxIpDeviceInternal.QualityLevel.MEDIUM_QUALITY -> hnidConnectionQualityView.setImageResource(R.drawable.ic_wifi_moyen)
                LiveboxIpDeviceInternal.QualityLevel.HIGH_QUALITY -> hnidConnectionQualityView.setImageResource(R.drawable.ic_wifi_fort)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view type other than 0 or 1 throws here.
        return when (viewType) {
            ItemType.ITEM_TYPE_HEADER.getNumericType() -> {
                val view = LayoutInflater.from(context).inflate(R.layout.bubble_info_hnids_recycler_header, parent, false)
                HeaderHolder(view)
            }
            ItemType.ITEM_TYPE_HNID.getNumericType() -> {
                val view = LayoutInflater.from(context).inflate(R.layout.bubble_info_hnids_recycler_item, parent, false)
                HnidHolder(view)
            }
            else -> throw Exception("Unsupported type")
        }
    }


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        // `and` evaluates both comparisons. A position outside the list binds nothing.
        if ((position >= 0) and (position < hnidArray.size)) {
            when (hnidArray[position].itemType) {
                    ItemType.ITEM_TYPE_HEADER -> {
                    // The cast works because the holder was built from getItemViewType for this
                    // same position.
                    val headerViewHolder = viewHolder as HeaderHolder
                    headerViewHolder.fillHeaderHolderView()
                }
                ItemType.ITEM_TYPE_HNID -> {
                    val hnidViewHolder = viewHolder as HnidHolder
                    hnidViewHolder.fillHnidHolderView(hnidArray[position].device)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return hnidArray.size
    }

    override fun getItemViewType(position: Int): Int {

        // Only the upper bound is checked here. A negative position fails at the list access
        // instead.
        if (position >= itemCount) {
            throw ArrayIndexOutOfBoundsException()
        }

        return hnidArray[position].itemType.getNumericType()

    }

    override fun getItemId(position: Int): Long {

        if (position >= itemCount) {
            throw ArrayIndexOutOfBoundsException()
        }

        // HnidsAdapterItem does not override hashCode, so the id follows object identity. The same
        // instance keeps its id, but an equal new instance will likely get a different one.
        return hnidArray[position].hashCode().toLong()
    }

    fun registerMapListener(mapListener: IMapClickListener){
        // Duplicates are not checked for.
        mapListenerArray.add(mapListener)
    }
    fun unregisterMapListener(mapListener: IMapClickListener){
        // This does nothing if the listener was never registered.
        mapListenerArray.remove(mapListener)
    }
}
