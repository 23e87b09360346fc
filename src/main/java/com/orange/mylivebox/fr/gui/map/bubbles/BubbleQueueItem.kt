/*
 * Orders queued map bubbles so that a lower priority number comes first, with ties broken by
 * bubble type. Equality also requires the same id.
 */
package com.orange.mylivebox.fr.gui.map.bubbles

class BubbleQueueItem(val bubbleType: BubbleType, val priority: Int, val id: String? = null) : Comparable<BubbleQueueItem> {
    companion object {
        const val BUBBLE_PRIORITY_MANUAL = 0
        const val BUBBLE_PRIORITY_ERROR = 1
        const val BUBBLE_PRIORITY_WARNING = 10
        const val BUBBLE_PRIORITY_INFO = 50
    }

    /**
     * For example, an ERROR item with priority 1 sorts before a WARNING item with priority 10
     * because 1 compared to 10 is negative. The id plays no part in ordering.
     */
    override fun compareTo(other: BubbleQueueItem): Int {
        val comparison = this.priority.compareTo(other.priority)
        return if (comparison == 0) {
            this.bubbleType.compareTo(other.bubbleType)
        } else {
            comparison
        }
    }

    override fun equals(other: Any?): Boolean {
        with(other as BubbleQueueItem) {
            return (this@BubbleQueueItem.bubbleType == other.bubbleType) && (this@BubbleQueueItem.priority == other.priority) && (this@BubbleQueueItem.id == other.id)
        }
    }

    /**
     * The hash uses only the type and the priority, so equal items, which share both, get equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = this.bubbleType.hashCode()
        result = 31 * result + this.priority
        return result
    }
}
