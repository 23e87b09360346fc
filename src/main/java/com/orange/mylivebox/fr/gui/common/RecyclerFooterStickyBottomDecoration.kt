package com.orange.mylivebox.fr.gui.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the last item (the footer) at the bottom of the list when the items do not fill it.
 */
class RecyclerFooterStickyBottomDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position != state.itemCount - 1 || parent.childCount < state.itemCount) {
            return
        }
        if (view.measuredHeight == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        }
        var used = view.measuredHeight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child !== view) {
                used += child.height
            }
        }
        val free = parent.height - parent.paddingTop - parent.paddingBottom - used
        if (free > 0) {
            outRect.top = free
        }
    }
}
