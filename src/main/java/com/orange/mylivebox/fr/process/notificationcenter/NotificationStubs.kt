/*
 * Supplies fixed NotificationItem lists of zero to four entries, and a null result, without
 * parsing any JSON. The four private items are shared between the lists. Each longer list repeats
 * the shorter one's items in the same order and adds the next one, so item1 is always first.
 */
package com.orange.mylivebox.fr.process.notificationcenter

/**
 * NotificationStubs provides fake lists of NotificationItem.
 */
object NotificationStubs {

    private val item1 = NotificationItem(
        imgUrl = "http://images.example/p/ecare//20200723-09-53-04/Shop-36x36.png",
        title = "Item 1 title",
        text = "Item 1 subtitle",
        url = "https://www.portal.example/portail",
        showWarning = true,
        toWebview = true
    )

    private val item2 = NotificationItem(
        imgUrl = "ic_euros",
        title = "Item 2 title",
        text = "Item 2 subtitle",
        url = "https://vod.example/",
        showWarning = false,
        toWebview = false
    )

    /**
     * Only item given an explicit null url. It pairs a warning with an image value that is a plain
     * name rather than an http URL.
     */
    private val item3 = NotificationItem(
        imgUrl = "ic_download",
        title = "Item 3 title",
        text = "Item 3 subtitle",
        url = null,
        showWarning = true,
        toWebview = false
    )

    /**
     * url is omitted, so it takes the constructor default of null. Named arguments let toWebview
     * and showWarning appear in either order.
     */
    private val item4 = NotificationItem(
        imgUrl = "Item 4 URL",
        title = "Item 4 title",
        text = "Item 4 subtitle",
        toWebview = false,
        showWarning = false
    )


    fun getEmptyStub(): List<NotificationItem> {
        return listOf()
    }

    fun getOneItemStub(): List<NotificationItem> {
        return listOf(item1)
    }


    fun getTwoItemStub(): List<NotificationItem> {
        return listOf(item1, item2)
    }

    fun getThreeItemStub(): List<NotificationItem> {
        return listOf(item1, item2, item3)
    }

    fun getFourItemStub(): List<NotificationItem> {
        return listOf(item1, item2, item3, item4)
    }

    /**
     * Gives callers null, which is distinct from the empty list returned by getEmptyStub.
     */
    fun getErrorStub(): List<NotificationItem>? {
        return null
    }
}
