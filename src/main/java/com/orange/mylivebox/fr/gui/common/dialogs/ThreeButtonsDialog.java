/*
 * Shows a dialog with a title, an optional subtitle and message, and up to three buttons, all
 * given as string resource ids in a ThreeButtonsResourceIds that newInstance puts in the fragment
 * arguments. onCreateDialog inflates the layout, fills each view whose id is positive and hides
 * the optional ones whose id is not. A click reports the pressed button to the listener set with
 * setListener and then dismisses the dialog. A dismiss requested while the fragment is detached or
 * its state is saved is kept in a flag and carried out in onResume.
 */
package com.orange.mylivebox.fr.gui.common.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.orange.mylivebox.fr.R;
import com.orange.tools.logger.Logger;

public class ThreeButtonsDialog extends DialogFragment implements View.OnClickListener {

	private static final String LOG_TAG = ThreeButtonsDialog.class.getName();
	private ThreeButtonsDialogListener mListener;
	/**
	 * True while a dismiss is pending because it was requested when the fragment could not commit
	 * it. It is cleared once the dismiss runs or when the dialog is rebuilt.
	 */
	private boolean mShoudlBeDismissed = false;

	@Override
	public final void dismiss() {
		// Dismissing after the state is saved would commit a fragment transaction after
		// onSaveInstanceState, which FragmentManager rejects with an exception, so the dismiss is
		// deferred instead.
		if (isAdded() && !isStateSaved()) {
			super.dismiss();
		} else {
			mShoudlBeDismissed = true;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// At this point the fragment is added and its state is not saved, so the deferred dismiss
		// reaches super.dismiss.
		if (mShoudlBeDismissed){
			dismiss();
			mShoudlBeDismissed = false;
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View view = inflater.inflate(R.layout.three_buttons_dialog, null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			ThreeButtonsResourceIds resourceIds = (ThreeButtonsResourceIds) bundle.getSerializable(ArgumentKey.RESOURCE_IDS.name());
			if (resourceIds!= null){
				int titleRid = resourceIds.getTitle();
				// Zero, the builder default, means "not set". An unset title leaves the title view
				// as the layout defines it, whereas an unset subtitle, message or button is hidden
				// with GONE.
				if (titleRid > 0){
					TextView text = (TextView) view.findViewById(R.id.three_buttons_dialog__title);
					text.setText(titleRid);
				}
				int subtitleRid = resourceIds.getSubtitle();
				if (subtitleRid > 0) {
					TextView text = view.findViewById(R.id.three_buttons_dialog__subtitle);
					text.setText(subtitleRid);
				} else {
					view.findViewById(R.id.three_buttons_dialog__subtitle).setVisibility(View.GONE);
				}

				int messageRid = resourceIds.getMessage();
				if (messageRid > 0){
					TextView text = (TextView) view.findViewById(R.id.three_buttons_dialog__message);
					text.setText(messageRid);
				} else {
					view.findViewById(R.id.three_buttons_dialog__message).setVisibility(View.GONE);
				}

				// For example, if only button1 and button3 are positive, button two is GONE and
				// the other two are labelled and wired to onClick.
				if (resourceIds.getButton1() > 0){
					setButton(view, R.id.three_button_dialog__button_one,resourceIds.getButton1());
				} else{
					view.findViewById(R.id.three_button_dialog__button_one).setVisibility(View.GONE);
				}

				if (resourceIds.getButton2() > 0) {
					setButton(view, R.id.three_button_dialog__button_two,resourceIds.getButton2());
				} else{
					view.findViewById(R.id.three_button_dialog__button_two).setVisibility(View.GONE);
				}

				int button3 = resourceIds.getButton3();
				if (button3 > 0){
					setButton(view, R.id.three_button_dialog__button_three, button3);
				} else {
					view.findViewById(R.id.three_button_dialog__button_three).setVisibility(View.GONE);
				}

			}
		}
		builder.setView(view);
		builder.setCancelable(true);
		// Drops a dismiss that was requested before the dialog was built. Because onCreateDialog
		// runs before onResume, such a request has no effect on the new dialog.
		mShoudlBeDismissed = false;
		return builder.create();
	}

	/**
	 * Registers this dialog as the click handler. Every current caller checks that the text id is
	 * positive first, so the warning branch is not taken.
	 */
	private void setButton(View view, int resourceId, int textResourceId){
		TextView button = (TextView) view.findViewById(resourceId);
		button.setOnClickListener(this);
		if (textResourceId > 0 ){
			button.setText(textResourceId);
		} else {
			Logger.w(LOG_TAG, "invalid textResourceId value " + textResourceId);
		}
	}

	@Override
	public final void onClick(View view) {
		// The listener is not stored in the arguments, so after the fragment is recreated it stays
		// null until setListener is called again, and a click then only dismisses.
		if (mListener != null) {
			switch (view.getId()){
				case R.id.three_button_dialog__button_one :
					mListener.onButton1();
					break;
				case R.id.three_button_dialog__button_two :
					mListener.onButton2();
					break;
				case R.id.three_button_dialog__button_three:
					mListener.onButton3();
					break;
				default:
					break;
			}
		}
		// Runs for every click, including a view id that matches no case, so the dialog always
		// closes after a button press.
		dismiss();
	}

	public final void setListener(ThreeButtonsDialogListener listener) {
		mListener = listener;
	}

	/**
	 * Only the resource ids go into the bundle, so they survive fragment recreation; the listener
	 * has to be set separately.
	 */
	public static ThreeButtonsDialog newInstance(ThreeButtonsResourceIds resourcesId){
		Logger.i(LOG_TAG, "newInstance(resourceIds)");
		final ThreeButtonsDialog threeButtonsDialog = new ThreeButtonsDialog();
		Bundle args = new Bundle();
		args.putSerializable(ArgumentKey.RESOURCE_IDS.name(), resourcesId);
		threeButtonsDialog.setArguments(args);
		threeButtonsDialog.setCancelable(true);
		return threeButtonsDialog;
	}

	public interface ThreeButtonsDialogListener {
		void onButton1();

		void onButton2();

		void onButton3();
	}

	/**
	 * The constant's name() is the bundle key string shared by newInstance and onCreateDialog.
	 */
	private enum ArgumentKey {
		RESOURCE_IDS
	}

}
