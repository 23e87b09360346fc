/*
 * Base for the Livebox installation pages. On every start it calls setUp, then 200 ms later calls
 * startImageAnimation on the UI thread; both are empty here and filled in by subclasses. onAttach
 * and onDetach track the host installation activity in mActivity, which the delayed visibility
 * helpers, Glide loading and subclasses rely on. onViewCreated finds the shared header and button
 * views. The protected helpers start blinking fades and a looping scroll, build fade-and-slide
 * entrances, and post delayed visibility changes.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.diagnosis.installation.AbstractInstallLiveboxActivity;
import com.orange.mylivebox.fr.gui.diagnosis.installation.IInstallationAnimFragment;

public class AbstractLiveboxInstallationFragment extends AbstractToothpickFragment implements IInstallationAnimFragment {

    /**
     * Set only while attached to an AbstractInstallLiveboxActivity, and null otherwise; the
     * delayed visibility helpers skip their work when it is null.
     */
    protected AbstractInstallLiveboxActivity mActivity;

    /**
     * Looked up in onViewCreated; animateScrollText reads its screen location, so it must exist by
     * then.
     */
    protected View mHeaderView;
    protected View mButtonsLayout;


    /**
     * setUp runs on every start, rebuilding the page after it was stopped; the animation follows
     * 200 ms later and is skipped if the fragment was detached meanwhile.
     */
    @Override
    public final void onStart() {
        super.onStart();
        setUp();
        // The Handler binds to the calling thread's looper, the main one here, because lifecycle
        // callbacks run on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startImageAnimation();
                        }
                    });
                }
            }
        }, 200);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHeaderView = view.findViewById(R.id.install_header);
        mButtonsLayout = view.findViewById(R.id.installation_buttons);
    }

    @Override
    public void onAttach(Context context) {
        // Other hosts leave mActivity null, and the guarded cast cannot throw.
        if (context instanceof AbstractInstallLiveboxActivity) {
            mActivity = (AbstractInstallLiveboxActivity) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Cleared so that pending delayed runnables see null and do nothing.
        mActivity = null;
        super.onDetach();
    }


    /**
     * Hook for subclasses to bind the current screen's content; onStart calls it before scheduling
     * the animation.
     */
    @Override
    public void setUp() {

    }


    //ANIMATION

    @Override
    public void startImageAnimation() {

    }

    /**
     * Endless fade in and out, 350 ms each way, with the first pass starting 1 s after the call.
     */
    protected final void animateCaret(ImageView parImage) {
        if (parImage != null) {
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(350);
            fadeIn.setInterpolator(new LinearInterpolator());
            fadeIn.setRepeatCount(Animation.INFINITE);
            fadeIn.setRepeatMode(Animation.REVERSE);
            fadeIn.setStartOffset(1000);
            parImage.startAnimation(fadeIn);
        }
    }

    /**
     * Like animateCaret, but 500 ms each way and with no start delay.
     */
    protected final void animateBlink(ImageView parImage) {
        if (parImage != null) {
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(500);
            fadeIn.setInterpolator(new LinearInterpolator());
            fadeIn.setRepeatCount(Animation.INFINITE);
            fadeIn.setRepeatMode(Animation.REVERSE);
            fadeIn.setStartOffset(0);
            parImage.startAnimation(fadeIn);
        }
    }

    /**
     * Runs repeatCount + 1 passes of 500 ms, alternating direction: repeatCount 3 gives in, out,
     * in, out over 2 s, after which the view's normal alpha returns.
     */
    protected final void animateBlink(ImageView parImage, int repeatCount) {
        if (parImage != null) {
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(500);
            fadeIn.setInterpolator(new LinearInterpolator());
            fadeIn.setRepeatCount(repeatCount);
            fadeIn.setRepeatMode(Animation.REVERSE);
            fadeIn.setStartOffset(0);
            parImage.startAnimation(fadeIn);
        }
    }

    /**
     * Slides the view from 400 px right of its place to 320 px left of it in just under 5 s,
     * looping, and makes it visible right after starting.
     */
    protected final void animateScrollText(View parImage) {
        if (parImage != null) {

            final AnimationSet animationSet = new AnimationSet(false);
            final int[] location = {0, 0};
            mHeaderView.getLocationOnScreen(location);
            final int x = -320;
            final TranslateAnimation dialerTextAnimation = new TranslateAnimation((float) 400, (float) x, 0, 0);
            dialerTextAnimation.setDuration(4999);
            dialerTextAnimation.setInterpolator(new LinearInterpolator());
            dialerTextAnimation.setFillEnabled(true);
            dialerTextAnimation.setFillAfter(true);
            dialerTextAnimation.setRepeatCount(Animation.INFINITE);

            animationSet.addAnimation(dialerTextAnimation);
            parImage.startAnimation(animationSet);

            parImage.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Builds, without starting, a 700 ms entrance that combines an accelerating fade-in with a
     * decelerating slide to the view's laid-out place. The slide starts at the view's on-screen x
     * minus 50 px: a view at x=300 starts 250 px right of its place, and one at x=20 starts 30 px
     * left of it.
     */
    protected final AnimationSet fromLeftAnimation(View parImage) {

        final AnimationSet animationSet = new AnimationSet(false);
        final AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(700);
        fadeIn.setFillAfter(true);
        fadeIn.setFillEnabled(true);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setFillAfter(true);
        final int[] location = {0, 0};
        parImage.getLocationOnScreen(location);
        final int x = (location[0]) - 50;
        final TranslateAnimation dialerTextAnimation = new TranslateAnimation((float) x, 0, 0, 0);
        dialerTextAnimation.setDuration(700);
        dialerTextAnimation.setInterpolator(new DecelerateInterpolator());
        dialerTextAnimation.setFillAfter(true);
        dialerTextAnimation.setFillEnabled(true);
        dialerTextAnimation.setFillAfter(true);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(dialerTextAnimation);

        return animationSet;
    }

    /**
     * Mirror of fromLeftAnimation, with the start offset at on-screen x plus 50 px; a view at
     * x=300 starts 350 px to the right.
     */
    protected final AnimationSet fromRightAnimation(View parImage) {

        final AnimationSet animationSet = new AnimationSet(false);
        final AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(700);
        fadeIn.setFillAfter(true);
        fadeIn.setFillEnabled(true);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        final int[] location = {0, 0};
        parImage.getLocationOnScreen(location);
        final int x = (location[0]) + 50;
        final TranslateAnimation dialerTextAnimation = new TranslateAnimation((float) x, 0, 0, 0);
        dialerTextAnimation.setDuration(700);
        dialerTextAnimation.setInterpolator(new DecelerateInterpolator());
        dialerTextAnimation.setFillAfter(true);
        dialerTextAnimation.setFillEnabled(true);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(dialerTextAnimation);

        return animationSet;
    }

    /**
     * After 2 s, makes the image visible if the fragment is still attached; it must be called from
     * a thread with a looper, since the Handler binds to that thread.
     */
    protected final void setPostVisible(final ImageView parImage) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null) {
                    if (parImage != null) {
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                parImage.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        }, 2000);
    }

    /**
     * Same 2 s delayed, attach-checked path as setPostVisible, but hides the image while keeping
     * its layout space.
     */
    protected final void setPostInvisible(final ImageView parImage) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null) {
                    if (parImage != null) {
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                parImage.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            }
        }, 2000);
    }

    @Override
    public final void showButtons() {
        if (mButtonsLayout != null) {
            mButtonsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ids of zero or below are skipped, so callers pass 0 for unused slots and those views keep
     * their current drawable; Glide is tied to mActivity, so the fragment must be attached.
     */
    public final void loadImageAsync(final int resId, final ImageView imageView) {
        if (resId > 0 && imageView != null)
            Glide.with(mActivity)
                    .load(resId)
                    .into(imageView);
    }

}
