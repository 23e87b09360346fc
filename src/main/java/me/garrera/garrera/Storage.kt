/*
 * Keeps app settings, credentials, links, session data and cached server payloads in Android
 * SharedPreferences so they can be read back later. Most entries go into one preferences file
 * through the private put, get, getBool, remove, saveHashMap and getHashMap helpers. The
 * dictionary, branding assets and status bar height each use a separate file, named by the same
 * constant that serves as the key inside it. Object values pass through Gson as JSON strings.
 * Every write uses apply(), so the new value can be read back at once while the disk write
 * finishes in the background.
 */
package me.garrera.garrera

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import me.garrera.garrera.model.Assets
import me.garrera.garrera.model.DictionaryData

object Storage {

    /**
     * Name of the shared preferences file used by the private helpers. The constants below it are
     * keys inside that file, except TRANSLATION_DATA, BRANDING_DATA and STATUS_BAR, which name
     * both a file and the key within it.
     */
    private val PREFERENCES_FILE = "TECH_SEE_PREFS"
    private val API_KEY = "API_KEY"
    private val API_SECRET = "API_SECRET"
    private val SmsLink = "SmsLink"
    private val CURRENT_LINK = "CURRENT_LINK"
    private val ROOM_ID = "ROOM_ID"
    private val ROOM_ID_CURRENT = "ROOM_ID_CURRENT"
    private val TOKEN = "TOKEN"
    private val TOS_STATE = ""
    private val ENV = "ENV"
    private val TRANSLATION_DATA = "TRANSLATION_DATA"
    private val TRANSLATION_RESPONSE = "TRANSLATION_RESPONSE"
    private val BRANDING_DATA = "BRANDING_DATA"
    private val STATUS_BAR = "STATUS_BAR"
    private val PREFIX = "API"
    private val FRONTEND_PREFIX = "APP"
    private val USER_DEFAULTS_SESSION_TO_START_KEY = ""

    /**
     * Both values are written to the same file by two separate apply() calls.
     */
    fun saveApiKeyAndSecret(context: Context, apiKey: String, secret: String) {
        put(context, API_KEY, apiKey)
        put(context, API_SECRET, secret)
    }

    fun getApiKey(context: Context): String? {
        return get(context, API_KEY)
    }

    fun getApiSecret(context: Context): String? {
        return get(context, API_SECRET)
    }

    /**
     * A null link is ignored, so whatever link was stored earlier stays in place.
     */
    fun saveSmsLink(context: Context, link: String?) {
        link?.let {
            put(context, SmsLink, it)
        }
    }

    fun getSmsLink(context: Context): String? {
        return get(context, SmsLink)
    }

    fun saveCurrentSmsLink(context: Context, link: String?) {
        link?.let {
            put(context, CURRENT_LINK, it)
        }
    }

    fun getCurrentSmsLink(context: Context): String? {
        return get(context, CURRENT_LINK)
    }

    /**
     * As with the link setters, a null room id leaves the stored value unchanged.
     */
    fun saveRoomId(context: Context, roomId: String?) {
        roomId?.let {
            put(context, ROOM_ID, it)
        }
    }

    fun getRoomId(context: Context): String? {
        return get(context, ROOM_ID)
    }

    fun saveToken(context: Context, token: String) {
        put(context, TOKEN, token)
    }

    fun getToken(context: Context): String? {
        return get(context, TOKEN)
    }

    fun removeToken(context: Context) {
        remove(context, TOKEN)
    }

    fun saveEnvironment(context: Context, environment: String) {
        put(context, ENV, environment)
    }

    fun getEnvironment(context: Context): String? {
        return get(context, ENV)
    }

    fun saveUrlPrefix(context: Context, prefix: String) {
        put(context, PREFIX, prefix)
    }

    fun getUrlPrefix(context: Context): String? {
        return get(context, PREFIX)
    }

    fun saveFrontendUrlPrefix(context: Context, prefix: String) {
        put(context, FRONTEND_PREFIX, prefix)
    }

    fun getFrontendUrlPrefix(context: Context): String? {
        return get(context, FRONTEND_PREFIX)
    }

    /**
     * The map is stored as one JSON string. After a round trip through Gson, numeric values come
     * back as Double, so an Int 3 is read as 3.0.
     */
    fun saveUserSession(context: Context, userSession: HashMap<String, Any>) {
        saveHashMap(context, USER_DEFAULTS_SESSION_TO_START_KEY, userSession)
    }

    fun getUserSession(context: Context): HashMap<String, Any> {
        return getHashMap(context, USER_DEFAULTS_SESSION_TO_START_KEY)
    }

    fun removeUserSession(context: Context) {
        remove(context, USER_DEFAULTS_SESSION_TO_START_KEY)
    }

    fun saveTosState(context: Context, tosState: Boolean) {
        put(context, TOS_STATE, tosState)
    }

    /**
     * Returns the stored flag, or false from getBool's default when no state has been saved.
     */
    fun getTosState(context: Context): Boolean? {
        return getBool(context, TOS_STATE)
    }

    /**
     * Overwrites any earlier string under the key. The edit chain stops quietly if a step yields
     * null.
     */
    private fun put(context: Context, key: String, value: String) {
        context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
            ?.edit()
            ?.putString(key, value)
            ?.apply()
    }

    /**
     * Returns defaultValue, which is null for every public getter here, when the key is absent.
     */
    private fun get(context: Context, key: String, defaultValue: String? = null): String? {
        val prefs = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
        return prefs.getString(key, defaultValue) ?: defaultValue
    }

    /**
     * Boolean counterpart of the string put. It writes to the same file with the same apply()
     * timing.
     */
    private fun put(context: Context, key: String, value: Boolean) {
        context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
            ?.edit()
            ?.putBoolean(key, value)
            ?.apply()
    }

    private fun getBool(context: Context, key: String, defaultValue: Boolean = false): Boolean? {
        val prefs = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
        return prefs?.getBoolean(key, defaultValue) ?: defaultValue
    }

    /**
     * The JSON string replaces the whole previous entry. Nothing is merged with what was stored
     * before.
     */
    private fun saveHashMap(context: Context, key: String, obj: Any) {
        val prefs: SharedPreferences = context!!.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
        val prefsEditor: SharedPreferences.Editor = prefs.edit()
        val gson = Gson()
        val json = gson.toJson(obj)
        prefsEditor.putString(key, json)
        prefsEditor.apply()
    }

    @Suppress("UNCHECKED_CAST")
    private fun getHashMap(context: Context, key: String): HashMap<String, Any> {
        val prefs = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
        val gson = Gson()
        val json = prefs.getString(key, "")
        val type: Type = object : TypeToken<HashMap<String?, Any?>?>() {}.type
        val value: HashMap<String, Any> = gson.fromJson(json, type)
        return value
    }

    /**
     * This only affects the main preferences file. Dictionary, branding and status bar data are
     * not touched.
     */
    private fun remove(context: Context, key: String) {
        context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit().remove(key).apply()
    }

    /**
     * The whole dictionary is written again as one JSON string on each save.
     */
    fun saveDictionary(context: Context, obj: Any) {
        val prefs: SharedPreferences = context!!.getSharedPreferences(TRANSLATION_DATA, Context.MODE_PRIVATE)
        val prefsEditor: SharedPreferences.Editor = prefs.edit()
        val gson = Gson()
        val json = gson.toJson(obj)
        prefsEditor.putString(TRANSLATION_DATA, json)
        prefsEditor.apply()
    }

    @Suppress("UNCHECKED_CAST")
    fun getDictionary(context: Context): DictionaryData? {
        val prefs = context.getSharedPreferences(TRANSLATION_DATA, Context.MODE_PRIVATE)
        val gson = Gson()
        val json = prefs.getString(TRANSLATION_DATA, "")
        return gson.fromJson(json, DictionaryData::class.java)
    }

    /**
     * Branding assets are saved like the dictionary, but in their own file.
     */
    fun saveBrandingAssets(context: Context, obj: Any) {
        val prefs: SharedPreferences = context!!.getSharedPreferences(BRANDING_DATA, Context.MODE_PRIVATE)
        val prefsEditor: SharedPreferences.Editor = prefs.edit()
        val gson = Gson()
        val json = gson.toJson(obj)
        prefsEditor.putString(BRANDING_DATA, json)
        prefsEditor.apply()
    }

    @Suppress("UNCHECKED_CAST")
    fun getBrandingAssets(context: Context): Assets? {
        val prefs = context.getSharedPreferences(BRANDING_DATA, Context.MODE_PRIVATE)
        val gson = Gson()
        val json = prefs.getString(BRANDING_DATA, "")
        return gson.fromJson(json, Assets::class.java)
    }

    /**
     * The value is stored as an int, so it is read back unchanged. It is not JSON.
     */
    fun saveStatusBarHeight(context: Context, obj: Int) {
        val prefs: SharedPreferences = context!!.getSharedPreferences(STATUS_BAR, Context.MODE_PRIVATE)
        val prefsEditor: SharedPreferences.Editor = prefs.edit()
        prefsEditor.putInt(STATUS_BAR, obj)
        prefsEditor.apply()
    }

    @Suppress("UNCHECKED_CAST")
    fun getStatusBarHeight(context: Context): Int {
        val prefs = context.getSharedPreferences(STATUS_BAR, Context.MODE_PRIVATE)
        val gson = Gson()
        return prefs.getInt(STATUS_BAR, 0)
    }

}
