package com.orange.mylivebox.fr.gui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that auto adjusts text size to fit within the view.
 */
public final class GrdAutoResizeTextView extends AppCompatTextView {

	/**
	 * Stored in mMaxLines when no line count applies, so the size tester skips its line-count
	 * check.
	 */
	private  static final int NO_LINE_LIMIT = -1;
	
	// Minimum text size for this text view
	private float mMinTextSize = 12;

	// Off screen paint canvas
	private TextPaint mPaint;

	// Maximum text size for this text view
	private float mMaxTextSize;

	// Text lines, line spacing, and expected maximum number of lines
	private int mMaxLines;
	private float mSpacingMult = 1.0f;
	private float mSpacingAdd = 0.0f;

	// Various flags
	private boolean mEnableSizeCache = true;
	/**
	 * Stays false until the first onSizeChanged. Until then adjustTextSize does nothing, because
	 * measured sizes are not yet known.
	 */
	private boolean mInitializedDimens;

	// Text size cache list
	private SparseIntArray mTextCachedSizes;

	// View and text measurement temporary variables (temporary for performance)
	private int mWidthLimit;
	private RectF mAvailableSpaceRect;
	private RectF mTextRect = new RectF();

	public GrdAutoResizeTextView(Context context) {
		super(context);

		initialize();
	}

	public GrdAutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}


	public GrdAutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	@Override
	public void setTextSize(float size) {
		mMaxTextSize = size;
		mTextCachedSizes.clear();
		adjustTextSize();
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		this.mMaxLines = maxLines;
		adjustTextSize();
	}

	@Override
	public int getMaxLines() {
		return mMaxLines;
	}

	@Override
	public void setSingleLine() {
		super.setSingleLine();
		this.mMaxLines = 1;
		adjustTextSize();
	}

	@Override
	public void setSingleLine(final boolean singleLine) {
		super.setSingleLine(singleLine);
		if(singleLine)
			this.mMaxLines = 1;
		else
			this.mMaxLines = NO_LINE_LIMIT;

		adjustTextSize();
	}

	@Override
	public void setLines(int lines) {
		super.setLines(lines);
		this.mMaxLines = lines;
		adjustTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		Context c = getContext();
		Resources r;

		if (c == null) {
			r = Resources.getSystem();
		} else {
			r = c.getResources();
		}

		mMaxTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
		mTextCachedSizes.clear();
		adjustTextSize();
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		super.setLineSpacing(add, mult);
		this.mSpacingMult = mult;
		this.mSpacingAdd = add;
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
								 final int before, final int after) {
		super.onTextChanged(text, start, before, after);
		adjustTextSize();
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
		mInitializedDimens = true;
		mTextCachedSizes.clear();
		super.onSizeChanged(width, height, oldwidth, oldheight);
		if (width != oldwidth || height != oldheight) {
			adjustTextSize();
		}
	}

	public void setMinTextSize(float minTextSize) {
		mMinTextSize = minTextSize;
		adjustTextSize();
	}

	public void enableSizeCache(boolean enable) {
		mEnableSizeCache = enable;
		mTextCachedSizes.clear();
		adjustTextSize();
	}

	private void initialize() {

		mPaint = new TextPaint(getPaint());
		mMaxTextSize = getTextSize();
		mAvailableSpaceRect = new RectF();
		mTextCachedSizes = new SparseIntArray();

		// mMaxLines has no initializer, so a value set through the overrides during super
		// construction is kept. A 0 is treated as no limit.
		if (mMaxLines == 0) {
			mMaxLines = NO_LINE_LIMIT;
		}
	}

	private void adjustTextSize() {
		if (!mInitializedDimens) {
			return;
		}

		// Whole-pixel sizes are searched from mMinTextSize up to mMaxTextSize, within the view
		// size minus compound padding.
		int startSize = (int)mMinTextSize;
		int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom()
				- getCompoundPaddingTop();
		mWidthLimit = getMeasuredWidth() - getCompoundPaddingLeft()
				- getCompoundPaddingRight();

		mAvailableSpaceRect.right = mWidthLimit;
		mAvailableSpaceRect.bottom = heightLimit;
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, efficientTextSizeSearch(startSize, (int)mMaxTextSize,
				mSizeTester, mAvailableSpaceRect));
	}

	private int efficientTextSizeSearch(int start, int end, SizeTester sizeTester, RectF availableSpace) {
		if (!mEnableSizeCache) {
			return binarySearch(start, end, sizeTester, availableSpace);
		}
		// The cache is keyed only by text length, so texts of equal length reuse one size until
		// the cache is cleared. A stored 0 reads as a miss, because SparseIntArray returns 0 for
		// absent keys.
		String text = getText().toString();
		int key = text == null ? 0 : text.length();
		int size = mTextCachedSizes.get(key);
		if (size != 0) {
			return size;
		}
		size = binarySearch(start, end, sizeTester, availableSpace);
		mTextCachedSizes.put(key, size);
		return size;
	}

	private static int binarySearch(int start, int end, SizeTester sizeTester, RectF availableSpace) {
		// The tester never returns 0, so the loop runs until lo passes hi. Example: start 12, end
		// 20, sizes up to 17 fit. 15 fits, then 17 fits, then 18 is too big, so 17 is returned.
		int lastBest = start;
		int lo = start;
		int hi = end - 1;
		int mid;
		while (lo <= hi) {
			// The unsigned shift keeps the midpoint correct even if lo + hi overflows int.
			mid = (lo + hi) >>> 1;
			int midValCmp = sizeTester.onTestSize(mid, availableSpace);
			if (midValCmp < 0) {
				lastBest = lo;
				lo = mid + 1;
			} else if (midValCmp > 0) {
				hi = mid - 1;
				lastBest = hi;
			} else {
				return mid;
			}
		}
		// make sure to return lastBest
		// this is what should always be returned
		return lastBest;
	}

	private String getTransformedText() {
		CharSequence tmp = getText();
		if(tmp != null){
			TransformationMethod t = getTransformationMethod();
			if(t != null){
				tmp = t.getTransformation(tmp, this);
			}
		}
		return tmp != null ? tmp.toString() : null;
	}

	/**
	 * sizeTester is useful for presenting a test for a specific
	 * size.
	 */
	private interface SizeTester {
		/**
		 * onTestSize is used to determine whether the text size is too big
		 * or too small.
		 *
		 * @param suggestedSize
		 * The current text size to test.
		 * @param availableSpace
		 * The available space to draw the text within.
		 * @return
		 * <p>
		 * <ul>
		 * <li>
		 * 0 if the size is the one to use.
		 * </li>
		 * <li>
		 * &lt; 0 (negative) if the text size can be larger.
		 * </li>
		 * <li>
		 * &gt; 0 (positive) if the font size needs to be smaller.
		 * </li>
		 * </ul>
		 * </p>
		 *
		 */
		public int onTestSize(int suggestedSize, RectF availableSpace);
	}

	private final SizeTester mSizeTester = new SizeTester() {
		public int onTestSize(int suggestedSize, RectF availableSpace) {
			mPaint.setTextSize(suggestedSize);
			String text = getTransformedText();
			final boolean singleLine = getMaxLines() == 1;
			if (singleLine) {
				mTextRect.bottom = mPaint.getFontSpacing();
				mTextRect.right = mPaint.measureText(text);
			} else {
				// Multi-line text is wrapped at mWidthLimit with the view's own line spacing. More
				// lines than allowed counts as too big.
				final StaticLayout layout = new StaticLayout(text, mPaint, mWidthLimit,
						Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);
				// return early if we have more lines
				if (getMaxLines() != NO_LINE_LIMIT && layout.getLineCount() > getMaxLines()) {
					return 1;
				}
				mTextRect.bottom = layout.getHeight();
				int maxWidth = -1;
				for (int i = 0; i < layout.getLineCount(); i++) {
					if (maxWidth < layout.getLineWidth(i)) {
						maxWidth = (int) layout.getLineWidth(i);
					}
				}
				mTextRect.right = maxWidth;
			}

			// Only right and bottom are set on both rects, so both start at the origin and
			// contains compares width and height.
			mTextRect.offsetTo(0, 0);
			if (availableSpace.contains(mTextRect)) {
				// may be too small, don't worry we will find the best match
				return -1;
			}
			// else, too big
			return 1;
		}
	};
}
