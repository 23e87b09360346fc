/*
 * Holds the integer codes of easy-pairing. STATE_ values name progress stages, and STATUS_ values
 * name outcomes: zero is success, 1 to 7 and -1 to -8 are failures. Some numbers are shared, for
 * example 1 is both STATE_STARTED and STATUS_DATA_ERROR, so a bare value only has meaning once you
 * know whether it is a stage or a result.
 */
package com.orange.easypairing;

public final class EasyPairingStates {
	/**
	 * The private constructor stops anyone from creating an instance; the class only serves as a
	 * namespace for constants.
	 */
	private EasyPairingStates() {
	}

	public static final int STATUS_OK = 0;
	public static final int STATE_STARTED = 1;
	/**
	 * Stage values do not rise in declaration order (9 is declared after 75), so compare them for
	 * equality rather than by size.
	 */
	public static final int STATE_INIT_DONE = 4;
	public static final int STATE_RSA_KEY_OK = 12;
	public static final int STATE_DATA_GOT = 75;
	public static final int STATE_FREE_PAIRED = 9;
	public static final int STATE_KEYS_DECRYPTED = 78;
	public static final int STATE_DATA_DECRYPTED = 79;

	public static final int STATE_FREE_DISCONNECTED = 82;
	public static final int STATE_CONNECTED = 98;

	/** easy-pairing done */
	public static final int STATE_COMPLETE = 100;

	public static final int STATUS_DATA_ERROR = 1;
	public static final int STATUS_OUT_OF_RANGE = 2;
	public static final int STATUS_NOT_YET_CONNECTED = 3;
	public static final int STATUS_CONNECTION_ERROR = 4;
	public static final int STATUS_MULTIPLE_CONNECTION = 5;
	public static final int STATUS_WIFI_DISABLE = 6;
	public static final int STATUS_NO_IPADDR = 7;

	public static final int STATUS_HTTP_ERROR = -1;
	public static final int STATUS_NO_WIFI = -2;
	/**
	 * Package-private, unlike the others, so only code in com.orange.easypairing can name this
	 * code.
	 */
	static final int STATUS_ASSOCIATON_ERROR = -3;
	public static final int STATUS_AUTHENTICATION_ERROR = -4;
	public static final int STATUS_NO_SECURITY = -5;
	public static final int STATUS_NO_PUBLIC_KEY = -6;
	public static final int STATUS_INTERNAL_ERROR = -7;
	public static final int STATUS_MUTE = -8;

}
