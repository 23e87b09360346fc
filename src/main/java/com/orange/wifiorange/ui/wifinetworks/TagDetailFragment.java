/*
 * Explains how to connect to the selected Livebox. It shows the box's tag picture and then either
 * the generic explanation for LIVEBOX_OTHER or the box name. Its button opens KeyInputFragment in
 * KEY_NEW mode on the back stack. setupViews runs once the activity exists, reading the injected
 * configuration and the host activity's per-type resources.
 */
package com.orange.wifiorange.ui.wifinetworks;

import android.content.res.Resources;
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
 * Fragment to explain how to connect to Livebox.
 */
public final class TagDetailFragment extends AbstractStatusFragment {

    protected static final String TAG = TagDetailFragment.class.getSimpleName();

    /**
     * Injected by TagDetailFragment__MemberInjector; it must be set before onActivityCreated,
     * because setupViews reads the selected box type from it.
     */
    @Inject
    IGrdConfiguration mAppConfiguration;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template_status, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // Read once so that the picture, title and text all use the same box type.
        final IGrdConfiguration.LiveboxType liveboxType = mAppConfiguration.getSeletectedLiveboxType();

        final Resources res = getResources();
        setIconHeight(res.getDimensionPixelSize(R.dimen.height_element_large));
        // The cast requires the host to be LiveboxConnectionActivity, or it throws
        // ClassCastException.
        setIcon(((LiveboxConnectionActivity) getActivity()).getTagDrawableId(liveboxType));

        // LIVEBOX_OTHER gets a title and explanatory message but no icon label; any other type,
        // such as LIVEBOX_LB5, shows the tag title with the box name under the icon.
        if (liveboxType == IGrdConfiguration.LiveboxType.LIVEBOX_OTHER) {
            setTitle(R.string.other_info_title);
            setMessageText(R.string.other_info_msg);
        } else {
            setTitle(R.string.tag_detail_title);
            setIconText(((LiveboxConnectionActivity) getActivity()).getName(liveboxType));
        }

        setButton2(R.string.btn_enter_security_key, mClickListener, 0);
    }

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // KEY_NEW opens the key input for entering a new security key.
            final KeyInputFragment fragment = KeyInputFragment.Companion.newInstance(KeyInputFragment.Action.KEY_NEW);

            // Back-stack entry lets Back return from key input to this explanation.
            fragmentManager.beginTransaction().
                    replace(R.id.livebox_connection_frame_layout, fragment).
                    addToBackStack(getClass().getSimpleName()).
                    commit();
        }
    };
}
