package com.orange.mylivebox.fr.gui.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.widgets.adapters.DialogListAdapter;

import toothpick.Toothpick;

/**
 * Spinner widget that replaces the Android spinner using an alert dialog.<br>
 * Automatically uses with {@link R.layout#grd_widget_spinner} as layout and uses {@link R.id#item_subtitle} as view
 * to display the text selected in the provided adapter.
 */
public final class GrdSpinner extends LinearLayout implements IGrdSelector {

	private String mTitleText = "";
	private TextView mSubtitleTextView;
	private TextView mTitleTextView;
	/** Current selected item. */
	private int mCurrentSelection = -1;
	/**
	 * Listener for the selection in the list. 
	 */
	private AdapterView.OnItemClickListener mItemClickListener = null;
	
	private AlertDialog mItemsDialog;
	private DialogListAdapter mAdapter;
	private boolean isClickable = true;
	/**
	 * The position pre-checked in the dialog. Unlike mCurrentSelection, it is kept when an
	 * out-of-range setSelection resets the current selection.
	 */
	private int mActivatedItem = -1;

	/**
	 * Create a spinner.
	 * @param context application context
	 */
	public GrdSpinner(final Context context) {
		super(context);
		initView();
		initialise(context, null);
	}
	
	/**
	 * Create a spinner.
	 * @param context application context
	 * @param attrs The attributes
	 */
	public GrdSpinner(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView();
		initialise(context, attrs);
	}
	
	/**
	 * Create a spinner.
	 * @param context application context
	 * @param attrs The attributes
	 * @param defStyleAttr default attributes
	 */
	public GrdSpinner(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);		
		initView();
		initialise(context, attrs);
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.grd_widget_spinner, this);
		mSubtitleTextView = findViewById(R.id.item_subtitle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSubtitleTextView = findViewById(R.id.item_subtitle);
		mTitleTextView = findViewById(R.id.item_title);
		// The title reaches the view only here. Calls to setTitleText after inflation change the
		// stored text but not the view.
		mTitleTextView.setText(mTitleText);
	}

	@Override
	public void setAdapter(DialogListAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	@Override
	public void clearSelection() {
		mCurrentSelection = -1;
		updateTextWithSelection();
		closeSelectionPopup();
	}

	@Override
	public void setSelection(int position) {
		// With an adapter set, this accepts -1 up to count - 1. Any other value clears the
		// selection to -1.
		if (mAdapter != null && position >= -1 && position < mAdapter.getCount()) {
			mCurrentSelection = position;
			mActivatedItem = position;
		} else {
			mCurrentSelection = -1;
		}
		updateTextWithSelection();
	}

	@Override
	public void closeSelectionPopup() {
		if (mItemsDialog != null) {
			mItemsDialog.dismiss();
		}
	}

	/**
	 * Display a text in the enclosed text view according the lines available.
	 * @param txt The desired text
	 */
	private void setText(final String txt) {
		mSubtitleTextView.setText(txt);
	}
	
	/**
	 * Display a text into the local text view according the lines available.
	 * @param txt The desired text
	 */
	public void setText(final int txt) {
		mSubtitleTextView.setText(txt);
	}

	/**
	 * Set the title text via a resource ID.
	 * @param titleId resource ID
	 */
	public void setTitleText(final int titleId){
		// Ids of zero or below are treated as no title.
		if(titleId > 0){
			mTitleText = getContext().getString(titleId);
		}else{
			mTitleText = "";
		}
	}

	/**
	 * Set the title text via a string.
	 * @param title title text
	 */
	public void setTitleText(final CharSequence title){
		if(title != null){
			mTitleText = title.toString();
		}else{
			mTitleText = "";
		}
	}

	/**
	 * Initialise the spinner.
	 * @param context application context
	 * @param attrs parameters of the spinner
	 */
	private void initialise(final Context context, final AttributeSet attrs){
		if(!isInEditMode()){
			// Injection is skipped in the layout editor preview.
			Toothpick.inject(this, Toothpick.openScopes(context));
		}
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GrdSpinner);
		// This is null when the layout does not set the attribute.
		mTitleText = a.getString(0);
		a.recycle();

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup();
			}
		});
	}
	
	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		mSubtitleTextView.setEnabled(enabled);
	}

	/**
	 * Update the text with the current selection or display a text when there is no selection.
	 */
	private void updateTextWithSelection(){
		boolean displayDefaultTxt = false;
		DialogListAdapter.SelectableItem item = null;
		if(mCurrentSelection != -1 && mAdapter != null){
			item = mAdapter.getItem(mCurrentSelection);
			if(item != null){
				setText(item.getStringTitleId());
			}else{
				displayDefaultTxt = true;
			}
		}else{
			displayDefaultTxt = true;
		}
		
		if(displayDefaultTxt){
			setText(R.string.diag_home__message_no_item_selected);
		}
	}
	
	/**
	 * Show the dialog listing the selectable items.
	 */
	private void showPopup() {
		// Requires an adapter. Every click reaches showPopup, so setAdapter must be called before
		// the spinner can be tapped.
		mAdapter.setSelectedPosition(mCurrentSelection);
		mItemsDialog = new AlertDialog.Builder(getContext())
				.setSingleChoiceItems(mAdapter, mActivatedItem, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int item) {
						mActivatedItem = item;
						setSelection(item);
						if(mItemClickListener != null){
							// Listeners receive null for the parent and the view and 0 as the id.
							// Only the position carries meaning.
							mItemClickListener.onItemClick(null, null, item, 0);
						}
						dialog.dismiss();
					}
				}).setTitle(mAdapter.getListTitleResId()).create();
		mItemsDialog.show();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}

	@Override
	public int getLayoutID() {
		return R.layout.grd_widget_spinner;
	}
}
