package com.orange.mylivebox.fr.gui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.dashboard.fragments.DashboardFragment;

/**
 * The hub of the app: the home of the known box (topic 3), or of the app without a box
 * (topic 2, also after a lost connection, topic 5).
 */
public class DashboardActivity extends DashboardActivityExtra {

    public static final String EXTRA_TOPIC_ID = "DashboardActivity.extra.name.topicId";
    public static final int TOPIC_LIVEBOX = 3;
    private static final String NOT_CONNECTED_FRAGMENT = "com.orange.mylivebox.fr.gui.dashboard.fragments.DashboardNotConnectedToLiveboxFragment";
    private static final String REMOTE_AUTHENTICATION_ACTIVITY = "com.orange.mylivebox.fr.gui.remoteaccess.RemoteAuthenticationActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndActionbar(R.layout.dashboard_activity);
        showTopic(getIntent().getIntExtra(EXTRA_TOPIC_ID, 2));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showTopic(intent.getIntExtra(EXTRA_TOPIC_ID, 2));
    }

    private void showTopic(int topicId) {
        // The not-connected home holds its own toolbar (in its header); the box's home uses the activity's.
        runOnUiThread(() -> findViewById(R.id.grd_common__toolbar__id).setVisibility(topicId == TOPIC_LIVEBOX ? View.VISIBLE : View.GONE));
        Fragment fragment = topicId == TOPIC_LIVEBOX ? new DashboardFragment()
                : getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), NOT_CONNECTED_FRAGMENT);
        replaceCurrentFragment(fragment, R.id.dashboard_content, fragment.getClass().getName());
    }

    public void displayRemoteAuthentication(String ssid) {
        startActivity(new Intent().setClassName(this, REMOTE_AUTHENTICATION_ACTIVITY).putExtra("ARG_SSID", ssid));
    }

    @Override
    public void onRemoteAccessMenuClicked() {
        displayRemoteAuthentication(mStorage.getStringForKey("LASTSSID"));
    }

    /**
     * Shows or hides the toolbar's menu button.
     */
    public void setDrawerState(boolean enabled, Toolbar toolbar) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(enabled ? R.drawable.ic_pagination : 0);
        }
    }

    /**
     * The toolbar's menu button opens the overflow menu.
     */
    public void setToolbarNavigationMenu(final Toolbar toolbar) {
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> toolbar.showOverflowMenu());
        }
    }

    /** A sign-in run from the not-connected home (its "connect" and "login" entries) ends on the box's home. */
    @Override
    public void onGlobalAuthenticationSuccess() {
        super.onGlobalAuthenticationSuccess();
        if (!isFinishing() && mConnectivityInstance.getLivebox() != null
                && !(getSupportFragmentManager().findFragmentById(R.id.dashboard_content) instanceof DashboardFragment)) {
            // The not-connected home's toolbar was the action bar: the activity's takes it back, with its menu.
            runOnUiThread(() -> setSupportActionBar(findViewById(R.id.grd_common__toolbar__id)));
            showTopic(TOPIC_LIVEBOX);
        }
    }
}
