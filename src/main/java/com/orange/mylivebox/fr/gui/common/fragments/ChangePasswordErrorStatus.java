/*
 * Lists the possible outcomes of a password change attempt, each tied to the Android string
 * resource used as its error message.
 */
package com.orange.mylivebox.fr.gui.common.fragments;

import com.orange.mylivebox.fr.R;

public enum ChangePasswordErrorStatus {
	/**
	 * NO_ERROR holds -1 rather than a resource id, so a string lookup with its getStringId value
	 * would fail; callers must check for it first.
	 */
	NO_ERROR(-1),
	WRONG_NEW_PASSWORD(R.string.change_livebox_password_fragment__error_field_wrong_new_password_lenght),
	WRONG_NEW_PASSWORD_8(R.string.change_livebox_password_fragment__error_field_wrong_new_password_lenght_mib4),
	FIELD_NOT_FILLED(R.string.change_livebox_password_fragment__error_field_not_filled),
	CURRENT_PASSWORD_INCORRECT(R.string.change_livebox_password_fragment__error_wrong_password),
	PASSWORD_CHANGE_FAILED(R.string.change_livebox_password_fragment__error_unknown),
	NEW_PASSWORDS_DIFFERENTS(R.string.change_livebox_password_fragment__error_not_same_passwords),
	PASSWORD_IS_NOT_VALID(R.string.change_livebox_password_fragment__error_password_not_valid);

	private final int stringId;

	private ChangePasswordErrorStatus(int id) {
		this.stringId = id;
	}

	public int getStringId() {
		return stringId;
	}
}
