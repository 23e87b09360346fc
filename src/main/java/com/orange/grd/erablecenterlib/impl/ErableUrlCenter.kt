/*
 * Keeps an in-memory registry of URLs and typed constants keyed by string, plus tables of device
 * icon types and icon sections. setUrl and setConstant fill the maps and the getters read them
 * back: URLs and string constants default to an empty string, and the other getters return null
 * for a missing key. buildIconListForLivebox takes a snapshot of the DeviceIconType constants into
 * one list of (name, code) pairs per LB type, so it must run after those constants are set.
 * Changes made to them afterwards reach getIconListByLivebox only when it is called again.
 */
package com.orange.grd.erablecenterlib.impl

import android.util.Pair
import com.orange.grd.erablecenterlib.DeviceIconType
import com.orange.grd.erablecenterlib.ErableId
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.tools.logger.Logger
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Singleton

@Singleton
class ErableUrlCenter : IErableCenter {

    companion object {
        private val LOG_TAG: String = ErableUrlCenter::class.java.name
    }

    /**
     * URLs are stored with one trailing slash removed; the other maps split constants by runtime
     * type, as chosen in setConstant.
     */
    private val mUrls = ConcurrentHashMap<String, String>()
    private val mStrings = ConcurrentHashMap<String, String>()
    private val mInts = ConcurrentHashMap<String, Int>()
    private val mLongs = ConcurrentHashMap<String, Long>()
    private val mBooleans = ConcurrentHashMap<String, Boolean>()
    /**
     * Kept in insertion order, so getDeviceIconTypeList and buildIconListForLivebox go through
     * icons in the order they were set.
     */
    private val mDeviceIconTypes = LinkedHashMap<String, DeviceIconType>()
    private val iconSection = LinkedHashMap<String, String>()
    private val iconListForLivebox = HashMap<String, MutableList<Pair<String, String>>>()

    /**
     * Hands out the same map that addIconSection and clearIconSectionMap modify, so callers see
     * later changes.
     */
    override fun getIconSectionMap():LinkedHashMap<String, String>{
        return iconSection
    }
    override fun setUrl(key: String, url: String) {
        // An empty URL is only logged, and any value already stored for the key stays unchanged.
        if (url.isNotEmpty()) {
            var tmpUrl: String = url

            if (tmpUrl.endsWith("/")) {
                tmpUrl = tmpUrl.substring(0, tmpUrl.lastIndexOf("/"))
            }

            mUrls[key] = tmpUrl
        } else {
            Logger.w(LOG_TAG, "Empty URL ignored for ID '$key'")
        }
    }

    override fun setConstant(key: String, value: Any?) {
        // Dispatch is by runtime type, so the same key can live in several maps if set with
        // different types; null and any other type are only logged.
        when (value) {
            is Boolean -> {
                mBooleans[key] = value
            }
            is Int -> {
                mInts[key] = value
            }
            is Long -> {
                mLongs[key] = value
            }
            is String -> {
                mStrings[key] = value
            }
            is DeviceIconType -> {
                mDeviceIconTypes[key] = value
            }
            else -> {
                Logger.w(LOG_TAG, "Unknown type for key : $key")
            }
        }
    }

    override fun getUrl(key: String): String {
        return mUrls[key]?:""
    }

    override fun getStringConstant(key: String): String? {
        return mStrings[key]?:""
    }

    override fun getIntConstant(key: String): Int? {
        return mInts[key]
    }

    override fun getLongConstant(key: String): Long? {
        return mLongs[key]
    }

    override fun getBooleanConstant(key: String): Boolean? {
        return mBooleans[key]
    }

    override fun getDeviceIconTypeConstant(key: String): DeviceIconType? {
        return mDeviceIconTypes[key]
    }

    override fun getDeviceIconTypeList(): Map<String, DeviceIconType> {
        return mDeviceIconTypes
    }

    override fun clearDeviceIconTypeList() {
        mDeviceIconTypes.clear()
    }
    override fun addIconSection(id: String, label: String) {
        iconSection[id] = label
    }
    override fun clearIconSectionMap() {
        iconSection.clear()
    }

    override fun getIconListByLivebox(liveboxType: ErableId.DeviceIconLB): MutableList<Pair<String, String>> {
        // A type not yet built gets a fresh empty list that is not stored, so adding to it changes
        // nothing here.
        return iconListForLivebox[liveboxType.toString()] ?: mutableListOf()
    }
    override fun buildIconListForLivebox() {
        val liveboxTypes = listOf(
            ErableId.DeviceIconLB.LB2.toString(),
            ErableId.DeviceIconLB.LB3.toString(),
            ErableId.DeviceIconLB.LB4.toString(),
            ErableId.DeviceIconLB.LB5.toString()
        )
        for (type in liveboxTypes) {
            val list = mutableListOf<Pair<String, String>>()
            // Each type gets one pair per icon, in map order; "DeviceIcon-Phone" yields the name
            // "Phone", and a key without the prefix is kept whole.
            for (entry in mDeviceIconTypes) {
                val prefix = "DeviceIcon-"
                val name = entry.key.substringAfter(prefix)
                // An icon with no code for this type still appears, paired with "".
                val code = entry.value.lbDeviceType.get(type) ?: ""
                list.add(Pair(name, code))
            }
            // Replaces any list built earlier for this type.
            iconListForLivebox.put(type, list)
        }
    }

    override fun toString(): String {
        val strings = StringBuilder()

        // Only URLs are printed, one "key:value" line each; constants are left out.
        for (entry in mUrls) {
            strings.append(entry.key).append(':').append(entry.value).append('\n')
        }

        return strings.toString()
    }
}
