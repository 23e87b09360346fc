package com.orange.authentication.manager.ui;

/**
 * <p>
 * Interface to notify the reception of a back key event
 * </p>
 */
public interface KeyCodeListener {
	/**
	 * Called by PasswordEditText when the back key is released.
	 */
	void onBack();
}
