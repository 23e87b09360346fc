/*
 * Host activity for tests: it inflates the reboot layout with setContentView rather than
 * initLayoutAndActionbar and lets a test put any fragment into the reboot container. Instead of
 * swapping screens, the interface methods only record that they were called. Tests read these
 * records through the two getters, and displayToast shows a prefixed message from any thread.
 */
package com.orange.mylivebox.fr.gui.livebox;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.devices.ILiveboxRebootActivityInterface;

/**
 * Test container to tests {@link ILiveboxRebootActivityInterface}.
 */
public final class LiveboxRebootActivityTestContainer extends AbstractGrdToothpickFragmentActivity implements ILiveboxRebootActivityInterface
{
    /**
     * Both flags start false and are never reset, so a second check needs a fresh activity.
     */
    private boolean mShowLiveboxRebootSuccessFragmentCalled = false;
    /**
     * Shared by both failure methods, so a true value does not tell a remote failure from a local
     * one.
     */
    private boolean mShowLiveboxRebootFailureFragmentCalled = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // inflate content view
        setContentView(R.layout.livebox_reboot_activity);
    }

    /**
     * Give the ability to update a fragment in this test container.
     * @param parFragment fragment.
     */
    public void updateFragment(Fragment parFragment) {
        // commit() only schedules the transaction, so the fragment is not yet attached when this
        // returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.livebox_reboot_act_root, parFragment).commit();
    }

    public void displayToast(final String parTextToDisplayInToast)
    {
        // Posted to the UI thread so tests may call this from a background thread, since the toast
        // is shown from the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LiveboxRebootActivityTestContainer.this, getString(R.string.homelan_debug_toast_prefix) + parTextToDisplayInToast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Implementation of ILiveboxRebootActivityInterface.
     */

    @Override
    public void showLiveboxRebootSuccessFragment()
    {
        mShowLiveboxRebootSuccessFragmentCalled = true;
    }

    @Override
    public void showLiveboxRemoteRebootFailureFragment()
    {
        mShowLiveboxRebootFailureFragmentCalled = true;
    }

    @Override
    public void showLiveboxRebootFailureFragment()
    {
        mShowLiveboxRebootFailureFragmentCalled = true;
    }

    public boolean isShowLiveboxRebootSuccessFragmentCalled()
    {
        return mShowLiveboxRebootSuccessFragmentCalled;
    }

    public boolean isShowLiveboxRebootFailureFragmentCalled()
    {
        return mShowLiveboxRebootFailureFragmentCalled;
    }

    /**************************************************************************
     * Common WiFi connectivity management basic service
     *************************************************************************/

    @Override
    protected boolean isDefaultLiveboxLeftBehaviourAllowed()
    {
        // False keeps the base class from reacting when the Livebox connection is lost during a
        // test.
        return false;
    }

    @Override
    protected void onReturnFromBackground()
    {
        // do nothing
    }
}
