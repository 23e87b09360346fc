/*
 * Shows Airbox usage details in an AirboxUsageFragment that sits inside a scroll view. On first
 * creation the fragment is seeded from intent extras, and after that it is refreshed from the
 * monitor. While the activity is resumed it is registered with the injected IMonitor for airbox
 * data, and each successful update goes to the same fragment through setAirboxData. The fragment
 * calls back through IAirboxUsageActivityInterface to open diagnosis, open the install pages or
 * scroll to the bottom. mMonitorInstance must be set by the member injector before onResume runs.
 */
package com.orange.mylivebox.fr.gui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.orange.grd.monitor.IMonitor;
import com.orange.grd.monitor.IMonitorListener;
import com.orange.grd.monitor.IMonitoredValue;
import com.orange.grd.monitor.MonitoredValueId;
import com.orange.liveboxmanager.business.datamodel.AirboxInfo;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.dashboard.fragments.AirboxUsageFragment;
import com.orange.mylivebox.fr.gui.diagnosis.DiagnosisHomeActivity;
import com.orange.mylivebox.fr.gui.installpages.InstallPagesActivity;
import com.orange.tools.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/*
 * This class is the view of Airbox Usage
 */
public final class AirboxUsageActivity extends AbstractGrdToothpickFragmentActivity implements IMonitorListener, IAirboxUsageActivityInterface {

    private static final String LOG_TAG = AirboxUsageActivity.class.getName();

    @Inject
    IMonitor mMonitorInstance;

    /**
     * Created in the constructor so that intent extras can be applied before it is attached. When
     * the activity is recreated, it is replaced by the restored instance.
     */
    private AirboxUsageFragment mAirboxUsageFragment;
    private ScrollView mScrollView;
    /**
     * List of monitored values.
     */
    private final List<MonitoredValueId> mMonitoredValues;

    /**
     * Constructor.
     */
    public AirboxUsageActivity() {
        super();
        this.mAirboxUsageFragment = new AirboxUsageFragment();
        this.mMonitoredValues = new ArrayList<>();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndActionbar(R.layout.airbox_usage_activity);
        mScrollView = (ScrollView) findViewById(R.id.airbox_usage_scrollview);

        // Everything below depends on the container being in the inflated layout; if it is absent,
        // no fragment is attached at all.
        if (this.findViewById(R.id.airbox_usage_fragment_container) != null) {

            // On recreation the fragment manager has already restored the fragment, so adding
            // another would stack a duplicate. The restored one is picked up so that later monitor
            // updates reach the fragment on screen.
            if (savedInstanceState != null) {
                if (getSupportFragmentManager().findFragmentById(R.id.airbox_usage_fragment_container) instanceof AirboxUsageFragment) {
                    this.mAirboxUsageFragment = (AirboxUsageFragment) getSupportFragmentManager().findFragmentById(R.id.airbox_usage_fragment_container);
                }
                return;
            }

            if (getIntent().getExtras() != null) {
                AirboxInfo.LBMAirboxState airboxStatus = (AirboxInfo.LBMAirboxState) getIntent().getExtras().getSerializable("airboxStatusId");
                String maclink = getIntent().getExtras().getString("airboxDongleId");
                // Backup defaults to allowed when the extra is absent.
                boolean backupAllowed = getIntent().getExtras().getBoolean("airboxBackupAllowed", true);
                mAirboxUsageFragment.setAirboxData(airboxStatus, maclink, backupAllowed);
            }

            // The fragment is added with a back stack entry, so the stack holds one entry once it
            // is shown; onBackPressed relies on that count.
            getSupportFragmentManager().beginTransaction().add(R.id.airbox_usage_fragment_container, this.mAirboxUsageFragment).addToBackStack(null).commit();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register this activity to the Monitor to refresh the status.
        Logger.i(LOG_TAG, "Register for Monitor notifications");
        // Registration asks only for the airbox data value, the one identifier onValueChanged
        // handles.
        mMonitoredValues.add(MonitoredValueId.VALUE_ID_AIRBOX_DATA);
        this.mMonitorInstance.registerListenerForData(this, mMonitoredValues);
    }

    @Override
    public void onStop() {
        Logger.i(LOG_TAG, "Unregister from Monitor notifications");
        // Unregister this activity from the Monitor.
        this.mMonitorInstance.unregisterListener(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Example: with only the initial fragment the count is 1, so back finishes the activity
        // instead of popping and leaving an empty container. With a second fragment pushed (count
        // 2), back pops it.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed(); // allow back only for one fragment
        } else {
            finish();
        }
    }

    @Override
    public void onMonitoringStopped() {
        // Useless for this activity.
    }

    @Override
    public void onValueChanged(final IMonitoredValue parMonitoredValue) {
        Logger.d(LOG_TAG, "Changed value received from the Monitor module:\n" + parMonitoredValue.toString());

        // Updates carrying any error status are dropped, so the fragment keeps its last data.
        if (parMonitoredValue.getStatus().equals(ILiveboxRequest.LiveboxRequestError.NO_ERROR)) {
            switch (parMonitoredValue.getIdentifier()) {
                case VALUE_ID_AIRBOX_DATA:

                    AirboxInfo object = (AirboxInfo) parMonitoredValue.getValue();

                    // A null value is ignored rather than clearing what the fragment shows.
                    if (object != null) {
                        mAirboxUsageFragment.setAirboxData(object.getState(), object.getInterfaceNumber(), object.isBackupAllowed());
                    }

                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void startDiagnosis() {
        Intent intent = new Intent(this, DiagnosisHomeActivity.class);
        startActivity(intent);
        // Finishing means back from the diagnosis screen does not return here, unlike
        // startInstallPages, which leaves this activity on the stack.
        finish();
    }

    @Override
    public void startInstallPages() {
        Intent intent = InstallPagesActivity.getIntent(this, false, false);
        startActivity(intent);
    }

    @Override
    public void scrollDown() {
        mScrollView.fullScroll(View.FOCUS_DOWN);
    }

}
