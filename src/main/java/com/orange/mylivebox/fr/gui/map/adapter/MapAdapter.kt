package com.orange.mylivebox.fr.gui.map.adapter

import android.content.Context
import android.graphics.Path
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.orange.grd.backendcarto.model.DiagnosticCode
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.GrdRestrictionStatus
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.identity.impl.Identity
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.map.IMapClickListener
import com.orange.mylivebox.fr.gui.map.MapActivity
import com.orange.mylivebox.fr.gui.map.view.ZoomLayout
import com.orange.mylivebox.fr.process.map.DeviceMapItem
import com.orange.mylivebox.fr.process.map.HnidMapItem
import com.orange.mylivebox.fr.process.map.HnidsGroupMapItem
import com.orange.mylivebox.fr.process.map.LiveboxMapItem
import com.orange.mylivebox.fr.process.map.MapItem
import com.orange.mylivebox.fr.process.map.MapItemType
import com.orange.mylivebox.fr.process.map.MiniLiveboxMapItem
import com.orange.mylivebox.fr.process.map.ParentsGroupHnidMapItem
import com.orange.mylivebox.fr.process.map.WanMapItem
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.mylivebox.fr.utils.fetchSVG
import javax.inject.Inject
import toothpick.ktp.KTP

/**
 * Gives MapView one positioned view per map item (x, y and link points in dp), and the link path
 * MapView draws under it.
 */
class MapAdapter(private val activity: MapActivity, private val mapItems: List<MapItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @Inject lateinit var identity: Identity
    @Inject lateinit var connectivityInstance: ILiveboxConnectivityManager
    @Inject lateinit var deviceDetection: IDeviceDetection

    val context: Context get() = activity
    internal val mapListenerArray = ArrayList<IMapClickListener>()

    var showDeviceAlertIcon = false
    var animateDeviceAlertIcon = false
    private var hideDisconnected = true
    private var showDebugViews = false
    private var minWidth = 0
    private var minHeight = 0

    /** Width and height in dp that hold every item. */
    val realWidth: Int get() = maxOf(minWidth, mapItems.maxOfOrNull { it.x + ITEM_SIZE } ?: 0)
    val realHeight: Int get() = maxOf(minHeight, mapItems.maxOfOrNull { it.y + ITEM_SIZE } ?: 0)

    init {
        KTP.openScopes(activity).inject(this)
    }

    fun registerMapListener(listener: IMapClickListener) {
        if (!mapListenerArray.contains(listener)) mapListenerArray.add(listener)
    }

    fun setMinSize(width: Int, height: Int) {
        minWidth = width
        minHeight = height
    }

    fun setHideDisconnected(hide: Boolean) {
        hideDisconnected = hide
    }

    fun setShowDebugViews(show: Boolean) {
        showDebugViews = show
    }

    override fun getItemCount(): Int = mapItems.size

    override fun getItemViewType(position: Int): Int = mapItems[position].itemType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.map_item, parent, false)
        return when (MapItemType.values()[viewType]) {
            MapItemType.ITEM_WAN -> WanHolder(view)
            MapItemType.ITEM_LIVEBOX -> LiveboxHolder(view)
            MapItemType.ITEM_MINI_LIVEBOX -> MiniLiveboxHolder(view)
            MapItemType.ITEM_HNID -> HnidHolder(view)
            MapItemType.ITEM_PARENTS_GROUP_HNID -> ParentsGroupHnidHolder(view)
            MapItemType.ITEM_GROUP_HNID_WIFI, MapItemType.ITEM_GROUP_HNID_CPL -> HnidsGroupHolder(view)
            else -> DeviceHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MapHolder).bind(mapItems[position])
    }

    abstract inner class MapHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val adapter: MapAdapter get() = this@MapAdapter
        protected val icon: ImageView = view.findViewById(R.id.map_item_icon)
        protected val label: TextView = view.findViewById(R.id.map_item_label)
        protected val subLabel: TextView = view.findViewById(R.id.map_item_sublabel)
        protected val alertIcon: ImageView = view.findViewById(R.id.map_item_alert_icon)

        var path: Path? = null
        var qualityLevel: LiveboxIpDeviceInternal.QualityLevel? = null
        var isPathAnimated = false
            private set
        var pathAlpha = 1f
        var isWifi = false
        var pathWidth = 3

        open fun bind(item: MapItem) {
            // x, y is the top-left of the square the map code draws around the item: the box (or the
            // repeater in its place) fills the connectivity bubble, the groups are icon-sized.
            val size = context.resources.getDimensionPixelSize(when (item.itemType) {
                MapItemType.ITEM_LIVEBOX, MapItemType.ITEM_HNID -> R.dimen.map_bubble_size3
                MapItemType.ITEM_PARENTS_GROUP_HNID, MapItemType.ITEM_GROUP_HNID_WIFI, MapItemType.ITEM_GROUP_HNID_CPL -> R.dimen.map_bubble_size1
                else -> R.dimen.map_bubble_size2
            })
            view.layoutParams = RelativeLayout.LayoutParams(size, size).apply {
                leftMargin = item.x.dp2px
                topMargin = item.y.dp2px
            }
            path = item.linkPoints?.takeIf { it.size > 1 }?.let { points ->
                Path().apply {
                    moveTo(points[0].x.dp2px.toFloat(), points[0].y.dp2px.toFloat())
                    for (i in 1 until points.size) lineTo(points[i].x.dp2px.toFloat(), points[i].y.dp2px.toFloat())
                }
            }
            alertIcon.visibility = View.GONE
            subLabel.text = if (showDebugViews) "${item.itemType} ${item.x},${item.y}" else ""
        }

        fun setZoomLevel(level: ZoomLayout.ZoomLevel) {
            label.visibility = if (level == ZoomLayout.ZoomLevel.LEVEL_0) View.INVISIBLE else View.VISIBLE
        }

        fun setPathAnimated(animated: Boolean) {
            isPathAnimated = animated
        }

        protected fun showDevice(device: IGrdDevice, defaultIcon: String) {
            label.text = device.name
            icon.fetchSVG(context, identity.getErableCenter(), device.iconType.orEmpty().ifEmpty { defaultIcon })
        }
    }

    inner class LiveboxHolder(view: View) : MapHolder(view) {
        override fun bind(item: MapItem) {
            super.bind(item)
            item as LiveboxMapItem
            icon.setImageResource(R.drawable.map_item_livebox)
            icon.isEnabled = item.status
            label.text = item.ssid
            alertIcon.visibility = if (item.restriction == GrdRestrictionStatus.STATUS_NOT_SCHEDULED || item.restriction == GrdRestrictionStatus.STATUS_NOT_RETRIEVED_YET) View.GONE else View.VISIBLE
            view.setOnClickListener(LiveboxClickListener(this))
        }
    }

    inner class MiniLiveboxHolder(view: View) : MapHolder(view) {
        override fun bind(item: MapItem) {
            super.bind(item)
            item as MiniLiveboxMapItem
            icon.setImageResource(R.drawable.map_item_livebox)
            icon.isEnabled = item.status
            label.text = item.ssid
            view.setOnClickListener(MiniLiveboxClickListener(this))
        }
    }

    inner class WanHolder(view: View) : MapHolder(view) {
        override fun bind(item: MapItem) {
            super.bind(item)
            item as WanMapItem
            pathWidth = 5
            // The map code gives the WAN item no link points: its link runs from its centre to the box's.
            val wan = context.resources.getDimensionPixelSize(R.dimen.map_bubble_size2) / 2f
            val box = context.resources.getDimensionPixelSize(R.dimen.map_bubble_size3) / 2f
            path = mapItems.firstOrNull { it.itemType == MapItemType.ITEM_LIVEBOX }?.let {
                Path().apply { moveTo(item.x.dp2px + wan, item.y.dp2px + wan); lineTo(it.x.dp2px + box, it.y.dp2px + box) }
            }
            icon.setImageResource(R.drawable.map_item_wan)
            icon.isEnabled = item.status
            label.text = item.accessType.ifEmpty { context.getString(R.string.map_wan_label) }
            if (item.hasSpeedTest) {
                subLabel.text = if (item.nibbleRunning) context.getString(R.string.map_wan_speed_test_running__label) else item.speedValue
                subLabel.setOnClickListener(WanSpeedTestClickListener(this))
            }
            icon.setOnClickListener(WanClickListener(this))
        }
    }

    inner class HnidHolder(view: View) : MapHolder(view) {
        override fun bind(item: MapItem) {
            super.bind(item)
            item as HnidMapItem
            qualityLevel = item.device.qualityLevel
            showDevice(item.device, if (item.device.type.isHnidCPL()) "LIVEPLUG" else "WIFIEXTENDER")
            view.setOnClickListener(HnidItemClickListener(this, item))
        }
    }

    inner class ParentsGroupHnidHolder(view: View) : MapHolder(view) {
        override fun bind(item: MapItem) {
            super.bind(item)
            item as ParentsGroupHnidMapItem
            icon.setImageResource(R.drawable.map_item_group)
            label.text = item.devices.size.toString()
            view.setOnClickListener(ParentsGroupHnidClickListener(this, item.devices.firstOrNull()))
        }
    }

    inner class HnidsGroupHolder(view: View) : MapHolder(view) {
        override fun bind(item: MapItem) {
            super.bind(item)
            item as HnidsGroupMapItem
            icon.setImageResource(R.drawable.map_item_group)
            label.text = if (item.devices.size == 1) item.devices[0].name else item.devices.size.toString()
            view.setOnClickListener(HnidsGroupItemClickListener(this, item))
        }
    }

    inner class DeviceHolder(view: View) : MapHolder(view) {
        override fun bind(item: MapItem) {
            super.bind(item)
            val device = (item as DeviceMapItem).device
            qualityLevel = device.qualityLevel
            isWifi = device.connectionMode.isWifiType()
            pathAlpha = if (device.isConnected) 1f else 0.5f
            showDevice(device, "UNKNOWN")
            view.visibility = if (hideDisconnected && !device.isConnected) View.GONE else View.VISIBLE
            val outOfReach = device.cartoNode?.diagnosticList.orEmpty().let {
                it.contains(DiagnosticCode.PREDIAG_OUT_OF_REACH) || it.contains(DiagnosticCode.PREDIAG_OUT_OF_REACH_5)
            }
            if (showDeviceAlertIcon && outOfReach) {
                alertIcon.visibility = View.VISIBLE
                if (animateDeviceAlertIcon) alertIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pulse_info_icon))
            }
            view.setOnClickListener(DeviceItemClickListener(this, item))
        }
    }

    private companion object {
        /** Room in dp given to an item's view past its position. */
        const val ITEM_SIZE = 120
    }
}
