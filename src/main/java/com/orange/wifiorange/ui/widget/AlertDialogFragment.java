package com.orange.wifiorange.ui.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;

/**
 * A DialogFragment which uses AlertDialog to display simple message.<br/>
 * Use create methods to initialize this fragment.<br/>
 * Fragment where the instance was create, <strong>MUST</strong> implement {@link Fragment#onActivityResult(int, int, android.content.Intent)} method.
 * Request code used is the value provided by the user.<br/>
 * Result code is {@code DialogInterface.BUTTON_POSITIVE}, {@code DialogInterface.BUTTON_NEGATIVE} or {@code DialogInterface.BUTTON_NEUTRAL} depending on the button clicked by the user.
 */
public class AlertDialogFragment extends AppCompatDialogFragment implements DialogInterface.OnClickListener {

	private static final String TITLE = "title";
	private static final String MESSAGE = "message";
	private static final String POSITIVE = "positive";
	private static final String NEGATIVE = "negative";
	private static final String NEUTRAL = "neutral";

	/**
	 * Create a fragment with the specify request code (used for callback),
	 * and provide a message and text on the positive action button.
	 * @param target the fragment where this fragment is register as a target.
	 * @param requestCode targetFragment request code, use for callback.
	 * @param title title to display to the user.
	 * @param message text message to display to the user.
	 * @param positiveString String Ressource, display on the positive button.
	 * @return A DialogFragment with the parameter provided initialize.
	 */
	public static AlertDialogFragment newInstance(Fragment target, int requestCode, String title, String message, int positiveString) {
		// 0 for the negative and neutral labels means those buttons are left out.
		return newInstance(target, requestCode, title, message, positiveString, 0, 0);
	}

	/**
	 * Create a fragment with the specify request code (used for callback),
	 * and provide a message and text on the two action buttons.
	 * @param target the fragment where this fragment is register as a target.
	 * @param requestCode targetFragment request code, use for callback.
	 * @param title title to display to the user.
	 * @param message text message to display to the user.
	 * @param positiveString String Ressource, display on the positive button.
	 * @param negativeString String Ressource, display on the negative button.
	 * @return A DialogFragment with the parameter provided initialize.
	 */
	public static AlertDialogFragment newInstance(AbstractToothpickFragment target, int requestCode, String title, String message, int positiveString, int negativeString) {
		return newInstance(target, requestCode, title, message, positiveString, negativeString, 0);
	}

	/**
	 * Create a fragment with the specify request code (used for callback),
	 * and provide a message and text on the three action buttons.
	 * @param target the fragment where this fragment is register as a target.
	 * @param requestCode targetFragment request code, use for callback.
	 * @param title title to display to the user.
	 * @param message text message to display to the user.
	 * @param positiveString String Ressource, display on the positive button.
	 * @param negativeString String Ressource, display on the negative button.
	 * @param neutralString String Ressource, display on the neutral button.
	 * @return A DialogFragment with the parameter provided initialize.
	 */
	public static AlertDialogFragment newInstance(Fragment target, int requestCode, String title, String message, int positiveString, int negativeString, int neutralString) {
		// Settings go into the arguments Bundle so they are restored when the fragment is
		// recreated.
		AlertDialogFragment fragment = new AlertDialogFragment();
		// Not cancelable, so only a button click closes the dialog. Each close therefore sends a
		// result to the target.
		fragment.setCancelable(false);
		// The request code given here comes back unchanged to the target's onActivityResult.
		fragment.setTargetFragment(target, requestCode);
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(MESSAGE, message);
		args.putInt(POSITIVE, positiveString);
		args.putInt(NEGATIVE, negativeString);
		args.putInt(NEUTRAL, neutralString);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getArguments().getString(TITLE));
		builder.setMessage(getArguments().getString(MESSAGE));
		int positiveString = getArguments().getInt(POSITIVE);
		// A string resource of 0 means no positive button. The same rule applies to the negative
		// and neutral buttons below.
		if(positiveString != 0) {
			builder.setPositiveButton(positiveString, this);
		}

		int negativeString = getArguments().getInt(NEGATIVE);
		if(negativeString != 0) {
			builder.setNegativeButton(negativeString, this);
		}
		
		int neutralString = getArguments().getInt(NEUTRAL);
		if(neutralString != 0) {
			builder.setNeutralButton(neutralString, this);
		}
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is DialogInterface.BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2) or BUTTON_NEUTRAL
		// (-3). It is passed as the result code, with no Intent data.
		getTargetFragment().onActivityResult(getTargetRequestCode(), which, null);
	}

}
