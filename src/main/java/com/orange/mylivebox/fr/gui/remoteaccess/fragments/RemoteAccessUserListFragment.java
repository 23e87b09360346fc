/*
 * Shows the remote-access user names in a RecyclerView, framed by a header row and, once a list
 * has arrived, a footer row. The host RemoteAccessActivity pushes data in through setUsers,
 * setPromotionFooter and enableAddUserButton. The fragment keeps the names in mUsers, and
 * notifyAdapter rebuilds the shared mUsersRecyclerData list that the adapter reads. Because the
 * instance is retained, this state survives view recreation and is applied again in onViewCreated
 * and onResume.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.remoteaccess.RemoteAccessActivity;
import com.orange.mylivebox.fr.gui.remoteaccess.adapters.RemoteUsersRecyclerAdapter;
import com.orange.mylivebox.fr.gui.remoteaccess.adapters.RemoteUsersRecyclerItem;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * A fragment representing a list of Items.
 * <p/>
 * It must be attached to a {@link RemoteAccessActivity}.
 */
public final class RemoteAccessUserListFragment extends AbstractToothpickFragment {

    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;
    @Inject
    ITrackingManager mTrackingManager;

    private RecyclerView mUsersRecyclerView;

    private RemoteUsersRecyclerAdapter mRemoteUsersRecyclerAdapter;
    /**
     * The same list object is handed to every adapter and is only cleared and refilled in place,
     * so the adapter's reference stays valid.
     */
    private List<RemoteUsersRecyclerItem> mUsersRecyclerData = Collections.synchronizedList(new ArrayList<RemoteUsersRecyclerItem>());

    private RemoteUsersRecyclerItem mHeaderItem = new RemoteUsersRecyclerItem(RemoteUsersRecyclerItem.ItemType.TYPE_HEADER, null);
    private RemoteUsersRecyclerItem mFooterItem = new RemoteUsersRecyclerItem(RemoteUsersRecyclerItem.ItemType.TYPE_FOOTER, null);

    private List<String> mUsers = new ArrayList<>();

    /**
     * Set by the first setUsers call; until then the footer row is left out.
     */
    private boolean isInitialized = false;
    private boolean mShowPromotionFooter = false;

    private RemoteAccessActivity mActivity;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public RemoteAccessUserListFragment() {
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        try {
            // Any other host fails here, because onResume, notifyAdapter and the adapter all
            // depend on this activity.
            mActivity = (RemoteAccessActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must extend IRemoteAccessActivity");
        }
    }

    @Override
    public void onDetach() {
        // With the activity cleared, notifyAdapter skips the rebuild until the fragment is
        // attached and resumed again.
        mActivity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.remote_access_user_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set the adapter
        mUsersRecyclerView = view.findViewById(R.id.remote_access_user_list);
        // Retaining the instance keeps mUsers, the flags and the data list across configuration
        // changes, while the view and adapter are rebuilt here.
        setRetainInstance(true);

        final LinearLayoutManager llm = new LinearLayoutManager(getContext());
        mUsersRecyclerView.setLayoutManager(llm);

        // A new adapter is made for each view, wrapping the existing data list; the stored footer
        // flag is applied at once so an earlier setPromotionFooter call still counts.
        mRemoteUsersRecyclerAdapter = new RemoteUsersRecyclerAdapter(mActivity, mUsersRecyclerData, mActivity);
        mRemoteUsersRecyclerAdapter.setShowFooterInHtml(mShowPromotionFooter);
        mUsersRecyclerView.setAdapter(mRemoteUsersRecyclerAdapter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        mActivity.setTitle(R.string.remote_access_title);

        mActivity.showScreenRef("RAA_03");
        mTrackingManager.track(TrackingPage.REMOTE_ACCOUNT_LIST);

        // Rebuilds the rows each time the screen returns, which covers names set while the
        // fragment was detached.
        notifyAdapter();
    }

    /**
     * Keeps the flag for adapters created later and forwards it to the current adapter if there is
     * one.
     */
    public void setPromotionFooter(boolean showFooterInHtml) {
        mShowPromotionFooter = showFooterInHtml;
        if (mRemoteUsersRecyclerAdapter != null) {
            mRemoteUsersRecyclerAdapter.setShowFooterInHtml(mShowPromotionFooter);
        }
    }

    /**
     * Runs on the UI thread and builds the rows as the header, one row per name in order, then the
     * footer once initialized. For example, two names give four rows, setUsers(null) gives header
     * and footer, and a resume before any setUsers gives only the header.
     */
    private void notifyAdapter() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUsersRecyclerData.clear();
                    mUsersRecyclerData.add(mHeaderItem);

                    if (!mUsers.isEmpty()) {
                        for (final String user : mUsers) {
                            final RemoteUsersRecyclerItem userRemoteAccessData = new RemoteUsersRecyclerItem(RemoteUsersRecyclerItem.ItemType.TYPE_USER, user);
                            mUsersRecyclerData.add(userRemoteAccessData);
                        }
                    }
                    if (isInitialized) {
                        mUsersRecyclerData.add(mFooterItem);
                    }

                    if (mRemoteUsersRecyclerAdapter != null) {
                        mRemoteUsersRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * Takes effect only on an existing adapter, then refreshes every row.
     */
    public void enableAddUserButton(boolean isEnabled) {
        if (mRemoteUsersRecyclerAdapter != null) {
            mRemoteUsersRecyclerAdapter.enableAddUserButton(isEnabled);
            mRemoteUsersRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the names, so later changes to the caller's list do not reach the rows. A null list
     * counts as empty but still marks the list as initialized, which adds the footer.
     */
    public void setUsers(List<String> users) {
        isInitialized = true;
        mUsers.clear();
        if (users != null) {
            mUsers.addAll(users);
        }
        notifyAdapter();
    }

    /**
     * Callbacks for interactions with the user list.
     */
    public interface OnListFragmentInteractionListener {
        void onAddUserButtonClicked();

        void onUserMenuButtonClicked(String item);
    }
}
