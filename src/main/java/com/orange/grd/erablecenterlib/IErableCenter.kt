package com.orange.grd.erablecenterlib

import android.util.Pair

/**
 * Interface for the ErableCenter.
 */
interface IErableCenter {
    //region urls
    /**
     * Get a stored URL from its key
     * @param key is the key identifying the URL.
     * @return the URL as a [String].
     */
    fun getUrl(key: String): String

    /**
     * Set a saved URL
     * @param key is the key identifying the URL.
     * @param url is the URL to save.
     */
    fun setUrl(key: String, url: String)
    //endregion

    //region int - shared perf preferences
    /**
     * Get a defined [Int] from its identifier in shared preferences.
     * @param key is the key identifying the [Integer].
     * @return the associated [Integer] as an [Integer].
     */
    fun getIntConstant(key: String): Int?

    /**
     * get a [Boolean] for the provided key. If the requested [Boolean] is not present in shared preferences, the default value is returned.
     * @param key is the key identifying the [Boolean].
     * @return the associated [Boolean] or the default [Boolean] if "key" is not known.
     */
    fun getBooleanConstant(key: String): Boolean?

    /**
     * get a [Long] for the provided key. If the requested [Long] is not present in shared preferences, the default value is returned.
     * @param key is the key identifying the [Long].
     * @return the associated [Long] or the default [Long] if "key" is not known.
     */
    fun getLongConstant(key: String): Long?

    /**
     * get a [String] for the provided key. If the requested [String] is not present in shared preferences, the default value is returned.
     * @param key is the key identifying the [String].
     * @return the associated [String] or the default [String] if "key" is not known.
     */
    fun getStringConstant(key: String): String?

    /**
     * Set an [Object] in shared preferences from its identifier. Only [Integer], [Double], [Float] [String] and
     * [Boolean] are currently supported.
     * @param key is the key identifying the [Object].
     * @param value is the value to set to the key.
     */
    fun setConstant(key: String, value: Any?)
    //endregion

    // region Device Icon constants

    fun addIconSection(id: String, label: String)

    /**
     * The LinkedHashMap return type fixes iteration to insertion order, which a plain Map would
     * not promise. Callers may rely on the order sections come back in.
     */
    fun getIconSectionMap(): LinkedHashMap<String, String>

    fun clearIconSectionMap()

    /**
     * The nullable return means a key may resolve to no DeviceIconType, so callers must handle
     * null.
     */
    fun getDeviceIconTypeConstant(key: String): DeviceIconType?

    fun getDeviceIconTypeList(): Map<String, DeviceIconType>

    fun clearDeviceIconTypeList()

    fun buildIconListForLivebox()

    /**
     * The Pair here is android.util.Pair, not kotlin.Pair. Read its fields as first and second;
     * Kotlin destructuring of kotlin.Pair does not apply.
     */
    fun getIconListByLivebox(liveboxType: ErableId.DeviceIconLB): List<Pair<String, String>>

    // endregion
}
