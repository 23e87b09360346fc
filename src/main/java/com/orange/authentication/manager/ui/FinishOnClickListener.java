/*
 * Dialog button listener that finishes the WebViewForgottenPassword it was built with; the
 * constructor casts the given context, so any other context fails with ClassCastException.
 */
package com.orange.authentication.manager.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * <p>
 * OnClickListener performing activity finish
 * </p>
 */
public class FinishOnClickListener implements OnClickListener {

	private WebViewForgottenPassword activity;

	protected FinishOnClickListener(final Context context) {
		this.activity = (WebViewForgottenPassword) context;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int which) {
		this.activity.finish();
		// Dropping the reference keeps the finished activity from being held by the dialog.
		this.activity = null;
	}
}
