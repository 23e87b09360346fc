package com.orange.mylivebox.fr.gui.common.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public final class CollapseExpandViewAnimation extends Animation{

    /**
     * expand animation type.
     */
    public final static int EXPAND = 0;

    /**
     * collapse animation type.
     */
    public final static int COLLAPSE = 1;


    /**
     * animation view.
     */
    private View mView;


    /**
     * view end height.
     */
    private int mEndHeight;


    /**
     * layout parameters.
     */
    private RelativeLayout.LayoutParams mLayoutParams;


    /**
     * animation type.
     */
    private int mType;


    /**
     * constructor.
     * @param parView : view to animate
     * @param parDuration : duration of animation
     * @param parType : expand/collapse
     */
    public CollapseExpandViewAnimation(View parView, int parDuration, int parType) {
        // setting duration
        setDuration(parDuration);
        // saving view
        mView = parView;
        // saving end height
        mEndHeight = mView.getHeight();
        // The cast requires the view to sit in a RelativeLayout; any other parent throws
        // ClassCastException.
        mLayoutParams = (RelativeLayout.LayoutParams) parView.getLayoutParams();
        // animation type
        mType = parType;
        // mEndHeight was read above, before this reset; a view not yet laid out gives 0, so
        // setHeight must supply the target.
        if (mType == EXPAND) {
            mLayoutParams.height = 0;
        } else {
            mLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        parView.setVisibility(View.VISIBLE);
    }

    /**
     * return the current height of the animation view.
     * @return int : animation view height
     */
    public int getHeight() {
        return mView.getHeight();
    }

    /**
     * Changes the height value of the dimension.
     * @param parHeight : new height
     */
    public void setHeight(int parHeight) {
        // Changes only the target height; the start height set by the constructor is not changed.
        mEndHeight = parHeight;
    }

    /**
     * Behavior function.
     * @param parTransformation : transformation
     * @param parInterpolatedTime : normalized elapsed time of this animation
     */
    @Override
    protected void applyTransformation(float parInterpolatedTime, Transformation parTransformation) {
        super.applyTransformation(parInterpolatedTime, parTransformation);
        // Height scales linearly with time; with an end height of 200 at 0.25, expand gives 50 and
        // collapse gives 150.
        if(parInterpolatedTime < 1.0f) {
            if (mType == EXPAND) {
                mLayoutParams.height = (int)(mEndHeight * parInterpolatedTime);
            } else {
                mLayoutParams.height = (int)(mEndHeight * (1 - parInterpolatedTime));
            }
            mView.requestLayout();
        } else {
            if (mType == EXPAND) {
                // Expand ends on WRAP_CONTENT so that later content changes can still resize the
                // view.
                mLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mView .requestLayout();
            } else {
                // Collapse ends with the view GONE, and its height left at the last value set by
                // an interpolated step.
                mView.setVisibility(View.GONE);
            }
        }
    }
}
