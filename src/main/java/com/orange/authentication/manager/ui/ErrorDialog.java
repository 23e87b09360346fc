/*
 * Builds and shows a non-cancelable alert with one positive button, where the type code picks the
 * title and the calling screen decides what the button does. When the context is the
 * forgotten-password activity the button finishes it through FinishOnClickListener. Otherwise the
 * button only dismisses the dialog.
 */
package com.orange.authentication.manager.ui;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.orange.authentication.manager.R;

/**
 * <p>
 *     Utility class to show dialogs
 * </p>
 */
public class ErrorDialog {

	public static void showMessageDialog(final Context context, String message, final int type, final boolean newDesign) {

		// When newDesign is false, every occurrence of one fixed word in the message is replaced
		// with another before display.
		if (!newDesign) {
			message = message.replaceAll("Orange", "Sosh");

		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(context, ThemeStyler.Companion.getDialogTheme());
		builder.setMessage(message);
		builder.setCancelable(false);

		OnClickListener onClickListener = null;
		String buttonName;
		// Both branches use the same label, but only the forgotten-password activity gets a
		// listener. A null listener leaves the default AlertDialog behaviour, which simply
		// dismisses the dialog.
		if (context instanceof WebViewForgottenPassword) {
			buttonName = context.getString(R.string.wass_dialog_default_button);
			onClickListener = new FinishOnClickListener(context);
		} else {
			buttonName = context.getString(R.string.wass_dialog_default_button);
		}

		builder.setPositiveButton(buttonName, onClickListener);

		// Codes 0, 1 and 2 each set a title; any other value shows a dialog with no title.
		if (type == DIALOG_AIRPLANE_BUTTON) {
			builder.setTitle(context.getString(R.string.wass_dialog_airplane_title));
		}
		if (type == DIALOG_GONE_BUTTON) {
			builder.setTitle(context.getString(R.string.wass_dialog_gone_button));
		}
		if (type == DIALOG_WAIT_BUTTON) {
			builder.setTitle(context.getString(R.string.wass_dialog_wait_button));
		}

		AlertDialog dialog = builder.create();
		// show() can throw, for example when the activity's window is already gone, so the error
		// is logged and the caller carries on.
		try {
			dialog.show();
		} catch (final Exception exception) {
			Log.e("AuthAlertdialog", "Exception while configuring alertdialog:" + exception.getMessage());
		}
	}

	final static int DIALOG_AIRPLANE_BUTTON = 0;
	final static int DIALOG_GONE_BUTTON = 1;
	final static int DIALOG_WAIT_BUTTON = 2;
}
