/*
 * Draws a drawable divider below RecyclerView rows over the already-drawn children. It skips rows
 * next to ones tagged NO_DIVIDER and the bottom row. A null divider draws nothing.
 */
package com.orange.mylivebox.fr.gui.common

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.orange.mylivebox.fr.utils.dp2px

class RecyclerDividerItemDecorator(private val divider: Drawable?, private val leftMargin: Int, private val rightMargin: Int) : RecyclerView.ItemDecoration() {

    companion object {

        const val NO_DIVIDER = "NO_DIVIDER"
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        val dividerLeft = parent.paddingLeft + leftMargin.dp2px
        val dividerRight = parent.width - parent.paddingRight - rightMargin.dp2px

        var dividerAllowed = false

        // Children are walked bottom-up: no divider under the last child, under a NO_DIVIDER child
        // or under the child just above it.
        for (i in parent.childCount - 1 downTo 0) {

            val child = parent.getChildAt(i)

            // Tags that are not Strings count as untagged.
            val tag = child.tag as? String

            // Example with rows A, B, C tagged NO_DIVIDER and D, walked D, C, B, A: D gets none, C
            // resets the flag, B gets none, and only A gets a divider.
            if(tag == NO_DIVIDER) {

                dividerAllowed = false
            } else if(dividerAllowed) {

                val params = child.layoutParams as RecyclerView.LayoutParams

                val dividerTop = child.bottom + params.bottomMargin
                // The divider's height is its intrinsic height, placed right below the child's
                // bottom margin.
                val dividerBottom = dividerTop + (divider?.intrinsicHeight ?: 0)

                divider?.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
                divider?.draw(canvas)
            } else {

                dividerAllowed = true
            }
        }
    }
}
