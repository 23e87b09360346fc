/*
 * Text field that tells an optional KeyCodeListener about a released back key before passing the
 * key event on.
 */
package com.orange.authentication.manager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputEditText;

/**
 * <p>
 * EditText handling the back key event
 * </p>
 */
public class PasswordEditText extends TextInputEditText {

	/**
	 * Null until setKeyCodeListeners is called; while null, back keys are only dispatched.
	 */
	private KeyCodeListener keyCodeListener;

	public PasswordEditText(final Context context) {
		super(context);
	}

	public PasswordEditText(final Context context, final AttributeSet attributeSet, final int i) {
		super(context, attributeSet, i);
	}

	public PasswordEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyPreIme(final int keyCode, final KeyEvent keyEvent) {
		// Only ACTION_UP is matched, so one back press notifies the listener once, not twice.
		if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
			if (this.keyCodeListener != null) {
				this.keyCodeListener.onBack();
			}
		}
		// The result of normal dispatch is returned, so the listener does not consume the key.
		return super.dispatchKeyEvent(keyEvent);
	}

	/**
	 * Set the key code listeners
	 * @param keyCodeListener to call on a back key event
	 */
	public void setKeyCodeListeners(final KeyCodeListener keyCodeListener) {
		this.keyCodeListener = keyCodeListener;
	}
}
