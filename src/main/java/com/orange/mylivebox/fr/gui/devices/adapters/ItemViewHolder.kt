/*
 * Binds one row of a clickable device-install list: the item's text resource, drawable resource
 * and click action are applied to views found by id. A null item leaves the row untouched, and any
 * missing view is skipped.
 */
package com.orange.mylivebox.fr.gui.devices.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.orange.mylivebox.fr.R

class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    fun bindItem(item: ClickableDeviceInstallItem?) {
        if (item != null) {
            val title: TextView? = view.findViewById(R.id.device_install_item_tv)
            title?.let { title.setText(item.textResId) }

            val img: ImageView? = view.findViewById(R.id.device_install_item_iv)
            img?.let { img.setImageDrawable(ContextCompat.getDrawable(view.context, item.imgResId)) }

            // Any tap on the row container runs the item's clickAction, and a rebind replaces the
            // listener with the new item's action.
            val ll: View? = view.findViewById(R.id.device_install_item_ll)
            ll?.let {
                ll.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) { item.clickAction.invoke() }
                })
            }
        }
    }
}
