package com.orange.mylivebox.fr.gui.family.adapters

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the avatars of the picker grid: verticalMargin between rows, horizontalMargin on each side of an avatar.
 */
class MemberAvatarItemDecoration(private val verticalMargin: Int, private val horizontalMargin: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(horizontalMargin, verticalMargin / 2, horizontalMargin, verticalMargin / 2)
    }
}
