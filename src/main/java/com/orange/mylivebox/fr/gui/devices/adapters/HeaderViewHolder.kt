/*
 * ViewHolder for header rows that only wraps the given view.
 */
package com.orange.mylivebox.fr.gui.devices.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
