/*
 * Shows a status screen for the selected Livebox type, with an icon and a name that the hosting
 * LiveboxConnectionActivity supplies for that type. Pressing the continue button swaps this screen
 * for a TagDetailFragment. The screen is filled in setupViews, which runs once the activity
 * exists, because both the injected configuration and the host activity are needed there.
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
 * This fragment is displayed for Livebox Play, MIB4, Funbox and Fiberbox.
 * After the button is pressed, the fragment is replaced by TagDetailFragment.
 */

public final class TagSearchFragment extends AbstractStatusFragment {

    /**
     * Read in setupViews to get the selected Livebox type, so it must be injected before
     * onActivityCreated runs.
     */
    @Inject
    IGrdConfiguration mAppConfiguration;

    /**
     * Replaces the content of livebox_connection_frame_layout with a new TagDetailFragment and
     * adds the transaction to the back stack under "TagSearchFragment", so Back returns to this
     * screen.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            TagDetailFragment fragment = new TagDetailFragment();
            fragmentManager.beginTransaction().replace(R.id.livebox_connection_frame_layout, fragment).addToBackStack(getClass().getSimpleName()).commit();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template_status, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here rather than in onCreateView because setupViews casts getActivity() and reads
        // resources, which need the fragment attached to its activity.
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitle(R.string.tag_search_title);

        setIconHeight(getResources().getDimensionPixelSize(R.dimen.height_element_large));
        // The cast requires the host to be a LiveboxConnectionActivity; any other host throws
        // ClassCastException.
        setIcon(((LiveboxConnectionActivity) getActivity()).getSearchDrawableId(mAppConfiguration.getSeletectedLiveboxType()));
        setIconText(((LiveboxConnectionActivity) getActivity()).getName(mAppConfiguration.getSeletectedLiveboxType()));

        setButton2(R.string.btn_continue, mClickListener, 0);
    }
}
