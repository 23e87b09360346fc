/*
 * RecyclerView item decoration that overrides nothing, so it keeps the base class's default
 * offsets and drawing.
 */
package com.orange.mylivebox.fr.gui.common;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerHeaderDecoration extends RecyclerView.ItemDecoration {
}
