/*
 * Shows a list of install entries in which header items use a header layout that binds nothing,
 * and every other entry uses an item layout bound to its ClickableDeviceInstallItem. The view type
 * comes from the item's class, and onBindViewHolder then dispatches on the holder class that
 * onCreateViewHolder built for it.
 */
package com.orange.mylivebox.fr.gui.devices.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.orange.mylivebox.fr.R

class DeviceInstallAdapter(private val itemList: ArrayList<DeviceInstallItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * -1 cannot clash with the default view type 0 that super.getItemViewType returns for
         * every non-header item.
         */
        private const val TYPE_HEADER = -1
    }

    override fun getItemViewType(position: Int): Int {
        return when (itemList[position]) {
            is HeaderDeviceInstallItem -> TYPE_HEADER
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.device_install_header_item, parent, false))
            else -> ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.device_install_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A non-header entry that is not a ClickableDeviceInstallItem is passed on as null by the
        // safe cast rather than throwing.
        when (holder) {
            is HeaderViewHolder -> {}
            is ItemViewHolder -> holder.bindItem(itemList[position] as? ClickableDeviceInstallItem)
            else -> throw IllegalStateException("Unknown view holder.")
        }
    }

    override fun getItemCount(): Int = itemList.size
}
