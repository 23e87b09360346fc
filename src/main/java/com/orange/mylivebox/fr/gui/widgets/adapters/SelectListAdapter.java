package com.orange.mylivebox.fr.gui.widgets.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.orange.mylivebox.fr.R;

import java.util.List;

/**
 * Adapter for selection list.
 */
public class SelectListAdapter
        extends ArrayAdapter<SelectListAdapter.SelectableItem> {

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
     * Hide the icon
     */
    private boolean mHideLeftIcon = true;

    /**
     * Constructor.
     *
     * @param context   application/activity/dialog/fragment context
     * @param itemsList the list which represent the items added to the adapter.
     */
    public SelectListAdapter(Context context, List<SelectableItem> itemsList) {
        super(context, R.layout.grd_selectlistadapter_item_row, itemsList);
        mRowLayoutId = R.layout.grd_selectlistadapter_item_row;
    }

    /**
     * Constructor.
     *
     * @param context     application/activity/dialog/fragment context
     * @param itemsList   the list which represent the items added to the adapter.
     * @param viewLayout  the layout id
     */
    public SelectListAdapter(Context context, List<SelectableItem> itemsList, int viewLayout) {
        super(context, viewLayout, itemsList);
        mRowLayoutId = viewLayout;
    }

    /**
     * Defines the selected position
     *
     * @param position the int value which represents the selected position.
     */
    public final void setSelectedPosition(int position) {
        // -1 or any out-of-range position leaves every row unchecked. Drawn rows update only when
        // getView runs again.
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
     * Set "hide left icon" flag.
     *
     * @param hideLeftIcon the flag
     */
    public final void setHideLeftIcon(final boolean hideLeftIcon) {
        // The icon starts hidden; pass false here to show icons.
        this.mHideLeftIcon = hideLeftIcon;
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
            // getContext() must be an Activity, otherwise this cast throws ClassCastException.
            currentView = ((Activity) getContext())
                    .getLayoutInflater()
                    .inflate(mRowLayoutId, parent, false);

            holder = new ItemHolder();
            // The row layout must contain item_left_icon, item_title, item_subtitle and
            // item_check. A missing one fails with NullPointerException when it is used.
            holder.leftIcon = (ImageView) currentView.findViewById(R.id.item_left_icon);
            holder.itemTitle = (TextView) currentView.findViewById(R.id.item_title);
            holder.itemSubtitle = (TextView) currentView.findViewById(R.id.item_subtitle);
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
        // For a null item the recycled row keeps its previous title, subtitle and icon.
        if (null != item) {
            holder.itemTitle.setText(item.getStringTitleId());
            // Only -1 hides the subtitle; any other value is looked up as a string resource.
            if (item.getStringSubtitleId() != -1) {
                holder.itemSubtitle.setText(item.getStringSubtitleId());
                holder.itemSubtitle.setVisibility(View.VISIBLE);
            } else {
                holder.itemSubtitle.setVisibility(View.GONE);
            }

            // Shown only when icons are enabled and the id is above 0. The icon is set as the
            // view's background, not its image.
            if (!mHideLeftIcon && item.getLeftIconResourceId() > 0) {
                holder.leftIcon.setVisibility(View.VISIBLE);
                holder.leftIcon.setBackgroundResource(item.getLeftIconResourceId());

            } else {
                holder.leftIcon.setVisibility(View.GONE);
            }
        }

        if (mHideRadioButton) {
            holder.checkButton.setVisibility(View.GONE);
        } else {
            holder.checkButton.setVisibility(View.VISIBLE);
        }

        // Only the row at the selected position is checked; recycled rows are reset.
        holder.checkButton.setChecked(position == mSelectedItemPosition);

        return currentView;
    }

    /**
     * Items holder
     */
    private static class ItemHolder {

        ImageView leftIcon;
        TextView itemTitle;
        TextView itemSubtitle;
        RadioButton checkButton;
    }

    @Override
    public final long getItemId(int index) {
        // The id is the position, so it is not stable when items change.
        return index;
    }
}
