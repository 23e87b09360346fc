/*
 * Shows the user where the button is on the selected Livebox, using the shared status template. It
 * reads the selected type from the injected configuration and asks the host activity for the name
 * and the picture. The continue button replaces this fragment with LightLocationFragment and adds
 * the change to the back stack.
 */
package com.orange.wifiorange.ui.wifinetworks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.R;
import com.orange.wifiorange.ui.widget.AbstractStatusFragment;

import javax.inject.Inject;

/**
 * A fragment which shows the user where to find the button of the selected Livebox,
 * then moves on to the LightLocationFragment.
 */
public final class ButtonLocationFragment extends AbstractStatusFragment {

    @Inject
    IGrdConfiguration mAppConfiguration;

    private final View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            LightLocationFragment fragment = new LightLocationFragment();
            // Inside the anonymous listener, this is the listener itself, so the back stack entry
            // is named after the listener's class rather than after the fragment.
            fragmentManager.beginTransaction().replace(R.id.livebox_connection_frame_layout, fragment).addToBackStack(this.getClass().getSimpleName()).commit();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_template_status, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        // setupViews runs here because the view returned by onCreateView now exists, so getView()
        // is not null.
        setupViews();
    }

    @Override
    protected void setupViews() {
    	super.setupViews();
    	IGrdConfiguration.LiveboxType liveboxType = mAppConfiguration.getSeletectedLiveboxType();

    	setTitle(R.string.btn_loc_title);
        // Casts the host to LiveboxConnectionActivity; any other host activity throws a
        // ClassCastException.
        setIconText(((LiveboxConnectionActivity)getActivity()).getName(liveboxType));
        setIconHeight(getResources().getDimensionPixelSize(R.dimen.height_element_large));
        int drawableId = ((LiveboxConnectionActivity)getActivity()).getButtonDrawableId(liveboxType);
        // getButtonDrawableId returns -1 for every type except LIVEBOX_2. Those types get the
        // generic box picture, and the unknown-button caption replaces the name set above.
        if(drawableId > 0) {
            setIcon(drawableId);
        }
        else {
            setIcon(R.drawable.pairing_box_other);
            setIconText(R.string.btn_loc_title_unknown);
        }
        setButton1(R.string.btn_continue, mClickListener, 0);
        getView().announceForAccessibility(getString(R.string.btn_loc_title));
    }
    
}
