package com.orange.liveboxmanager.devicecache;

import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice;
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal;
import com.orange.tools.logger.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class represents the data read from the LBM thru the LBM Java API.
 * It is mainly useful for cache data
 */
public final class LbmDeviceCache {

    private static final String LOG_TAG = LbmDeviceCache.class.getName();

    /**
     * A map containing the lbm devices
     */
    private Map<String, ILiveboxDevice> mLbmDevices;

    /**
     * Thread-safe Singleton implementation
     */
    private static class SingletonHolder {
        /**
         * The holder class is loaded only on the first instance() call, so the cache is created
         * lazily. JVM class initialisation ensures it is created once, even when several threads
         * call instance() at the same time.
         */
        final static LbmDeviceCache INSTANCE = new LbmDeviceCache();
    }

    public static LbmDeviceCache instance() {
        return SingletonHolder.INSTANCE;
    }

    // ------------------- Private constructor -----------------------

    /**
     * Private constructor
     */
    private LbmDeviceCache() {
        // A concurrent map lets threads read and write devices while others iterate. It rejects
        // null keys, so a null key throws NullPointerException in every method here. The capacity
        // of 15 is only a sizing hint.
        mLbmDevices = new ConcurrentHashMap<>(15);
    }

    // ------------------- Public methods -----------------------

    /**
     * Set a ILiveboxDevice in the cache. If the device is identified as already existing within the cache,
     * its values are overwritten using the given key as identifier
     * @param key The deviceId to update
     * @param device The device to insert or update into the cache
     */

    public void setDevice(String key, ILiveboxDevice device) {
        if (device == null) {
            Logger.e(LOG_TAG, "setDevice(): Trying to add a null device in LBM device cache.");
        } else {
            Logger.i(LOG_TAG, "setDevice(): Add or update device in LBM device cache, of id: " + device.getId()  + " and name " + device.getName());
            // getId() must not return null. An empty id is logged and dropped. The entry is stored
            // under key, not under the device id, so the two are never checked against each other.
            if (device.getId().length() != 0) {
                if (mLbmDevices.containsKey(key)) {
                    Logger.v(LOG_TAG, "setDevice(): this is an update.");
                    ILiveboxDevice actualDevice = mLbmDevices.get(key);
                    Logger.v(LOG_TAG, "setDevice(): actual device being updated: " + actualDevice);
                    Logger.v(LOG_TAG, "setDevice(): device update value: " + device);
                    // An existing entry is replaced only when shouldBeOverwritten agrees.
                    // Otherwise the stored device stays as it was.
                    if (this.shouldBeOverwritten(actualDevice, device)) {
                        Logger.v(LOG_TAG, "setDevice(): overwrittingdevice");
                        mLbmDevices.put(key, device);
                    } else {
                        Logger.w(LOG_TAG, "setDevice(): ignoring update, as it does not contain schedule, TO BE IMPROVED?, PRB TURNAROUND");
                    }
                } else {
                    Logger.v(LOG_TAG, "setDevice(): more info, this is an initial addition");
                    mLbmDevices.put(key, device);
                }
            } else {
                Logger.e(LOG_TAG, "setDevice(): Trying to add a device with null or empty id in LBM device cache.");
            }
        }
    }

    /**
    * @param key device id, unique for each device
    * @return a specific ILiveboxDevice, given its id
    */
    ILiveboxDevice getDevice(String key) {
        Logger.i(LOG_TAG, "getDevice(): Get device from LBM device cache with id: " + key);
        ILiveboxDevice device = mLbmDevices.get(key);
        if (device == null) {
            Logger.w(LOG_TAG, "getDevice(): Trying to get an unknown device from LBM device cache.");
        } else {
            Logger.v(LOG_TAG, "getDevice(): returning device: " + device);
        }
        return (device);
    }

    /**
     * @return All the devices stored in the cache
     */
    public Map<String, ILiveboxDevice> getDevices() {
        // Callers get a copy of the map, so adding or removing entries in it does not touch the
        // cache. The device objects themselves are the same references.
        return new ConcurrentHashMap<>(mLbmDevices);
    }

    /**
     * Remove a device from the cache.
     * @param key device id, unique for each device
     */
    public void removeDevice(String key) {
        mLbmDevices.remove(key);
    }

    /**
     * clear the cache
     */
    public void clear() {
        mLbmDevices.clear();
    }

    // ------------------- Private methods -----------------------

    /**
     * When updating a device, determine if the update should be ignored.
     * An IP device update is cancelled when the name is unchanged and the current
     * device already contains a complete internet access schedule.
     *
     * @param currentDevice current internal device which needs an update
     * @param updateValue info which updates
     * @return boolean telling if the update can be processed or cancelled
     */
    private boolean shouldBeOverwritten(ILiveboxDevice currentDevice, ILiveboxDevice updateValue) {
        boolean toBeUpdated;
        // A missing side on either end means the stored entry is kept.
        if (currentDevice == null || updateValue == null) {
            toBeUpdated = false;
        } else {
            Logger.i(LOG_TAG, "shouldBeOverwritten(): Studying device " + currentDevice.getName());
            // Exact class comparison, not instanceof: a subclass of LiveboxIpDeviceInternal counts
            // as a non-IP device and is always overwritten.
            if (currentDevice.getClass() != LiveboxIpDeviceInternal.class ||
                    updateValue.getClass() != LiveboxIpDeviceInternal.class) {
                toBeUpdated = true;
                Logger.v(LOG_TAG, "shouldBeOverwritten(): not an IP device, can be safely updated");
            } else {
                ILiveboxIpDevice currentIPDevice = (ILiveboxIpDevice) currentDevice;
                // The stored device's getName() must not return null, or this throws.
                if (!currentIPDevice.getName().contentEquals(updateValue.getName())) {
                    toBeUpdated = true;
                    Logger.v(LOG_TAG, "shouldBeOverwritten(): name has changed, requires overwriting");
                } else if (!currentIPDevice.getInternetAccessSchedule().isComplete()) {
                    toBeUpdated = true;
                    Logger.v(LOG_TAG, "shouldBeOverwritten(): previous was not containing a schedule, can be overwritten safely");
                } else {
                    Logger.v(LOG_TAG, "shouldBeOverwritten(): previous was containing a schedule and not new, cancelling update.");
                    toBeUpdated = false;
                }
            }
        }
        Logger.d(LOG_TAG,"shouldBeOverwritten(): returning " + toBeUpdated);
        return toBeUpdated;
    }
}
