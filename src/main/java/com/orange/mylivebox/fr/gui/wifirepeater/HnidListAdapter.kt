/*
 * Shows a scrollable list with a header at position 0, one row per device from the given list at
 * positions 1 to n, and a footer at position n+1. Callers set the public visibility flags, labels
 * and ids before the list is bound, and each bind reads them again. Heights measured while binding
 * the header and the device rows are stored in fields and reused when the footer is bound, so the
 * footer can pad the list out to recyclerViewHeight. The footer buttons report through
 * buttonClickListener with ids 0, 1 or 2.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.orange.grd.devicedetection.GrdDistance
import com.orange.grd.devicedetection.impl.GrdDeviceInternal
import com.orange.grd.identity.impl.Identity
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.mylivebox.fr.utils.fetchSVG
import com.orange.mylivebox.fr.utils.setBoldOrangeText

import javax.inject.Inject

import toothpick.ktp.KTP

/**
 * The device list is kept as passed, so the item count always follows its current size.
 */
class HnidListAdapter(val context: Context, hnidList: List<GrdDeviceInternal>) : RecyclerView.Adapter<HnidListAdapter.MyViewHolder>() {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_LIST_ITEM = 1
        private const val TYPE_FOOTER = 2
    }

    /**
     * Gap added per device row when the footer estimates the height taken by the rows above it.
     */
    private val recyclerVerticalSpacing: Int = 4.dp2px
    /**
     * Last positive height measured from a device row; it stays 0 until a row has been laid out.
     */
    private var itemHeight: Int = 0

    @Inject lateinit var identity: Identity

    var autostartLabelVisible = false
    var autostartContainerVisible = false

    var autostartTextId = 0

    /**
     * Target height in px that the footer tries to fill. If it is left at 0, the footer always
     * gets the 200 dp minimum.
     */
    var recyclerViewHeight = 0

    /**
     * When true, the footer also shows the continue-anyway and force-no-HNID buttons.
     */
    var debugModeOn = false

    private var headerHeight: Int = 0

    init {
        // Injection runs in init so that identity is set before any device row calls fetchSVG.
        KTP.openScopes(context).inject(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        // create a new view
        val itemView: View
        // The header and footer return early; device rows reach the shared return below, which
        // gives the same kind of holder.
        when (viewType) {
            TYPE_HEADER -> {
                itemView = LayoutInflater.from(context).inflate(R.layout.wifi_repeater_install_check_param_header, parent, false)
                return MyViewHolder(itemView)
            }
            TYPE_FOOTER -> {
                itemView = LayoutInflater.from(context).inflate(R.layout.wifi_repeater_install_check_param_footer, parent, false)
                return MyViewHolder(itemView)
            }
            else -> {
                itemView = LayoutInflater.from(context).inflate(R.layout.bubble_info_hnids_recycler_item, parent, false)
            }
        }

        return MyViewHolder(itemView)
    }

    var checkLabelVisible: Boolean = true
    var deviceListLabelVisible: Boolean = false
    var errorLabelVisible: Boolean = false
    var spacerVisible = false
    var errorTurnOffDeviceLabelVisible: Boolean = false
    var errorWpsLabelVisible: Boolean = false
    var errorSsidLabelVisible: Boolean = false
    var errorRadioChannelLabelVisible: Boolean = false


    private val hnidList = hnidList
    var buttonLabel = R.string.common_cancel
    var spinnerVisible = true

    /**
     * With 3 devices, position 0 is the header, positions 1 to 3 are devices and position 4 is the
     * footer.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0)
            return TYPE_HEADER
        if (position == hnidList.size + 1)
            return TYPE_FOOTER
        return TYPE_LIST_ITEM
    }

    /**
     * Adds the header and the footer, so an empty list still yields 2 items.
     */
    override fun getItemCount(): Int {
        return hnidList.size + 2
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        // maxIndex is also the position of the last device row.
        val maxIndex = hnidList.size
        // the last device is shown without divider
        when (position) {
            0 -> setupViewForHeader(holder)
            in 1 until maxIndex -> setupViewForHnid(holder, hnidList[position - 1])
            // The when takes its first match. For an empty list, position 0 binds the header here
            // and this branch is never reached for a device.
            maxIndex -> setupViewForHnid(holder, hnidList[position - 1], false)
            maxIndex + 1 -> setupViewForFooter(holder)
        }
        // Runs after binding. A view that has not been laid out reports height 0, so only positive
        // heights are recorded.
        adjustHeight(holder, position)
    }

    private fun adjustHeight(holder: MyViewHolder, position: Int) {
        if (position == 0) {
            val height = holder.itemView.getHeight()
            if (height > 0) {
                headerHeight = height
            }
        }
        // Device rows stop here. The header never reaches the footer check because itemCount is at
        // least 2.
        if(position > 0 && position < itemCount - 1){
            val height = holder.itemView.getHeight()
            if (height > 0) {
                itemHeight = height
            }
            return
        }


        // Example: recyclerViewHeight 1000, header 200, 3 rows of 100 with a spacing of 10 px
        // gives 200 + 3 * 110 = 530, so the footer minimum height becomes 470.
        if (position == itemCount - 1) { // calculate the needed minHeight
            val spanningView = holder.itemView
            // Reset first so a recycled footer does not keep a minimum height from an earlier
            // bind.
            spanningView.minimumHeight = 0
            val maxHeight = recyclerViewHeight
            val viewsTotalHeight = headerHeight + hnidList.size * (itemHeight + recyclerVerticalSpacing)
            if (viewsTotalHeight < maxHeight) {
                spanningView.minimumHeight = maxHeight - viewsTotalHeight
            } else {
                // minimumHeight was just reset to 0, so this branch always sets 200 dp converted
                // to px.
                val density = context.getResources().getDisplayMetrics().density
                val minVal = 200
                if (spanningView.minimumHeight < (minVal * density).toInt()) {
                    spanningView.minimumHeight = (minVal * density).toInt()
                }
            }
        }
    }

    private fun setupViewForFooter(holder: MyViewHolder) {
        val itemView = holder.itemView

        val autostartText = itemView.findViewById<TextView>(R.id.wifi_repeater_check_conf__autostart)
        // autostartTextId must hold a valid string resource before the footer is bound, because
        // getText runs whatever the visibility flags say.
        autostartText.text = context.getText(autostartTextId)
        autostartText.isVisible = autostartLabelVisible
        val autostartContainer : View = itemView.findViewById(R.id.wifi_repeater_check_conf__autostart_container)
        autostartContainer.isVisible = autostartContainerVisible

        val spinnerContainer : View = itemView.findViewById(R.id.wifi_repeater_check_conf__spinner)
        spinnerContainer.isVisible = spinnerVisible

        val backHomeButton = itemView.findViewById<Button>(R.id.wifi_repeater_check_conf__back_home_button)
        backHomeButton.text = itemView.getResources().getString(buttonLabel)
        // The listener is replaced on each bind. Clicks are ignored while buttonClickListener is
        // null.
        backHomeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                buttonClickListener?.onClick(0)
            }
        })

        // When debug mode is off, these two buttons keep whatever visibility the layout or an
        // earlier bind gave them.
        if (debugModeOn) {
            val continueAnywayButton = itemView.findViewById<Button>(R.id.wifi_repeater_check_conf__continue_anyway_button)
            continueAnywayButton.isVisible = true
            continueAnywayButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    buttonClickListener?.onClick(1)
                }
            })

            val forceNoHnidButton = itemView.findViewById<Button>(R.id.wifi_repeater_check_conf__force_no_hnid)
            forceNoHnidButton.isVisible = true
            forceNoHnidButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    buttonClickListener?.onClick(2)
                }
            })
        }
    }

    private fun setupViewForHeader(holder: MyViewHolder) {
        val itemView = holder.itemView
        val errorLabel = itemView.findViewById<TextView>(R.id.wifi_repeater_check_conf__error)
        errorLabel.isVisible = errorLabelVisible

        val checkLabel = itemView.findViewById<TextView>(R.id.wifi_repeater_check_conf__check_label)
        checkLabel.isVisible = checkLabelVisible

        val checkLabel1 = itemView.findViewById<TextView>(R.id.wifi_repeater_check_conf__turn_off_your_all_extenders)
        checkLabel1.isVisible = errorTurnOffDeviceLabelVisible

        val checkLabel2 = itemView.findViewById<TextView>(R.id.wifi_repeater_check_conf__check_5_wps_activated_text)
        checkLabel2.isVisible = errorWpsLabelVisible

        val checkLabel3 = itemView.findViewById<TextView>(R.id.wifi_repeater_check_conf__check_6_ssid_hidden_text)
        checkLabel3.isVisible = errorSsidLabelVisible

        val checkLabel4 = itemView.findViewById<TextView>(R.id.wifi_repeater_check_conf__check_7_channel_auto_text)
        checkLabel4.isVisible = errorRadioChannelLabelVisible


        val deviceListLabel = itemView.findViewById<TextView>(R.id.wifi_repeater_check_conf__device_list_label)
        // The text is set on every bind, even when the label is hidden.
        deviceListLabel.setBoldOrangeText(R.string.wifi_repeater_check_conf__wait_for_devices)
        deviceListLabel.isVisible = deviceListLabelVisible

        val spacer = itemView.findViewById<View>(R.id.wifi_repeater_check_conf__device_list_spacer)
        spacer.isVisible = spacerVisible
    }

    var buttonClickListener: ButtonClickListener? = null

    interface ButtonClickListener {
        // 0 -> back to home, 1 -> continue anyway, 2 -> force no HNID
        fun onClick(buttonId: Int)
    }

    /**
     * A null device leaves the row's views as they were. showDivider is false only for the last
     * device.
     */
    private fun setupViewForHnid(holder: MyViewHolder, hnid: GrdDeviceInternal?, showDivider: Boolean = true) {
        if (hnid != null) {
            val itemView = holder.itemView

            val hnidName = itemView.findViewById<TextView>(R.id.hnid_item_name)
            val hnidMacAddress = itemView.findViewById<TextView>(R.id.hnid_item_mac_address)
            val hnidImage = itemView.findViewById<ImageView>(R.id.hnid_item_type_icon)
            val hnidImageConnexionQuality = itemView.findViewById<ImageView>(R.id.hnid_item_connexion_quality)
            val hnidDivider = itemView.findViewById<View>(R.id.hnid_item_bottom_line)

            // make sure the left margin is not 0
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            // The 16 dp left margin is set again on every bind, whatever the layout params held
            // before.
            params.leftMargin = 16.dp2px
            itemView.layoutParams = params

            // When iconType is null, the fallback icon name depends on whether the type is a CPL
            // HNID.
            var imageFilename = hnid.iconType
            if (hnid.type.isHnidCPL()) {
                if (imageFilename == null) {
                    imageFilename = "LIVEPLUG"
                }
            } else {
                if (imageFilename == null) {
                    imageFilename = "WIFIEXTENDER"
                }
            }
            hnidImage.fetchSVG(context, identity.getErableCenter(), imageFilename)
            hnidName.text = hnid.name
            hnidMacAddress.text = String.format(context.getString(R.string.hnid_item_mac_address), hnid.macAddress)
            // A repeater that is too far from or too close to the Livebox shows the warning icon
            // whatever its quality level. If the quality matches none of the branches below, the
            // quality icon is left as it was.
            if (hnid.type.isOrangeWifiRepeater() && (hnid.distanceToLivebox == GrdDistance.TOO_FAR || hnid.distanceToLivebox == GrdDistance.TOO_CLOSE)) {
                hnidImageConnexionQuality.setImageResource(R.drawable.ic_yellow_warning)
            } else if (hnid.qualityLevel == LiveboxIpDeviceInternal.QualityLevel.UNKNOWN_QUALITY) {
                hnidImageConnexionQuality.setImageResource(R.drawable.ic_wifi_unknown)
            } else if (hnid.qualityLevel === LiveboxIpDeviceInternal.QualityLevel.LOW_QUALITY || hnid.qualityLevel === LiveboxIpDeviceInternal.QualityLevel.MEDIUM_QUALITY) {
                hnidImageConnexionQuality.setImageResource(R.drawable.ic_wifi_moyen)
            } else if (hnid.qualityLevel === LiveboxIpDeviceInternal.QualityLevel.HIGH_QUALITY) {
                hnidImageConnexionQuality.setImageResource(R.drawable.ic_wifi_fort)
            }
            // Both branches set visibility explicitly so a recycled row does not keep the previous
            // state.
            if (showDivider) {
                hnidDivider.visibility = View.VISIBLE
            } else {
                hnidDivider.visibility = View.GONE
            }
        }
    }

    // Provide a reference to the views for each data item
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
