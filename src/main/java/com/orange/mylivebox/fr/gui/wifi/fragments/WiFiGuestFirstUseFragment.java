package com.orange.mylivebox.fr.gui.wifi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.wifi.WiFiGuestActivity;

import javax.inject.Inject;

/**
 * This first-use screen sets a per-box flag and then opens the create screen.
 */
public class WiFiGuestFirstUseFragment extends AbstractToothpickFragment {

    /* UI */
    /* ** */
    /**
     * The parent Activity of this fragment.
     */
    private WiFiGuestActivity mActivity;

    /**
     * The button to go to the Wi-Fi guest management screen.
     */
    private Button mContinueButton;



    /* Injections */
    /* ********** */

    @Inject
    ILiveboxConnectivityManager mConnectivity;

    @Inject
    IStorage mStorage;

    /* Callbacks */
    /* ********* */

    /**
     * Callback at fragment first attachment to its activity.<br/>
     * Retrieve the activity.
     * @param activity The parent activity
     */
    @Override
    public final void onAttach(final Context activity) {
        super.onAttach(activity);
        try {
            // The host must be a WiFiGuestActivity. Any other host fails at attach time with an
            // explicit message.
            mActivity = (WiFiGuestActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must extend WiFiGuestActivity");
        }
    }


    /**
     * Callback at fragment final detachment from its activity.<br/>
     * Remove the activity reference to avoid memory leaks.
     */
    @Override
    public final void onDetach() {
        // The reference is cleared so that a click arriving after detach is ignored by the null
        // check.
        mActivity = null;
        super.onDetach();
    }


    /**
     * Callback at fragment creation. <br/>
     * Setup the UI.
     * @param inflater The layout inflater
     * @param container The parent container (can be null)
     * @param savedInstanceState The saved state bundle (can be null)
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Do not recreate on orientation change.
        setRetainInstance(true);

        //Inflate the view
        return inflater.inflate(R.layout.wifi_guest_first_use__fragment, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Get the buttons references
        mContinueButton = (Button) view.findViewById(R.id.wifi_guest_first_use__continue__button);

        //Set the activity title
        mActivity.setTitle(getResources().getString(R.string.wifi_guest_activity__title));

        //Prepare the continue button
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                //Check activity and attachment
                if ((mActivity != null) && (isAdded())) {
                    //Store a flag indicating that the first use Fragment has been displayed for this Livebox
                    //Getting last Livebox identifier.
                    String liveboxIdentifier = mConnectivity.getLiveboxId();
                    // The flag is stored only for a non-empty box identifier. Navigation goes
                    // ahead either way.
                    if ((liveboxIdentifier != null) && (liveboxIdentifier.length() > 0)) {
                        //Forge storage identifier and store the value.
                        String wifiGuestFirstUseStorageIdentifier = String.format(
                                "WIFI_GUEST_FIRST_USE_DISPLAYED-%s", liveboxIdentifier);
                        // The key is built per box. For example, the identifier "abc" gives
                        // "WIFI_GUEST_FIRST_USE_DISPLAYED-abc".
                        mStorage.setNumberForKey(wifiGuestFirstUseStorageIdentifier, 12114940);
                    }

                    //Request the activity to change its content.
                    mActivity.loadWiFiGuestCreateOrModifyFragment(false);
                }
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The screen reference is sent again on every resume, not only the first time.
        mActivity.showScreenRef("WG_03");
    }
}
