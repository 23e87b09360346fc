package com.orange.labs.mrusagequality.ui.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * "static" class to avoid code duplication across the different ui components
 * needed to display usage details.
 */
public class UsagesUiUtils {

    private UsagesUiUtils() {
        // disallow instantiation of this class
    }

    /**
     * Method to start animation of expanding views
     *
     * @param view : view to expand
     * @param parentView : view that is the base view (margin)
     */
    public static void expand(final View view, final View parentView) {
        // Made visible first so the growing height shows; the animator below starts it from height
        // 0.
        view.setVisibility(View.VISIBLE);

        // Width bound is the parent's inner width, so the view wraps as it will when laid out.
        // Example: a parent 1080 wide with 16 padding on each side gives at most 1048.
        int matchParentMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                parentView.getWidth() - parentView.getPaddingLeft() - parentView.getPaddingRight(),
                View.MeasureSpec.AT_MOST);
        // Unbounded height lets the view report its full content height, which becomes the slide
        // target.
        int wrapContentMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(matchParentMeasureSpec, wrapContentMeasureSpec);
        // Each frame writes a fixed pixel height, so after the animation the view keeps its
        // measured height rather than a wrap-content height.
        ValueAnimator mAnimator = slideAnimator(view, 0, view.getMeasuredHeight());
        mAnimator.start();
    }

    /**
     * Method to start animation of collapsing views
     *
     * @param detailView : the view to collapse
     */
    public static void collapse(final View detailView) {
        // Starts from the current laid-out height; a view that has not been laid out yet has
        // height 0 and only ends up GONE.
        ValueAnimator mAnimator = slideAnimator(detailView, detailView.getHeight(), 0);
        mAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hidden only at the end so the shrink is visible; a cancelled collapse leaves the
                // view visible at its partial height.
                detailView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mAnimator.start();
    }

    /**
     * Method to create animator for height property
     *
     * @param view : the view whose property is to be animated
     * @param start : starting value
     * @param end : ending value
     * @return value animator
     */
    private static ValueAnimator slideAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ofInt produces Integer values, so this cast holds as long as the animator is
                // built with ofInt.
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Setting the params again triggers a relayout each frame; the view must already
                // have layout params or this fails.
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
