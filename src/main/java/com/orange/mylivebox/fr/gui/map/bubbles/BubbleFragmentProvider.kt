/*
 * Shows one info bubble at a time in the map's R.id.map_bubble_info container, either a fragment
 * chosen by BubbleType or an alert list for several queued items, each time replacing whatever
 * fragment was there. It remembers the type and fragment last shown, so that later calls can
 * refresh their HNID or alert lists, or close them. It registers itself as each fragment's
 * IBubbleInfo listener, and sends the display and close callbacks back to the queue handler tagged
 * with the remembered type.
 */
package com.orange.mylivebox.fr.gui.map.bubbles

import android.os.Bundle
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.map.MapItemType
import com.orange.tools.logger.Logger

class BubbleFragmentProvider(private val bubbleQueueEventHandler: IBubbleQueueEventHandler) : BubbleInfoFragment.IBubbleInfo {

    /**
     * Set before any fragment is built, so it keeps the new type even when no fragment exists for
     * it. Only hideBubble clears it back to null, and while it is null the display and close
     * callbacks are dropped.
     */
    var currentBubbleType : BubbleType? = null
    /**
     * Only ever replaced, never cleared, so after hideBubble or reset it still points at the
     * closed fragment.
     */
    var currentBubbleInfoFragment : BubbleInfoFragment? = null

    /**
     * id travels to the fragment as a string argument and may be null. Types without a branch,
     * such as MULTI_ALERTS, build no fragment and only log an error, yet currentBubbleType has
     * already been changed.
     */
    fun showSingleBubble(bubbleType :  BubbleType, id : String? = null) {
        Logger.d(LOG_TAG, "entering bubbleType = $bubbleType")
        currentBubbleType = bubbleType
        val bubbleInfoFragment = when (bubbleType) {
            BubbleType.WIFI_KO -> BubbleInfoWifiKoFragment(false)
            BubbleType.SMART_WIFI_ALERT -> BubbleInfoSmartWifiAlertFragment(false, bubbleQueueEventHandler)
            BubbleType.WIFI_REPEATER_BADLY_POSITIONED -> BubbleInfoWifiRepeaterBadlyPositionedFragment(false, bubbleQueueEventHandler)
            BubbleType.DEVICES_OUT_OF_REACH -> BubbleInfoDevicesOutOfReachFragment(null, bubbleQueueEventHandler)
            BubbleType.OVERFLOW -> BubbleInfoDeviceListOverflowFragment(true)
            // HNID fragments get the handler's current device list before they are committed;
            // updateHnidLists pushes later changes.
            BubbleType.HNID_WIFI -> BubbleInfoHnidListFragment(bubbleQueueEventHandler.activity, MapItemType.ITEM_GROUP_HNID_WIFI, false, bubbleQueueEventHandler).apply {
                setHnidList(bubbleQueueEventHandler.getDeviceList(BubbleType.HNID_WIFI))
            }
            BubbleType.HNID_CPL -> BubbleInfoHnidListFragment(bubbleQueueEventHandler.activity, MapItemType.ITEM_GROUP_HNID_CPL, false, bubbleQueueEventHandler).apply {
                setHnidList(bubbleQueueEventHandler.getDeviceList(BubbleType.HNID_CPL))
            }
            BubbleType.SMART_WIFI_PROMOTION -> BubbleInfoSmartWifiPromotionFragment(false, bubbleQueueEventHandler)
            else -> null
        }

        bubbleInfoFragment?.let {fragment ->
            val data = Bundle().apply {
                putString("com.orange.mylivebox.fr.ADDITIONNAL_DATA", id)
            }
            fragment.arguments = data
            currentBubbleInfoFragment = fragment
            val transaction = bubbleQueueEventHandler.activity.supportFragmentManager.beginTransaction()
            // The listener is attached before the transaction is committed, so the fragment
            // already has it when it is added.
            fragment.registerBubbleInfoListener(this)
            // replace removes any bubble already in the container; the tag is the fragment's class
            // name.
            transaction.replace(R.id.map_bubble_info, fragment, fragment.javaClass.name)
            transaction.commit()
        } ?: run {
            Logger.e(LOG_TAG, "bubbleInfoFragment is null" )
        }
    }

    /**
     * Always builds a new alert list fragment, even if one is already shown, and records
     * MULTI_ALERTS as the current type.
     */
    fun showMultiBubble(bubbleItemList : List<BubbleQueueItem>) {
        Logger.d(LOG_TAG, "entering" + bubbleItemList.toString() )
        val bubbleInfoFragment = BubbleInfoAlertListFragment(bubbleQueueEventHandler.activity, null, bubbleQueueEventHandler).apply {
            setAlertsList(bubbleItemList)
        }
        currentBubbleType = BubbleType.MULTI_ALERTS
        currentBubbleInfoFragment = bubbleInfoFragment
        val transaction = bubbleQueueEventHandler.activity.supportFragmentManager.beginTransaction()
        bubbleInfoFragment.registerBubbleInfoListener(this)
        transaction.replace(R.id.map_bubble_info, bubbleInfoFragment, bubbleInfoFragment.javaClass.name)
        transaction.commit()
    }

    /**
     * Only the list for the current HNID type is pushed: with HNID_CPL, cplHnidList is used and
     * wifiHnidList is ignored. Any other type does nothing. The cast is not a safe cast, so it
     * relies on the HNID types always being paired with a BubbleInfoHnidListFragment.
     */
    fun updateHnidLists(cplHnidList: List<IGrdDevice>,wifiHnidList: List<IGrdDevice>) {
        Logger.d(LOG_TAG, "entering")
        when (currentBubbleType) {
            BubbleType.HNID_WIFI -> (currentBubbleInfoFragment as BubbleInfoHnidListFragment?)?.setHnidList(wifiHnidList)
            BubbleType.HNID_CPL -> (currentBubbleInfoFragment as BubbleInfoHnidListFragment?)?.setHnidList(cplHnidList)
            else -> Unit
        }
    }

    /**
     * The safe cast makes this a no-op unless the last fragment is the alert list; the list is
     * read fresh from the handler.
     */
    fun updateBubbleMultiAlerts() {
        Logger.d(LOG_TAG, "entering alertList = ${bubbleQueueEventHandler.alertList}")
        (currentBubbleInfoFragment as? BubbleInfoAlertListFragment)?.setAlertsList(bubbleQueueEventHandler.alertList)
    }

    /**
     * Unlike hideBubble, this keeps currentBubbleType and does not check visibility.
     */
    fun reset() {
        Logger.d(LOG_TAG, "entering")
        currentBubbleInfoFragment?.closeFragment ( )
    }

    /**
     * A null argument hides whatever is shown; otherwise only a bubble of that type is hidden.
     * Nothing happens unless the fragment is visible.
     */
    fun hideBubble(bubbleType : BubbleType? = null) {
        Logger.d(LOG_TAG, "enteringbubbleType = $bubbleType")
        if ((bubbleType == null || currentBubbleType == bubbleType) && currentBubbleInfoFragment?.isVisible == true ) {
            currentBubbleInfoFragment?.closeFragment()
            // Cleared after closeFragment, so any close callback that runs inside that call still
            // sees the type.
            currentBubbleType = null
        }
    }

    /**
     * Implements BubbleInfoFragment.IBubbleInfo
     */
    override fun onBubbleInfoDisplayed(bubbleInfoWidth: Int, bubbleInfoHeight: Int) {
        currentBubbleType ?. let { bubbleType ->
            bubbleQueueEventHandler.onBubbleDisplayed(bubbleType, bubbleInfoWidth, bubbleInfoHeight)
        }
    }

    override fun onBubbleInfoClosed() {
        currentBubbleType ?.let { bubbleType ->
            bubbleQueueEventHandler.onBubbleClosed (bubbleType)
        }
    }


    companion object {
        private val LOG_TAG = BubbleFragmentProvider::class.java.name
    }

}
