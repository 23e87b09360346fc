package com.orange.wifiorange.ui.wifinetworks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.IRequirePermissionActivity;
import com.orange.mylivebox.fr.gui.common.fragments.RequirePermissionFragment;
import com.orange.tools.logger.Logger;

/**
 * Require permission activity
 */

public class RequirePermissionActivity extends AbstractOrientationLockedActivity implements IRequirePermissionActivity {

    private static final String LOG_TAG = RequirePermissionActivity.class.getName();

    /**
     * Result codes returned to the caller. They differ from RESULT_OK and RESULT_CANCELED.
     */
    public static final int RESULT_TO_PREVIOUS_ACTIVITY = 3;
    public static final int PERMISSIONS_GRANTED = 4;

    /**
     * Keys of the intent extras.
     */
    public enum BundleKeys {
        ARG_PERMISSION_LIST,
        ARG_MESSAGE
    }

    private String mMessage;
    private String[] mPermissions;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayoutAndActionbar(R.layout.activity_require_permission);
        // update toolbar title
        setTitle(R.string.require_permission_title);

        final Bundle extras = getIntent().getExtras();
        // Without extras, the message and permission list stay null, and getMessage and
        // getPermissions return null.
        if (extras != null) {
            // Keys are read with toString() but the message is written with name(). These match
            // only while BundleKeys does not override toString.
            mMessage = extras.getString(BundleKeys.ARG_MESSAGE.toString());
            mPermissions = extras.getStringArray(BundleKeys.ARG_PERMISSION_LIST.toString());
        } else {
            Logger.e(LOG_TAG, "No argument, very strange");
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Runs on every resume. replace keeps a single fragment in the container.
        loadFragment();
    }

    /**
     * Allows to build an intent which launch the RequirePermissionActivity
     * @param context the context of the request
     * @return an intent
     */
    public static Intent getIntent(final Context context) {
        return new Intent(context, RequirePermissionActivity.class);
    }

    /**
     * Allows to build an intent which launch the RequirePermissionActivity
     * @param context the context of the request
     * @param permissions List of the permission like Manifest.permission.XX
     * @param message Needed for the user to understand why it is needed data
     * @return an intent
     */
    public static Intent getIntent(final Context context, final String[] permissions, final String message) {
        final Intent intent = getIntent(context);
        intent.putExtra(BundleKeys.ARG_MESSAGE.name(), message);
        intent.putExtra(BundleKeys.ARG_PERMISSION_LIST.toString(), permissions);
        return intent;
    }

    @Override
    public final void onBackPressed() {
        // Back reports RESULT_TO_PREVIOUS_ACTIVITY to the caller before finishing.
        setResult(RESULT_TO_PREVIOUS_ACTIVITY);
        super.onBackPressed();
    }

    @Override
    public final String getMessage() {
        return mMessage;
    }

    @Override
    public final String[] getPermissions() {
        return mPermissions;
    }

    @Override
    public final void onFinishActivity(final boolean allPermissionsGranted) {
        // If not all permissions are granted, no result is set here. The caller then gets any
        // earlier result, which is RESULT_CANCELED by default.
        if (allPermissionsGranted) {
            setResult(PERMISSIONS_GRANTED);
        }
        finish();
    }

    private void loadFragment() {
        final RequirePermissionFragment fragment = new RequirePermissionFragment();
        fragment.setHostingActivity(this);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Tagged with the fragment's class name, so it can be found by that name.
        transaction.replace(R.id.req_perm__fragment, fragment, fragment.getClass().getName());
        transaction.commit();
    }
}
