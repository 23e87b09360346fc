/*
 * Keeps a cache of Livebox values keyed by MonitoredValueId, together with a queue of listeners
 * for each id. When the first listener registers for an id, an immediate fetch starts on a new
 * thread, and a periodic Timer starts if a Livebox is known. Each timer tick sends one refresh
 * request for every id that has listeners. New values go through setData, which notifies the
 * listeners of that id only when the value changed. A local broadcast receiver, added by start()
 * and removed by stop(), starts monitoring when a Livebox is detected; when the Livebox leaves, it
 * stops the timer, empties the cache and tells every distinct listener that monitoring stopped.
 */
package com.orange.grd.monitor.impl

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.orange.grd.connectivity.AccessType
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.monitor.IMonitor
import com.orange.grd.monitor.IMonitorListener
import com.orange.grd.monitor.MonitoredValueId
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.tools.logger.Logger

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Implementation of the [IMonitor] interface.
 *
 * Retrieves data from the Livebox.
 */
@Singleton
class Monitor : IMonitor {

    /**
     * Injected after construction; start() and stop() read it, so calling either before injection
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mApplication: Application

    /**
     * Used to check that a Livebox is present before scheduling or sending requests, and to choose
     * the remote or local refresh period.
     */
    @Inject
    lateinit var mConnectivity: ILiveboxConnectivityManager

    /** Map of [MonitoredValue] linked to their [MonitoredValueId].  */
    val mMonitoredValues: MutableMap<MonitoredValueId, MonitoredValue> = ConcurrentHashMap()

    /** List of [IMonitorListener] to notify.  */
    private val mMonitorListeners = ConcurrentHashMap<MonitoredValueId, ConcurrentLinkedQueue<IMonitorListener>>()

    /** List of requests currently running  */
    val mRunningRequests: MutableMap<MonitoredValueId, ILiveboxRequest<*>?> = ConcurrentHashMap()

    /**
     * Logged and reset to zero at the start of every timer tick.
     */
    var mMonitoringDuration: Long = 0
    /**
     * Held in milliseconds and used only for non-remote access; setRefreshPeriod(20) stores 20000.
     */
    private var mRefreshPeriod = REFRESH_PERIOD_LOCAL
    /**
     * A new Timer is built on every start, because a cancelled java.util.Timer cannot schedule
     * again.
     */
    private var mRefreshTimer: Timer?= null
    private var mRefreshDelay = REFRESH_DELAY
    /**
     * Stops startMonitoring from creating a second timer while one runs; only stopMonitoring
     * clears it.
     */
    private var mIsTimerRunning = false

    private val mWifiRequester = WifiRequester(this)
    private val mServicesStatusRequester = ServicesStatusRequester(this)

    /**
     * The period is read only when the timer is scheduled, so a running timer keeps its old period
     * until monitoring restarts, e.g. through refresh().
     */
    override fun setRefreshPeriod(period: Int) {
        mRefreshPeriod = period * 1000
        Logger.v(LOG_TAG, "Refresh period set to $mRefreshPeriod ms.")
    }

    /**
     * Like the period, this takes effect at the next scheduling; a delay of 0 makes the first tick
     * fire at once.
     */
    override fun setRefreshDelay(delay: Int) {
        mRefreshDelay = delay * 1000
        Logger.v(LOG_TAG, "Refresh delay set to $mRefreshDelay ms.")
    }

    /**
     * Only subscribes to connectivity broadcasts; the timer starts later, on a detection broadcast
     * or on listener registration.
     */
    override fun start() {
        Logger.i(LOG_TAG, "Register to LiveboxConnectivityManager messages listener")
        val localBroadcastManager = LocalBroadcastManager.getInstance(mApplication)
        val intentFilter = IntentFilter().apply {
            addAction("com.orange.grd.connectivity.intent.action.liveboxdetection")
            addAction("com.orange.grd.connectivity.intent.action.liveboxleft")
        }

        localBroadcastManager.registerReceiver(mConnectivityBroadcastReceiver, intentFilter)
    }

    /**
     * The timer is cancelled before the maps are cleared, and the dropped listeners do not receive
     * onMonitoringStopped.
     */
    override fun stop() {
        stopMonitoring()
        Logger.i(LOG_TAG, "Unregister from LiveboxConnectivityManager messages listener")
        LocalBroadcastManager.getInstance(mApplication).unregisterReceiver(mConnectivityBroadcastReceiver)
        mMonitoredValues.clear()
        mMonitorListeners.clear()
    }

    /**
     * Shares the monitor lock with unregisterListener, startMonitoring, stopMonitoring and the
     * timer's empty-listener recheck.
     */
    @Synchronized
    override fun registerListenerForData(listener: IMonitorListener?, registrationSet: List<MonitoredValueId>?) {
        Logger.d(LOG_TAG, "entering")

        // A null listener or a null or empty list registers nothing and does not start monitoring.
        if (null == listener || registrationSet.isNullOrEmpty()) {
            return
        }

        //copy the Listeners map in a new Map to manipulate it, otherwise ConcurrentModificationException is raised
        val tmpListenerMap = HashMap(mMonitorListeners)
        // The copy above is shallow, so adding to an existing queue changes the live map directly;
        // only queues for ids that had no listeners are collected here.
        val newListeners = HashMap<MonitoredValueId, ConcurrentLinkedQueue<IMonitorListener>>()

        //add the Listeners
        registrationSet.forEach { valueIdentifier ->
            val listeners = tmpListenerMap[valueIdentifier]
            // The first listener for an id gets data without waiting for a tick; registering for
            // WAN_INFO and TV_SERVICE_STATUS when neither has listeners starts two threads.
            if (null == listeners) {
                val listeners = ConcurrentLinkedQueue<IMonitorListener>()
                newListeners[valueIdentifier] = listeners
                listeners.add(listener)

                //Start a Thread to send a request to the Livebox and get the new data from it
                Thread { sendRefreshRequest(valueIdentifier) }.start()

                // Putting the new queue into the copy lets a repeated id in the same list reach
                // the else branch, so no second fetch thread starts.
                tmpListenerMap[valueIdentifier] = listeners
            } else {
                //if the current listener is not already present, add it
                if (!listeners.contains(listener)) {
                    // A listener registered twice for one id stays in its queue once, so it is
                    // notified once per change.
                    listeners.add(listener)
                }
            }
        }

        //add all new Listeners Arrays to the Listeners Map
        if (!newListeners.isEmpty()) {
            // The timer sees the new ids only from here on, because sendRefreshRequests iterates
            // the live map.
            mMonitorListeners.putAll(newListeners)
        }

        // Runs on every registration; it does nothing if the timer is already running or no
        // Livebox is known, and otherwise the first tick waits mRefreshDelay.
        startMonitoring(false)
    }

    @Synchronized
    override fun registerListenerForData(listener: IMonitorListener?, vararg monitoredValueIds: MonitoredValueId) {
        // Calling the synchronized overload from here works because JVM monitors are reentrant.
        registerListenerForData(listener, monitoredValueIds.asList())
    }

    @Synchronized
    override fun unregisterListener(listener: IMonitorListener?) {
        // A null listener is ignored.
        listener ?: return

        //first pass to remove listener
        val keysWithoutListener= mutableListOf<MonitoredValueId>()
        // The listener is removed from the queue of every id it was registered for.
        mMonitorListeners.keys.forEach { monitoredValueId ->
            mMonitorListeners[monitoredValueId]?.let { listeners ->

                listeners.remove(listener)

                // Ids whose queue is now empty are removed in a second loop, so the timer stops
                // refreshing them.
                if (listeners.isEmpty()) {
                    Logger.d(LOG_TAG, "unregisterListener for valueId =$monitoredValueId")
                    keysWithoutListener.add(monitoredValueId)
                }
            }
        }

        //second pass to remove empty listeners
        keysWithoutListener.forEach { monitoredValueId ->
            mMonitorListeners.remove(monitoredValueId)

            // cancel request associated to this listener
            mRunningRequests[monitoredValueId]?.let { request ->
                Logger.d(LOG_TAG, " Monitoring - cancel request $request")
                // A running request is cancelled only for an id that lost its last listener.
                request.cancel()
                mRunningRequests.remove(monitoredValueId)
            }
        }
    }

    /**
     * Restarts with nodelay set, so the first tick fires immediately instead of after
     * mRefreshDelay.
     */
    override fun refresh() {
        Logger.i(LOG_TAG, "Force data refresh process.")
        stopMonitoring()
        startMonitoring(true)
    }

    /**
     * Returns only the cached entry, or null; unlike getMonitoredValueEntry it never creates one.
     */
    override fun getData(dataIdentifier: MonitoredValueId): MonitoredValue? {
        return mMonitoredValues[dataIdentifier]
    }

    /**
     * The entry is created if missing, so setting a value for an id nobody listens to still caches
     * it.
     */
    override fun setData(dataIdentifier: MonitoredValueId, value: Any) {
        // Fun hack which doesn't allow, for a given ID, two different types of values
        val monitoredValueEntry = getMonitoredValueEntry(dataIdentifier)
        val currentValue = monitoredValueEntry.value
        // Rejects a value whose runtime class differs from the stored one, e.g. a String after a
        // Boolean; an entry holding null accepts any type.
        if (currentValue != null && currentValue::class != value::class) {
            Logger.v(LOG_TAG, "Values types are different ! What are you doing ?")
            return
        }

        // The status is reset to NO_ERROR, and the result tells whether listeners need a
        // notification.
        val valueHasChanged = monitoredValueEntry.updateValue(value, ILiveboxRequest.LiveboxRequestError.NO_ERROR)
        //alert Listeners only if the value has changed
        if (valueHasChanged) {
            notifyListeners(dataIdentifier)
        }
    }

    override fun toString(): String {
        return StringBuilder().apply {
            append("Monitor [\n")
            append("nmMonitoredValues=")

            mMonitoredValues.entries.forEach {
                append("\n\tkey=")
                append(it.key)
                append("\n\tvalue=")
                append(it.value)
            }

            append("\n]")
        }.toString()
    }

    /**
     * Removes duplicates so that a listener registered for several ids gets onMonitoringStopped
     * only once.
     */
    private fun getAllListeners() : List<IMonitorListener> {
        return mutableListOf<IMonitorListener>().apply {
            mMonitorListeners.values.forEach { listeners ->
                listeners.forEach { listener ->
                    if (!contains(listener)) {
                        add(listener)
                    }
                }
            }
        }
    }

    @Synchronized
    private fun startMonitoring(nodelay: Boolean) {
        Logger.d(LOG_TAG, "entering")

        // No listeners or no Livebox means no timer; it is started again later by a registration
        // or a detection broadcast.
        if (mMonitorListeners.isEmpty()) {
            Logger.d(LOG_TAG, "The listeners map is empty, no need to start the monitoring.")
        } else {
            if (mConnectivity.getLivebox() == null) {
                Logger.d(LOG_TAG, "No Livebox detected, no need to start the monitoring.")
            } else if (!mIsTimerRunning) {
                Logger.d(LOG_TAG, "Start the monitoring.")
                mIsTimerRunning = true

                mRefreshTimer = Timer()

                val refreshTimerTask = createTimerTask()

                // nodelay is set only by refresh(). Remote access always ticks every 30000 ms,
                // whatever setRefreshPeriod stored.
                if (nodelay) {
                    if (mConnectivity.getLiveboxAccessType() == AccessType.REMOTE) {
                        mRefreshTimer?.schedule(refreshTimerTask, 0, REFRESH_PERIOD_REMOTE.toLong()) //0 delay
                    } else {
                        mRefreshTimer?.schedule(refreshTimerTask, 0, mRefreshPeriod.toLong()) //0 delay
                    }
                } else {
                    if (mConnectivity.getLiveboxAccessType() == AccessType.REMOTE) {
                        mRefreshTimer?.schedule(refreshTimerTask, mRefreshDelay.toLong(), REFRESH_PERIOD_REMOTE.toLong())
                    } else {
                        mRefreshTimer?.schedule(refreshTimerTask, mRefreshDelay.toLong(), mRefreshPeriod.toLong())
                    }
                }

            }
        }
    }

    @Synchronized
    override fun stopMonitoring() {
        Logger.d(LOG_TAG, "Stop the monitoring.")
        // Timer.cancel does not interrupt a tick that is already running, and the timer is null
        // before the first start.
        mRefreshTimer?.cancel()
        mIsTimerRunning = false
    }

    override fun clearValues() {
        cleanData()
    }


    private fun createTimerTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                Logger.d(LOG_TAG, "Monitoring Data - duration : $mMonitoringDuration ms")

                //reset time counter
                mMonitoringDuration = 0

                // The first check is unlocked so ticks stay cheap; the locked recheck keeps a
                // listener that registers in between from having its timer stopped.
                if (!mMonitorListeners.isEmpty()) {
                    Logger.d(LOG_TAG, "Starting data refresh.")
                    sendRefreshRequests()
                } else {
                    // this@Monitor is needed because a bare this would be the TimerTask.
                    synchronized(this@Monitor) {
                        if (mMonitorListeners.isEmpty()) {
                            Logger.d(LOG_TAG, "No more listeners, stop refreshing data.")
                            stopMonitoring()
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the caller's thread, which is either the timer thread or a registration thread; each
     * id maps to exactly one requester call.
     */
    private fun sendRefreshRequest(valueIdentifier: MonitoredValueId) {
        Logger.v(LOG_TAG, "send refresh request: ${valueIdentifier.name}")
        when (valueIdentifier) {
            MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST -> mWifiRequester.sendGetLiveboxWifiInfosListRequest()
            MonitoredValueId.VALUE_ID_WAN_INFO -> mServicesStatusRequester.sendGetWanInfoRequest()
            MonitoredValueId.VALUE_ID_TV_SERVICE_STATUS -> mServicesStatusRequester.sendGetTvServiceStatusRequest()
            MonitoredValueId.VALUE_ID_VOIP_SERVICE_STATUS -> mServicesStatusRequester.sendGetVoIpServiceStatusRequest()
            MonitoredValueId.VALUE_ID_WIFI_SCHEDULE -> mWifiRequester.sendGetLiveboxWiFiScheduleRequest()
            MonitoredValueId.VALUE_ID_WIFI_GUEST_STATE -> mWifiRequester.sendGetWifiGuestStateRequest()
            MonitoredValueId.VALUE_ID_WIFI_GUEST_INFO -> mWifiRequester.sendGetWifiGuestInfoRequest()
            MonitoredValueId.VALUE_ID_SPLIT_WIFI_STATUS -> mWifiRequester.sendGetSplitWifiStatusRequest()
            MonitoredValueId.VALUE_ID_PPP_LOGIN -> mServicesStatusRequester.sendGetPPPLoginRequest()
            MonitoredValueId.VALUE_ID_AIRBOX_DATA -> mServicesStatusRequester.sendGetAirboxDataRequest()
        }
    }

    /**
     * The Livebox is checked on every tick; without one the tick is skipped, but the timer keeps
     * running.
     */
    private fun sendRefreshRequests() {
        val livebox = mConnectivity.getLivebox()
        if (livebox != null) {
            Logger.i(LOG_TAG, "Starting data refresh requests")

            //send all requests
            mMonitorListeners.keys.forEach { valueIdentifier ->
                sendRefreshRequest(valueIdentifier)
            }
        } else {
            Logger.w(LOG_TAG, "No Livebox connected, update requests cannot be sent")
        }
    }

    private fun cleanData() {
        Logger.v(LOG_TAG, "entering")
        // Removing while iterating is allowed because ConcurrentHashMap iterators are weakly
        // consistent.
        mMonitoredValues.keys.forEach { monitoredValueId ->
            mMonitoredValues.remove(monitoredValueId)
        }
    }

    /**
     * Get the [MonitoredValue] corresponding to the valueIdentifier passed in parameter.
     * If the valueIdentifier is not registered in the [mMonitoredValues] Map
     * then a new [MonitoredValue] is instantiated and registered in the [mMonitoredValues].
     *
     * @param valueIdentifier the [MonitoredValueId] used to get the [MonitoredValue]
     * @return the [MonitoredValue] corresponding to the valueIdentifier
     */
    fun getMonitoredValueEntry(valueIdentifier: MonitoredValueId): MonitoredValue {
        // Creates and stores an empty entry on first access, so the result is never null.
        var monitoredValue = mMonitoredValues[valueIdentifier]

        //else create the MonitoredValue
        if (null == monitoredValue) {
            monitoredValue = MonitoredValue(valueIdentifier)
            mMonitoredValues[valueIdentifier] = monitoredValue
        }

        return monitoredValue
    }

    /**
     * Nothing is sent when the id has no cached value or no listeners; callbacks run synchronously
     * on the calling thread.
     */
    fun notifyListeners(valueIdentifier: MonitoredValueId) {

        Logger.i(LOG_TAG, "notifyListeners(): Notify Monitor listeners that value: \"$valueIdentifier\" has changed")

        mMonitoredValues[valueIdentifier]?.let { monitoredValue ->
            //notify Listeners
            mMonitorListeners[valueIdentifier]?.let { listeners ->
                listeners.forEach { listener ->
                    listener.onValueChanged(monitoredValue)
                    Logger.d(LOG_TAG, "notifyListeners(): notifying listener \"$listener\"")
                }
            }
        }
    }

    private val mConnectivityBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Logger.i(LOG_TAG, "Local broadcast received with intent action $action")
            when(action) {
                "com.orange.grd.connectivity.intent.action.liveboxdetection" -> {
                    // A missing extra counts as not detected, so only an explicit true starts
                    // monitoring.
                    val isDetected = intent.getBooleanExtra("DetectionState", false)
                    if (isDetected) {
                        startMonitoring(false)
                    }
                }
                "com.orange.grd.connectivity.intent.action.liveboxleft" -> {
                    // Listeners are kept, so the next detection broadcast can restart monitoring
                    // for the same ids.
                    stopMonitoring()
                    Logger.i(LOG_TAG, "Livebox left: remove all previously retrieved data")
                    mMonitoredValues.clear()

                    //alert listeners that monitoring has stopped, so that they can adapt their views.
                    getAllListeners().forEach { listener ->
                        listener.onMonitoringStopped()
                    }
                }
            }
        }
    }

    companion object {
        private val LOG_TAG = Monitor::class.java.name
        /**
         * All three values are milliseconds.
         */
        private const val REFRESH_PERIOD_REMOTE = 30000
        private const val REFRESH_PERIOD_LOCAL = 20000
        private const val REFRESH_DELAY = 20000
    }
}
