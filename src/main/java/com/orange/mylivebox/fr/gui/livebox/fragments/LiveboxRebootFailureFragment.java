/*
 * Shows the screen displayed after a failed reboot, with one button opening the system Wi-Fi
 * network picker and one returning to the home page. onAttach stores the host as
 * LiveboxRebootActivity, the home button calls back into it, and onDetach clears that reference.
 * Each resume reports a tracking page through the injected mTrackingManager and shows the screen
 * reference on the host activity.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.livebox.LiveboxRebootActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;

import javax.inject.Inject;

/*
 * Écran affiché en cas d'échec du redémarrage de la livebox
 * 
 */
public final class LiveboxRebootFailureFragment extends
		AbstractToothpickFragment {

	@Inject
	ITrackingManager mTrackingManager;
	private static final String SCREEN_REF = "E_04b";
	private LiveboxRebootActivity mActivity;

	private Button mWifiSettingsButton;
	private Button mCancelButton;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState ) {
		super.onCreateView( inflater, container, savedInstanceState );
		// The retained instance survives configuration changes, so mActivity is refreshed by
		// onDetach and onAttach rather than by recreating the fragment.
		setRetainInstance( true );
		return inflater.inflate(
				R.layout.livebox_reboot_failure_fragment, container, false );
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );

		mWifiSettingsButton = view
				.findViewById( R.id.livebox_reboot_failure__wifi_settings__button );
		mCancelButton = view.findViewById( R.id.livebox_rebooted__home__button );

		mWifiSettingsButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				Intent intent = new Intent(
						android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK );
				intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				startActivity( intent );
			}

		} );

		mCancelButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				// Uses the host reference stored by onAttach, which onDetach sets back to null.
				mActivity.goToHomePage( true, 2 );
			}

		} );
	}

	@Override
	public void onAttach( Context context ) {
		super.onAttach( context );
		// A failed cast is rethrown with the context's text in the message, so attaching this
		// fragment to any other activity type fails at once.
		try {
			mActivity = ( LiveboxRebootActivity ) context;
		} catch( ClassCastException ex ) {
			throw new ClassCastException( context.toString()
					+ " must be LiveboxRebootActivity" );
		}
	}

	@Override
	public void onDetach() {
		// Dropping the reference keeps the retained fragment from holding on to an activity it has
		// left.
		mActivity = null;
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		mTrackingManager.track( TrackingPage.DETAILSLIVEBOX_REDEMARRER_ECHEC );
		// This second cast, separate from mActivity, means the host must also be an
		// AbstractGrdToothpickFragmentActivity.
		AbstractGrdToothpickFragmentActivity activity = ( AbstractGrdToothpickFragmentActivity ) getActivity();
		activity.showScreenRef( SCREEN_REF );
	}

}
