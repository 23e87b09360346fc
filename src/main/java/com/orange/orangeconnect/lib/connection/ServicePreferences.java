package com.orange.orangeconnect.lib.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.orange.orangeconnect.lib.connection.exceptions.AutomaticConnectionModeNotSetException;

/**
 * Class to handle the user service preferences.
 */
public class ServicePreferences {
	/** the preference key for automatic connection mode */
	public static final String	KEY_AUTOCONNECT_ENABLED = "automatic_connection_mode_enabled";
	/** the preference key to know if the automatic connection mode has been set */
	public static final String	KEY_AUTOCONNECT_DEFINED	= "automatic_connection_mode_defined";
	/** The preference key to know if the SIM card has changed */
	public static final String	KEY_SIM_CHANGED			= "sim_changed";
	/** The preference key of the last known imsi */
	public static final String KEY_LAST_IMSI = "last_imsi";

	/** Blank String */
	public static final String	STRING_BLANK			= "";

	/** The shared preferences object */
	protected SharedPreferences	_preferences;

	/**
	 * Initialize the ServicePreference.
	 */
	protected void init(Context context) {
		// Initialised lazily by the first call that needs it, with the default shared preferences
		// of the application context. The contexts passed to later calls are not used.
		_preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/**
	 * Returns the last known IMSI
	 *
	 * @return The last known IMSI
	 */
	public String getLastImsi(Context context) {
		// Returns null when no IMSI has been stored. Storing null through setString removes the
		// key, so reading it back also gives null.
		return getString(context, KEY_LAST_IMSI, null);
	}

	/**
	 * Set the last known IMSI
	 * @param imsi The IMSI to set
     */
	public void setLastImsi(Context context, String imsi) {
		setString(context, KEY_LAST_IMSI, imsi);
	}

	/**
	 * Returns whether the SIM card has changed
	 *
	 * @return Whether the SIM card has changed
	 */
	public boolean hasSimChanged(Context context) {
		if (_preferences == null) {
			init(context);
		}

		return _preferences.getBoolean(KEY_SIM_CHANGED, false);
	}

	/**
	 * Sets the indicator that tells whether the SIM card has changed
	 * @param hasSimChanged whether the SIM card has changed
	 */
	public void setSimChangedIndicator(Context context, boolean hasSimChanged) {
		if (_preferences == null) {
			init(context);
		}

		final SharedPreferences.Editor editor = _preferences.edit();
		editor.putBoolean(KEY_SIM_CHANGED, hasSimChanged);
		// commit() writes synchronously on the calling thread, and its boolean result is not
		// checked.
		editor.commit();
	}

	/**
	 * Check if the automatic connection mode is set or not.
	 * 
	 * @param context
	 *            The calling Activity or Context
	 * @return <code>true</code> if the automatic connection mode is set, <code>false</code> otherwise
	 */
	protected boolean isAutomaticConnectionModeDefined(Context context) {
		if (_preferences == null) {
			init(context);
		}

		return _preferences.getBoolean(KEY_AUTOCONNECT_DEFINED, false);
	}

	/**
	 * get the automatic connection mode.
	 * 
	 * @param context
	 *            The calling Activity or Context
	 * @return the value of the automatic connection mode
	 * @throws AutomaticConnectionModeNotSetException if the automatic connection mode is not set
	 */
	public boolean isAutomaticConnectionModeEnabled(Context context) throws AutomaticConnectionModeNotSetException {
		if (_preferences == null) {
			init(context);
		}
		// Two keys separate "never chosen" from "chosen false". Only the first case throws.
		if (!_preferences.getBoolean(KEY_AUTOCONNECT_DEFINED, false)) {
			throw new AutomaticConnectionModeNotSetException("AutomaticConnection mde not set and using its default value");
		}
		return _preferences.getBoolean(KEY_AUTOCONNECT_ENABLED, false);
	}

	/**
	 * Check if the automatic connection mode is set, and how it is set.<br>
	 * Avoid use of try/catch to {@link #isAutomaticConnectionModeEnabled(Context)}
	 * 
	 * @param context
	 *            The calling Activity or Context
	 * @return the true if the automatic connection mode is set to 'true', otherwise false.
	 */
	public boolean isAutomaticConnectionModeSetAndEnabled(Context context) {
		if (_preferences == null) {
			init(context);
		}
		// Returns false both when the mode is undefined and when it is disabled.
		if (_preferences.getBoolean(KEY_AUTOCONNECT_DEFINED, false)) {
			return _preferences.getBoolean(KEY_AUTOCONNECT_ENABLED, false);
		}
		return false;
	}

	/**
	 * set the automatic connection mode.
	 *
	 * @param context
	 *            The calling Activity or Context
	 * @param activate
	 *            the value to give to autoConnect parameter
	 * @return A boolean indicating the whether the value has changed compared to previously saved one
	 */
	public boolean setAutomaticConnectionMode(Context context, boolean activate) {
		if (_preferences == null) {
			init(context);
		}

		// True on first definition even when activate is false. For example, undefined plus false
		// gives true, and defined-true plus true gives false.
		boolean hasChanged = !_preferences.getBoolean(KEY_AUTOCONNECT_DEFINED, false) || _preferences.getBoolean(KEY_AUTOCONNECT_ENABLED, false) != activate;

		SharedPreferences.Editor editor = _preferences.edit();
		// Both keys go in one editor, so they are committed together.
		editor.putBoolean(KEY_AUTOCONNECT_DEFINED, true);
		editor.putBoolean(KEY_AUTOCONNECT_ENABLED, activate);
		editor.commit();

		return hasChanged;
	}

	/**
	 * Reset the automatic connection mode (not set and connection set to false)
	 * 
	 * @param context
	 *            The calling Activity or Context
	 */
	public void resetAutomaticConnectionMode(Context context) {
		if (_preferences == null) {
			init(context);
		}

		SharedPreferences.Editor editor = _preferences.edit();
		// Back to the undefined state, so isAutomaticConnectionModeEnabled throws until the mode
		// is set again.
		editor.putBoolean(KEY_AUTOCONNECT_DEFINED, false);
		editor.putBoolean(KEY_AUTOCONNECT_ENABLED, false);
		editor.commit();
	}

	/**
	 * Returns the long value associated to the specified key.
	 *
	 * @param context      - Context
	 * @param key          - the key of the value to retrieve
	 * @param defaultValue - value to be returned if the key is not associated to a value
	 * @return the long value associated to the specified key or the default value if no value can be found
	 */
	public long getLong(final Context context, final String key, final long defaultValue) {
		if (_preferences == null) {
			init(context);
		}
		// SharedPreferences throws ClassCastException if the key holds a value of another type.
		// The same applies to the boolean and String getters.
		return _preferences.getLong(key, defaultValue);
	}

	/**
	 * Sets the long value associated to the specified key.
	 *
	 * @param context      - Context
	 * @param key          - the key
	 * @param value        - value
	 */
	public void setLong(final Context context, final String key, final long value) {
		if (_preferences == null) {
			init(context);
		}
		final SharedPreferences.Editor editor = _preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Returns the boolean value associated to the specified key.
	 *
	 * @param context      - Context
	 * @param key          - the key of the value to retrieve
	 * @param defaultValue - value to be returned if the key is not associated to a value
	 * @return the boolean value associated to the specified key or the default value if no value can be found
	 */
	public Boolean getBoolean(final Context context, final String key, final boolean defaultValue) {
		if (_preferences == null) {
			init(context);
		}
		// Boxed from the primitive getBoolean, so it is never null.
		return _preferences.getBoolean(key, defaultValue);
	}

	/**
	 * Sets the boolean value associated to the specified key.
	 *
	 * @param context      - Context
	 * @param key          - the key
	 * @param value        - value
	 */
	public void setBoolean(final Context context, final String key, final boolean value) {
		if (_preferences == null) {
			init(context);
		}
		final SharedPreferences.Editor editor = _preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Returns the String value associated to the specified key.
	 *
	 * @param context      - Context
	 * @param key          - the key of the value to retrieve
	 * @param defaultValue - value to be returned if the key is not associated to a value
	 * @return the String value associated to the specified key or the default value if no value can be found
	 */
	public String getString(final Context context, final String key, final String defaultValue) {
		if (_preferences == null) {
			init(context);
		}

		return _preferences.getString(key, defaultValue);
	}

	/**
	 * Sets the String value associated to the specified key.
	 *
	 * @param context      - Context
	 * @param key          - the key
	 * @param value        - value
	 */
	public void setString(final Context context, final String key, final String value) {
		if (_preferences == null) {
			init(context);
		}

		final SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
