/*
 * Shows a status screen with the animated Livebox light for the selected box type, then moves on
 * to the pairing step. setupViews runs once the activity exists. It picks the animation drawable
 * id from the host activity, or a fallback drawable and label when no id is given. onStart posts
 * the start of the animation to the view's queue. onStop and the continue button both stop it, and
 * the button replaces the connection frame with EzpProcessFragment on the back stack.
 */
package com.orange.wifiorange.ui.wifinetworks;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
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
 * Shows the Livebox light animation before launching the pairing process.
 */
public class LightLocationFragment extends AbstractStatusFragment {

    /**
     * Filled from the injection scope by LightLocationFragment__MemberInjector; it must be set
     * before onActivityCreated, because setupViews reads the selected box type from it.
     */
    @Inject
    IGrdConfiguration mAppConfiguration;

    /**
     * Stays null until setupViews runs; startLightAnimation and stopLightAnimation check for null,
     * so calling them earlier does nothing.
     */
    private AnimationDrawable mLightAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_template_status, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because setupViews needs both getView() (for the
        // accessibility announcement) and getActivity() cast to the connection activity.
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        final Resources res = getResources();
        setIconHeight(res.getDimensionPixelSize(R.dimen.height_element_large));
        // The cast assumes the host is LiveboxConnectionActivity and throws ClassCastException
        // otherwise; an id of 0 or less is taken to mean that no light animation is defined for
        // this box type.
        int lightAnimId = ((LiveboxConnectionActivity) getActivity())
                .getLightDrawableId(mAppConfiguration.getSeletectedLiveboxType());
        if (lightAnimId > 0) {
            // The resource must be an animation-list drawable, or the cast to AnimationDrawable
            // throws ClassCastException.
            mLightAnimation = (AnimationDrawable) res.getDrawable(lightAnimId);
        } else {
            mLightAnimation = (AnimationDrawable) res.getDrawable(R.drawable.pairing_box_other);
            // Only the fallback path sets an icon label, marking the light picture as a generic
            // one.
            setIconText(R.string.btn_loc_title_unknown);
        }
        setTitle(R.string.light_loc_title);
        setIcon(mLightAnimation);
        setButton1(R.string.btn_continue, mClickListener, 0);
        // Makes accessibility services speak the new screen title, since replacing the fragment
        // does not announce it by itself.
        getView().announceForAccessibility(getString(R.string.light_loc_title));
    }

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops the animation at once on leaving, without waiting for onStop of this fragment.
            stopLightAnimation();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            EzpProcessFragment fragment = new EzpProcessFragment();
            // Back-stack entry lets Back return to this screen, where onStart posts the animation
            // start again.
            fragmentManager.beginTransaction().
                    replace(R.id.livebox_connection_frame_layout, fragment).
                    addToBackStack("LaunchEzpProcess").
                    commit();
        }
    };

    /**
     * Wraps startLightAnimation so that it can be queued on the view and run after the current UI
     * work finishes.
     */
    class LightAnimationStarter implements Runnable {
        @Override
        public void run() {
            startLightAnimation();
        }
    }

    /**
     * The start is posted instead of called directly so that the drawable runs only after the view
     * has finished its pending setup on the UI thread.
     */
    @Override
    public void onStart() {
        // Note: starts the animation in a post.
        getView().post(new LightAnimationStarter());
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stops the frames while the fragment is not visible; onStart restarts them when the
        // screen returns.
        stopLightAnimation();
        super.onStop();
    }

    /**
     * Starts the livebox light animation.
     */
    void startLightAnimation() {
        if (mLightAnimation != null) {
            mLightAnimation.start();
        }
    }

    /**
     * Stops the livebox light animation.
     */
    void stopLightAnimation() {

        if (mLightAnimation != null) {
            mLightAnimation.stop();
        }
    }
}
