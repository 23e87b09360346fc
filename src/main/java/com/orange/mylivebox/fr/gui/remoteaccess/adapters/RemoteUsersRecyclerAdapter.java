/*
 * Shows the remote-access user list in a RecyclerView from a flat list of RemoteUsersRecyclerItem
 * entries, each tagged as header, user or footer. getItemViewType turns an item's type into its
 * numeric view type, onCreateViewHolder inflates the matching layout into one of three holder
 * classes, and onBindViewHolder dispatches on the holder class to fill it. The header and footer
 * texts depend on the list size, which is read as one header plus one footer plus the users.
 * Clicks on a user's menu icon and on the footer's add button are forwarded to the fragment's
 * interaction listener.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessUserListFragment;

import java.util.List;

public final class RemoteUsersRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Holds the count title, label and separator of the list header; all three are shown or hidden
     * together.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private View mHeaderView;
        private final TextView mListHeaderView;
        private final TextView mListHeaderLabel;
        private final View mListHeaderSeparator;

        HeaderViewHolder(View headerView) {
            super(headerView);
            this.mHeaderView = headerView;
            this.mListHeaderView = this.mHeaderView.findViewById(R.id.remote_access_user_list_header);
            this.mListHeaderLabel = this.mHeaderView.findViewById(R.id.remote_access_user_list_header_label);
            this.mListHeaderSeparator = this.mHeaderView.findViewById(R.id.remote_access_user_list_header_separator);
        }
    }

    /**
     * Holds one user row: the login text and the menu icon whose click reports that login.
     */
    private class AccountViewHolder extends RecyclerView.ViewHolder {

        private final View mAccountView;
        private final TextView mLoginView;
        private final ImageView mMenuButton;

        AccountViewHolder(View accountView) {
            super(accountView);
            this.mAccountView = accountView;
            this.mLoginView = this.mAccountView.findViewById(R.id.remote_access_user_login);
            this.mMenuButton = this.mAccountView.findViewById(R.id.remote_access_user_menu);
        }

        @Override
        public String toString() {
            // Appends the shown login in quotes to the default holder description.
            return super.toString() + " '" + mLoginView.getText() + "'";
        }
    }

    /**
     * Holds the footer's subtitle label and the add-user button.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        private View mFooterView;
        private TextView mLabelView;
        private Button mButton;

        FooterViewHolder(View footerView) {
            super(footerView);
            this.mFooterView = footerView;
            this.mLabelView = this.mFooterView.findViewById(R.id.remote_access_user_list_footer_label);
            this.mButton = this.mFooterView.findViewById(R.id.remote_access_user_list_add_button);
        }
    }

    private Context mContext = null;
    /**
     * Keeps the caller's list reference. getItemCount and getItemViewType treat null as an empty
     * list.
     */
    private List<RemoteUsersRecyclerItem> mRemoteUsersRecyclerItems = null;
    private final RemoteAccessUserListFragment.OnListFragmentInteractionListener mListener;
    /**
     * Applied to the footer button only when the footer is bound, so a change made through
     * enableAddUserButton shows once the footer is rebound.
     */
    private boolean mAddButtonEnabled = true;
    /**
     * When true, the footer's empty-list message is rendered from its HTML string resource;
     * defaults to false.
     */
    private boolean mShowInHtml;

    public RemoteUsersRecyclerAdapter(Context context, List<RemoteUsersRecyclerItem> remoteUsersRecyclerItems, RemoteAccessUserListFragment.OnListFragmentInteractionListener listener) {
        this.mContext = context;
        this.mRemoteUsersRecyclerItems = remoteUsersRecyclerItems;
        this.mListener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // A null or empty list, or a position past the end, yields TYPE_UNKNOWN (-1), which
        // onCreateViewHolder rejects with an IllegalStateException.
        if (this.mRemoteUsersRecyclerItems == null || this.mRemoteUsersRecyclerItems.isEmpty()) {
            return RemoteUsersRecyclerItem.ItemType.TYPE_UNKNOWN.getNumericType();
        }
        if (position >= this.mRemoteUsersRecyclerItems.size()) {
            return RemoteUsersRecyclerItem.ItemType.TYPE_UNKNOWN.getNumericType();
        }
        return this.mRemoteUsersRecyclerItems.get(position).getType().getNumericType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView binds nothing and the fill methods can
        // index the list without a null check.
        if (this.mRemoteUsersRecyclerItems != null) {
            return this.mRemoteUsersRecyclerItems.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Picks the layout by view type, using the numbers from RemoteUsersRecyclerItem.ItemType;
        // for example, 2 inflates a user row. Inflating with attachToRoot false lets RecyclerView
        // attach the row itself.
        if (viewType == RemoteUsersRecyclerItem.ItemType.TYPE_HEADER.getNumericType()) {
            return new HeaderViewHolder(
                    LayoutInflater.from(this.mContext).inflate(R.layout.remote_access_user_list_fragment_header, parent, false));
        } else if (viewType == RemoteUsersRecyclerItem.ItemType.TYPE_USER.getNumericType()) {
            return new AccountViewHolder(
                    LayoutInflater.from(this.mContext).inflate(R.layout.remote_access_user_list_fragment_item, parent, false));
        } else if (viewType == RemoteUsersRecyclerItem.ItemType.TYPE_FOOTER.getNumericType()) {
            return new FooterViewHolder(
                    LayoutInflater.from(this.mContext).inflate(R.layout.remote_access_user_list_fragment_footer, parent, false));
        }


        throw new IllegalStateException("Unknown view type: " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the view type; only user rows need the
        // position, to find their login.
        if (holder instanceof HeaderViewHolder) {
            fillHeaderView((HeaderViewHolder) holder);
        } else if (holder instanceof AccountViewHolder) {
            fillAccountView((AccountViewHolder) holder, position);
        } else if (holder instanceof FooterViewHolder) {
            fillFooterView((FooterViewHolder) holder);
        }
    }

    public void setShowFooterInHtml(boolean showInHtml) {
        this.mShowInHtml = showInHtml;
    }

    /**
     * Enable/Disable the "add button" in the list footer.
     *
     * @param enable true to enable, false otherwise
     */
    public void enableAddUserButton(boolean enable) {
        this.mAddButtonEnabled = enable;
    }

    private void fillHeaderView(final HeaderViewHolder headerViewHolder) {

        int allowedUsersCount = 0;
        // Allowed users are the items beyond the header and footer: 5 items give 3, while 2 or
        // fewer give 0 and hide the whole header.
        if (this.mRemoteUsersRecyclerItems != null && this.mRemoteUsersRecyclerItems.size() > 2) {
            allowedUsersCount = this.mRemoteUsersRecyclerItems.size() - 2;
        }

        // Only the title view is null-checked; the label and separator are expected in the same
        // header layout.
        if (headerViewHolder.mListHeaderView != null) {
            if (allowedUsersCount <= 0) {
                headerViewHolder.mListHeaderView.setVisibility(View.GONE);
                headerViewHolder.mListHeaderLabel.setVisibility(View.GONE);
                headerViewHolder.mListHeaderSeparator.setVisibility(View.GONE);
            } else {
                headerViewHolder.mListHeaderView.setVisibility(View.VISIBLE);
                // The plural resource is chosen by the count and also receives it as its format
                // argument, so 3 picks the plural form with 3 inserted.
                headerViewHolder.mListHeaderView.setText(this.mContext.getResources().getQuantityString(R.plurals.remote_access_authorised_user_list_header, allowedUsersCount, allowedUsersCount));
                headerViewHolder.mListHeaderLabel.setVisibility(View.VISIBLE);
                headerViewHolder.mListHeaderSeparator.setVisibility(View.VISIBLE);
            }
        }
    }

    private void fillAccountView(final AccountViewHolder holder, int position) {

        RemoteUsersRecyclerItem item = this.mRemoteUsersRecyclerItems.get(position);
        // A null item or login leaves the row text empty and passes null to the listener.
        String accountName = item != null && item.getUserLogin() != null ? item.getUserLogin() : null;
        holder.mLoginView.setText(accountName);

        final String finalAccountName = accountName;
        // Rebinding replaces the listener, so a recycled row reports the login of the item it
        // currently shows; with no listener the click does nothing.
        holder.mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onUserMenuButtonClicked(finalAccountName);
                }
            }
        });
    }

    private void fillFooterView(FooterViewHolder holder) {

        // The listener is reset on each bind; with no listener the button does nothing.
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onAddUserButtonClicked();
                }
            }
        });

        // More than two items means at least one user besides the header and footer, so the
        // regular subtitle is shown. Otherwise the empty-list text is shown, in its HTML or plain
        // variant.
        if (this.mRemoteUsersRecyclerItems.size() > 2) {
            holder.mLabelView.setText(this.mContext.getResources().getString(R.string.remote_access_user_list_subtitle));
        } else {
            if (mShowInHtml) {
                holder.mLabelView.setText(Html.fromHtml(this.mContext.getResources().getString(R.string.remote_access_user_list_subtitle_empty_html)));
            } else {
                holder.mLabelView.setText(this.mContext.getResources().getString(R.string.remote_access_user_list_subtitle_empty));
            }
        }

        // Configure the "add" button.
        holder.mButton.setEnabled(this.mAddButtonEnabled);

    }
}
