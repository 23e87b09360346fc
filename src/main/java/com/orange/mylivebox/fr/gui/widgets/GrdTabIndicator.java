/*
 * Shows a centred horizontal row of indicator images, one per page, and marks the current page by
 * enabling only its image. initialise rebuilds the whole row from the count, colour flag and
 * padding fields. Because of this, setInvertedColors and setLeftRightMargin take effect only at
 * the next setIndicatorsNumber call. Each rebuild selects the first indicator again.
 */
package com.orange.mylivebox.fr.gui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.orange.mylivebox.fr.R;

/**
 * Tab indicator widget
 */
public class GrdTabIndicator extends LinearLayout {

	private Context mContext;
	private int nbIndicators = 3;
	private boolean mInvertColors = false;
	private int mLeftRightMargin = 10;

	public GrdTabIndicator(Context context) {
		super(context);
		mContext = context;
		initialise(false);
	}

	public GrdTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialise(false);
	}

	public GrdTabIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initialise(false);
	}

	private void initialise(boolean invertColors){
		ImageView indicator;
		// The constructors always pass false, so the first build uses this drawable; the other one
		// is used only after setInvertedColors(true) followed by setIndicatorsNumber.
		int mIndicatorDrawable = R.drawable.ic_pagination_inv;
		if (invertColors){
			mIndicatorDrawable = R.drawable.ic_pagination;
		}
		// Clearing the children first keeps repeated rebuilds from stacking extra indicators.
		removeAllViews();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		for (int i = 0; i < nbIndicators; i++) {
			indicator = new ImageView(mContext);
			indicator.setImageDrawable(ContextCompat.getDrawable(getContext(), mIndicatorDrawable));
			addView(indicator);
			indicator.setEnabled(false);
			indicator.setPadding(mLeftRightMargin,  0, mLeftRightMargin, 0);
		}
		setSelection(0);
	}

	public void setInvertedColors(boolean b){
		mInvertColors = b;
	}

	public void setLeftRightMargin(int mLeftRight){
		mLeftRightMargin = mLeftRight;
	}

	public void setIndicatorsNumber(int nb){
		nbIndicators = nb;
		initialise(mInvertColors);
	}

	/**
	 * A position outside 0 to childCount-1 leaves every indicator disabled.
	 */
	public void setSelection(int position){
		for (int i = 0; i < getChildCount(); i++) {
			if(i == position){
				getChildAt(i).setEnabled(true);
			}
			else{
				getChildAt(i).setEnabled(false);
			}
		}
		// The description counts pages from one: position 0 with three children reads "page 1 sur
		// 3".
		setContentDescription("page "+ String.valueOf(position + 1) + " sur " + getChildCount());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
