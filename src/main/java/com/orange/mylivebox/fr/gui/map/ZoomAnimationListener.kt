package com.orange.mylivebox.fr.gui.map

import com.orange.mylivebox.fr.gui.map.view.ZoomLayout

/**
 * Once the map has zoomed onto the highlighted element, places the current bubble (its left and
 * top margins, its arrow), opens the overlay hole over the element, shows the bubble and gives
 * touches back to the map.
 */
internal class ZoomAnimationListener(
    private val manager: MapBubbleManager,
    private val bubbleLeftMargin: Int,
    private val bubbleTopMargin: Int,
    private val arrowLeftMargin: Int,
    private val holeCenterX: Float,
    private val holeCenterY: Float,
    private val holeRadius: Float
) : ZoomLayout.AnimationListener {

    override fun onAnimationEnd() {
        manager.bubbleFragmentProvider.currentBubbleInfoFragment?.apply {
            setBubbleLeftMargin(bubbleLeftMargin)
            setBubbleTopMargin(bubbleTopMargin)
            setBubbleArrowLeftMargin(arrowLeftMargin)
            setBubbleOverlayCircle(holeCenterX, holeCenterY, holeRadius)
        }
        manager.setBubbleInfoVisible()
        manager.bubbleManagerEventHandler.onBlockTouchEvent(false)
    }
}
