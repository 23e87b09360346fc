package com.orange.mylivebox.fr.gui.widgets.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.orange.mylivebox.fr.R;

import java.util.List;

/**
 * Adapter for selection list.
 */
public class DialogListAdapter
        extends ArrayAdapter<DialogListAdapter.SelectableItem> {

    /**
     * Provides the item title Id.
     */
    public interface SelectableItem {
        int getStringTitleId();

        int getStringSubtitleId();

        int getLeftIconResourceId();
    }

    /**
     * Id of the row layout used
     */
    private int mRowLayoutId;

    /**
     * Represents the current selected position
     */
    private int mSelectedItemPosition = -1;

    /**
     * Should we hide the check button (possibility for selection) ?
     */
    private boolean mHideRadioButton = false;

    /**
     * Constructor.
     *
     * @param context   application/activity/dialog/fragment context
     * @param itemsList the list which represent the items added to the adapter.
     */
    public DialogListAdapter(Context context, List<SelectableItem> itemsList) {
        super(context, R.layout.dialog_list_item, itemsList);
        mRowLayoutId = R.layout.dialog_list_item;
    }

    /**
     * Constructor.
     *
     * @param context     application/activity/dialog/fragment context
     * @param itemsList   the list which represent the items added to the adapter.
     * @param viewLayout  the layout id
     */
    public DialogListAdapter(Context context, List<SelectableItem> itemsList, int viewLayout) {
        super(context, viewLayout, itemsList);
        mRowLayoutId = viewLayout;
    }

    /**
     * Defines the selected position
     *
     * @param position the int value which represents the selected position.
     */
    public final void setSelectedPosition(int position) {
        // -1 or any out-of-range position leaves every row unchecked. Rows already drawn change
        // only when getView runs again, for example after notifyDataSetChanged.
        this.mSelectedItemPosition = position;
    }

    /**
     * List Title Resource id.
     */
    private int listTitleResId;

    /**
     * Set list title Resource id.
     *
     * @param listTitleResId title resource id.
     */
    public final void setListTitleResId(int listTitleResId) {
        this.listTitleResId = listTitleResId;
    }

    /**
     * Set "hide radio button" flag.
     *
     * @param hideRadioButton the flag
     */
    public final void setHideRadioButton(final boolean hideRadioButton) {
        this.mHideRadioButton = hideRadioButton;
    }

    /**
     * Get list title Resource id.
     *
     * @return title resource id.
     */
    public final int getListTitleResId() {
        return listTitleResId;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        final ItemHolder holder;
        if (null == currentView) {
            // getContext() must be an Activity, whatever the constructor doc allows; any other
            // context makes this cast throw ClassCastException.
            currentView = ((Activity) getContext())
                    .getLayoutInflater()
                    .inflate(mRowLayoutId, parent, false);

            holder = new ItemHolder();
            holder.itemTitle = (TextView) currentView.findViewById(R.id.item_title);
            // The row layout must contain item_title and item_check, otherwise the next line
            // throws NullPointerException.
            holder.checkButton = (RadioButton) currentView.findViewById(R.id.item_check);
            final View row = currentView;
            // Returning false lets the RadioButton still handle the touch after the row click is
            // triggered.
            holder.checkButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // We try simulate a click on the row
                    row.performClick();
                    return false;
                }
            });

            // Recycled rows reuse the holder from the tag instead of looking the views up again.
            currentView.setTag(holder);
        } else {
            holder = (ItemHolder) currentView.getTag();
        }

        final SelectableItem item = getItem(position);
        // For a null item the recycled row keeps its previous title.
        if (null != item) {
            holder.itemTitle.setText(item.getStringTitleId());
        }

        if (mHideRadioButton) {
            holder.checkButton.setVisibility(View.GONE);
        } else {
            holder.checkButton.setVisibility(View.VISIBLE);
        }

        // The checked state is set on every bind so recycled rows show only the current selection.
        holder.checkButton.setChecked(position == mSelectedItemPosition);

        return currentView;
    }

    /**
     * Items holder
     */
    private static class ItemHolder {

        TextView itemTitle;
        RadioButton checkButton;
    }

    @Override
    public final long getItemId(int index) {
        // The id is the position, so ids change whenever items are inserted or removed.
        return index;
    }
}
