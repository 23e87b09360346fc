package com.orange.mylivebox.fr.gui.map.bubbles

import com.orange.tools.logger.Logger

import java.util.ArrayList
import java.util.concurrent.PriorityBlockingQueue

/**
 * Holds pending bubbles in BubbleQueueItem's natural order; the queue head is the next bubble to
 * show.
 */
class BubbleQueuePrioritizer {

    /**
     * Block the display of bubbles : when true, we can display, when false, the bubble can stays enqueued to be displayed later
     */
    var canDisplayBubbles = false

    private val bubblePriorityBlockingQueue = PriorityBlockingQueue<BubbleQueueItem>()

    fun addBubbleToQueue(bubbleItem: BubbleQueueItem) {
        // contains relies on BubbleQueueItem.equals, so an equal item already in the queue is
        // logged and dropped, not replaced.
        if (bubblePriorityBlockingQueue.contains(bubbleItem)) {
            Logger.e(LOG_TAG, "This bubble type is already in queue with the same data.")
        } else {
            bubblePriorityBlockingQueue.add(bubbleItem)
        }
    }

    /**
     * Seeks if there are bubble(s) enqueued, and return the most prioritary one(s) - or an empty list if there are none.
     */
    fun popNextBubble(): List<BubbleQueueItem> {
        Logger.d(LOG_TAG, "entering canDisplayBubbles = " + canDisplayBubbles)

        val listOfBubblesToDisplay: MutableList<BubbleQueueItem> = ArrayList()
        // While canDisplayBubbles is false the queue is left untouched and an empty list is
        // returned.
        if (canDisplayBubbles && !bubblePriorityBlockingQueue.isEmpty()) {
            val mostPrioritaryBubbleToDisplay = bubblePriorityBlockingQueue.peek()
            if (mostPrioritaryBubbleToDisplay != null) {
                listOfBubblesToDisplay.add(mostPrioritaryBubbleToDisplay)
                // we check the bubble type to be sure we did not find the correct priority at the middle of the queue
                // In case the most prioritary item is an alert one we launched the display of several alert bubbles.
                val mostPrioritaryBubbleToDisplayType = mostPrioritaryBubbleToDisplay.priority
                // Grouping applies only to alert heads of priority 0 or 10. For example, a
                // priority-10 alert head plus two other queued priority-10 alerts gives a list of
                // three.
                if (mostPrioritaryBubbleToDisplay.bubbleType.isAlert
                    && (mostPrioritaryBubbleToDisplayType == 0 || mostPrioritaryBubbleToDisplayType == 10)
                ) {
                    // A PriorityBlockingQueue does not iterate in sorted order, so the grouped
                    // bubbles after the head come in no set order.
                    for (bubble in bubblePriorityBlockingQueue) {
                        if (bubble.priority == mostPrioritaryBubbleToDisplayType && bubble.bubbleType.isAlert && bubble != mostPrioritaryBubbleToDisplay) {
                            listOfBubblesToDisplay.add(bubble)
                        }
                    }
                }

                // the head is removed from the queue only when it is returned alone and its priority is not 0
                if (mostPrioritaryBubbleToDisplayType != 0 && listOfBubblesToDisplay.size == 1) {
                    // Grouped alerts and priority-0 heads therefore stay queued until
                    // removeBubble, removeAllBubblesOfType or removeAllBubbles drops them.
                    bubblePriorityBlockingQueue.remove()
                }
            }
        }
        return listOfBubblesToDisplay
    }

    // Head of the queue, followed by the other alert bubbles of the same priority; nothing is removed from the queue
    val alertBubbleList: List<BubbleQueueItem>
        get() {
            val updatedAlertBubbleList: MutableList<BubbleQueueItem> = ArrayList()
            // Unlike popNextBubble, this ignores canDisplayBubbles.
            val mostPrioritaryBubbleToDisplay = bubblePriorityBlockingQueue.peek()
            if (mostPrioritaryBubbleToDisplay != null) {
                updatedAlertBubbleList.add(mostPrioritaryBubbleToDisplay)
                val mostPrioritaryBubbleToDisplayType = mostPrioritaryBubbleToDisplay.priority
                // we check the bubble type to be sure we did not find the correct priority at the middle of the queue
                // In case the most prioritary item is an alert one we launched the display of several alert bubbles.
                if (mostPrioritaryBubbleToDisplay.bubbleType.isAlert
                    && (mostPrioritaryBubbleToDisplayType == 0 || mostPrioritaryBubbleToDisplayType == 10)
                ) {
                    for (bubble in bubblePriorityBlockingQueue) {
                        if (bubble.priority == mostPrioritaryBubbleToDisplayType && bubble.bubbleType.isAlert && bubble != mostPrioritaryBubbleToDisplay) {
                            updatedAlertBubbleList.add(bubble)
                        }
                    }
                }
            }
            return updatedAlertBubbleList
        }


    fun removeBubble(bubble: BubbleQueueItem) {
        bubblePriorityBlockingQueue.remove(bubble)
    }

    /**
     * Removes every enqueued bubble of the given type.
     *
     * @param bubbleType the type of bubble to remove
     */
    fun removeAllBubblesOfType(bubbleType: BubbleType) {
        bubblePriorityBlockingQueue.removeAll { bubbleQueueItem -> bubbleQueueItem.bubbleType == bubbleType }
    }

    fun removeAllBubbles() {
        bubblePriorityBlockingQueue.clear()
    }

    companion object {
        private val LOG_TAG: String = BubbleQueuePrioritizer::class.java.name
    }
}
