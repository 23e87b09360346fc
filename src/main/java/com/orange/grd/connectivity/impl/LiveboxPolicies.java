package com.orange.grd.connectivity.impl;

import android.content.Context;

import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ILiveboxPolicies;
import com.orange.grd.connectivity.ILiveboxPoliciesListener;
import com.orange.grd.storage.IStorage;
import com.orange.liveboxmanager.business.ILiveboxFactory;
import com.orange.liveboxmanager.business.LiveboxFactory;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.liveboxes.IReachabilityListener;
import com.orange.liveboxmanager.business.liveboxes.LiveboxBase;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

import toothpick.Toothpick;

public class LiveboxPolicies
        implements ILiveboxPolicies
        , ILiveboxRequestListener<Boolean>
        , IReachabilityListener {

    private final static String LOG_TAG = LiveboxPolicies.class.getName();

    @Inject
    IStorage mStorage ;

    /**
     * Livebox access class
     */
    private ILiveboxFactory mLiveboxFactory = new LiveboxFactory();

    /**
     * Livebox with which we are currently communicating
     * May be a Local BOX if mCurrentAccessType == AccessType.LOCAL
     * or a Remote BOX if mCurrentAccessType == AccessType.REMOTE
     */
    private ILivebox mCurrentLivebox = null;

    /**
     * Access type to livebox which is currently used
     */
    private AccessType mCurrentAccessType = AccessType.NONE;

    /**
     * Livebox mac address
     */
    private String mCurrentMacAddress = null;

    /**
     * Box freshly detected which is waiting to be used as current one
     * check mDetectedAccessType attribute for more details
     */
    private ILivebox mDetectedLivebox = null;

    /**
     * Access type to livebox which was freshly detected
     */
    private AccessType mDetectedAccessType = AccessType.NONE;

    /**
     * Mac address of livebox which was freshly detected
     */
    private String mDetectedMacAddress = null;

    /**
     * Box freshly detected for which we need to check the wassup cookie before switching to it
     */
    private ILivebox mAuthenticatingRemoteLivebox = null;

    /**
     * Mac address of Box freshly detected for which we need to check the wassup cookie before switching to it
     */
    private String mAuthenticatingRemoteMacAddress = null;

    /**
     * Policy to apply when detection changes
     */
    private ILiveboxPoliciesListener mListener = null;

    /**
     * Constructor.
     * @param context Caller context - MUST be a scopable context
     */
    public LiveboxPolicies(final Context context) {
        // mStorage stays null until this injection returns.
        Toothpick.inject(this, Toothpick.openScopes(context));
    }

    @Override
    public final ILivebox getCurrentLivebox() {
        return mCurrentLivebox;
    }

    @Override
    public final AccessType getCurrentAccessType() {
        return mCurrentAccessType;
    }

    @Override
    public final String getCurrentMacAddress() {
        return mCurrentMacAddress;
    }

    @Override
    public final AccessType getDetectedAccessType() {
        return mDetectedAccessType;
    }

    @Override
    public final String getDetectedMacAddress() {
        return mDetectedMacAddress;
    }


    @Override
    public final void onSameLiveboxDetected(final ILivebox livebox, final AccessType accessType) {

        Logger.d(LOG_TAG, "onSameLiveboxDetected on " + accessType + " and we are on "+mCurrentAccessType);

        // Received error request arguments
        if ((livebox == null) || (accessType == null)) {
            // A null box or access type counts as a failed detection. With a null type the current
            // box is kept and onDetectionFailed(null) is sent.
            onNoLiveboxDetected(accessType);
            return;
        }

        // A switch happens only on a LOCAL re-detection while another access type is in use, and
        // the current MAC address is kept. A REMOTE re-detection never replaces the current box.
        if ((accessType != mCurrentAccessType) && AccessType.LOCAL.equals(accessType)) {
            setBoxAsCurrent(livebox, accessType,mCurrentMacAddress);

            if (mListener != null) {
                mListener.onLiveboxRecreated();
            }
        } else {
            // Nothing to switch, just notify the listener
            if (mListener != null) {
                mListener.onLiveboxUnchanged();
            }
        }
    }

    @Override
    public final void onNewLiveboxDetected(final ILivebox livebox, final AccessType accessType, final String macAddress) {

        Logger.d(LOG_TAG, "onNewLiveboxDetected on " + accessType + " and we are on "+mCurrentAccessType);

        // Received error request arguments
        if ((livebox == null) || (accessType == null)) {
            onNoLiveboxDetected(accessType);
            return;
        }

        switch (accessType) {
            // While a box is in use, a local detection is parked in the detected fields until
            // useDetectedBoxAsCurrent or disconnectCurrentBox promotes it. With no current box it
            // becomes current at once, and any older pending detection is dropped.
            case LOCAL:
                // We can directly keep detected box as current one if it's a first detection
                if (mCurrentLivebox != null) {
                    // Some box is currently in use.
                    // Let's communicate the new detection to app so that it may display
                    // a warning to user
                    mDetectedLivebox = livebox;
                    mDetectedAccessType = accessType;
                    mDetectedMacAddress = macAddress;
                    if (mListener != null) {
                        mListener.onLiveboxReadyToSwitch();
                    }
                } else {
                    // Livebox was just detected locally.
                    // We can directly use it as current one
                    setBoxAsCurrent(livebox, accessType, macAddress);
                    // Reset detected Livebox
                    deleteDetectedLivebox();
                }
                break;
            case REMOTE:
                // Livebox was just detected remotely
                // We need to check the wassup cookie before switching to it
                // DO NOT communicate the detection to UI !
                mAuthenticatingRemoteLivebox = livebox;
                mAuthenticatingRemoteMacAddress = macAddress;
                // The remote box becomes current only after the cookie check reports back in
                // onLiveboxRequestStatusChange. A second remote detection before then overwrites
                // the pending box and MAC.
                authentRemoteLivebox();
                break;
            case NONE:
                onNoLiveboxDetected(accessType);
                break;
            default:
                break;
        }
    }

    @Override
    public final synchronized void onNoLiveboxDetected(final AccessType accessType) {

        Logger.d(LOG_TAG, "onNoLiveboxDetected on " + accessType + " and we are on "+mCurrentAccessType);

        // If Livebox is already in use and it corresponds to AccessType reported as unreachable
        // Then let's reset currentLivebox only
        // Otherwise, we should not reset anything as current Livebox still shall be reachable
        if (mCurrentLivebox != null) {
            // Only a failure on the current access type drops the current box. For example, a
            // remote failure while on LOCAL keeps the local box and only reports
            // onDetectionFailed.
            if ((accessType != null) && accessType.equals(mCurrentAccessType)) {
                // Current Livebox is unreachable
                deleteCurrentLivebox();

                // Current Livebox has just left us.
                if (mListener != null) {
                    mListener.onLiveboxLeft(false);
                }
            } else if (AccessType.REMOTE.equals(accessType)) {
                // Detection on remote failed. Let's inform the user
                if (mListener != null) {
                    mListener.onDetectionFailed(accessType);
                }
            } else {
                // Whatever happened, don't forget to notify the integration.
                if (mListener != null) {
                    mListener.onDetectionFailed(accessType);
                }
            }
        } else {
            // Whatever happened, don't forget to notify the integration.
            if (mListener != null) {
                mListener.onDetectionFailed(accessType);
            }
        }

        // Resets the newly detected Livebox if it was the cause of the error
        if ((accessType != null) && accessType.equals(mDetectedAccessType)) {
            // Only a pending detection of the failed access type is discarded. One on another type
            // survives.
            deleteDetectedLivebox();
        }
    }


    @Override
    public final void disconnectCurrentBox() {

        Logger.d(LOG_TAG, "disconnectCurrentBox which is "+mCurrentAccessType);

        //Set current as old
        ILivebox oldLivebox = null;
        String oldMacAddress = null;

        // A local current box is rebuilt from its base URL, type and session credentials before
        // teardown, so it can be offered again later. A remote current box is not kept.
        if((mCurrentAccessType == AccessType.LOCAL) && (mCurrentLivebox!=null)) {
            oldLivebox = mLiveboxFactory.getLivebox(mCurrentLivebox.getRequestPerformer().getLiveboxBaseUrl(),
                     mCurrentLivebox.getType(), mCurrentLivebox.getSessionCredentials());
            oldMacAddress = mCurrentMacAddress;
        }

        //Clean detected
        if(mDetectedLivebox!=null) {
            // With a pending detection, that box becomes current and the listener gets
            // onLiveboxChanged instead of onLiveboxLeft.
            setDetectedBoxAsCurrent();

        }else {
            deleteCurrentLivebox();
            if(mListener!=null) {
                mListener.onLiveboxLeft(true);
            }
        }

        // This runs after the detected fields were cleared, so the rebuilt local box becomes the
        // new pending detection and useDetectedBoxAsCurrent can bring it back.
        if(oldLivebox!=null) {
            mDetectedAccessType = AccessType.LOCAL;
            mDetectedLivebox =oldLivebox;
            mDetectedMacAddress = oldMacAddress;
        }
    }

    @Override
    public final synchronized void useDetectedBoxAsCurrent() {

        Logger.d(LOG_TAG, "useDetectedBoxAsCurrent on "+mDetectedAccessType);

        // Nothing happens when no detection is pending.
        if (mDetectedLivebox != null) {
            setDetectedBoxAsCurrent();
        }
    }

    @Override
    public final void reset() {
        // Both slots are cleared without notifying the listener. A remote box awaiting its cookie
        // check is not cleared.
        deleteCurrentLivebox();
        deleteDetectedLivebox();
    }

    @Override
    public final void setListener(final ILiveboxPoliciesListener listener) {
        // Only one listener is kept. Null silences every notification, since each call is
        // null-checked.
        mListener = listener;
    }

    @Override
    public final void onLiveboxRequestStatusChange(final ILiveboxRequest<Boolean> request, final ILiveboxRequest.LiveboxRequestStatus status) {

        // Only the final status is handled. Intermediate statuses are ignored.
        if (status == ILiveboxRequest.LiveboxRequestStatus.FINISHED) {
            if (request.hasSucceeded()) {
                // Wassup cookie check succeeded : switch to freshly detected Livebox
                Logger.d(LOG_TAG, "Remote authentication request succeed.");

                // Store the mac address of the freshly validated Livebox
                mStorage.setStringForKey("LASTSSID","");
                // On success the remote box's MAC is stored under LASTBSSID, and LASTSSID is
                // overwritten just before it.
                mStorage.setStringForKey("LASTBSSID",mAuthenticatingRemoteMacAddress);

                // A local current box is copied into the detected slot before the remote switch so
                // the app can return to local. This replaces any pending detection.
                if (mCurrentLivebox != null && mCurrentAccessType == AccessType.LOCAL) {
                    // We are on both local box and remote box, backup current local to detected to reconnect it
                    mDetectedLivebox = mLiveboxFactory.getLivebox(mCurrentLivebox.getRequestPerformer().getLiveboxBaseUrl(),
                            mCurrentLivebox.getType(), mCurrentLivebox.getSessionCredentials());
                    mDetectedMacAddress = mCurrentMacAddress;
                    mDetectedAccessType = AccessType.LOCAL;
                }

                setBoxAsCurrent(mAuthenticatingRemoteLivebox, AccessType.REMOTE,mAuthenticatingRemoteMacAddress);

                // The pending remote fields are cleared only on success. The failure branch leaves
                // them as they are.
                mAuthenticatingRemoteLivebox = null;
                mAuthenticatingRemoteMacAddress = null;
            } else {
                // Wassup cookie check failed : communicate authentication failure
                Logger.e(LOG_TAG, "Remote authentication request failed.");

                // Failure clears the detected slot, but the current box stays in use.
                deleteDetectedLivebox();

                // Communicate authentication failure to integration
                if (mListener != null) {
                    mListener.onAuthenticationFailed(request.getError().getLiveboxRequestError());
                }
            }
        }
    }

    @Override
    public final void onLiveboxRequestProgressUpdate(final ILiveboxRequest<Boolean> request, final int progressInPercent) {
        // do nothing
    }


    @Override
    public final void onUnreachable() {
        Logger.w(LOG_TAG, "The box is unreachable");

        // The listener is told first, while getCurrentLivebox still returns the box that left. The
        // box is torn down afterwards.
        if (mListener != null) {
            mListener.onLiveboxLeft(false);
        }

        deleteCurrentLivebox();
    }


    /**
     * Sets detected Livebox as current
     */
    private synchronized void setDetectedBoxAsCurrent() {

        Logger.v(LOG_TAG, "setDetectedBoxAsCurrent on "+mDetectedAccessType);

        // The detected fields are cleared only after onLiveboxChanged fired, so the listener still
        // sees them during that call.
        setBoxAsCurrent(mDetectedLivebox, mDetectedAccessType,mDetectedMacAddress);
        deleteDetectedLivebox();
    }

    /**
     * Sets a specific Livebox as current
     *
     * @param livebox    Livebox with which we are currently communicating
     *                   May be a Local BOX if accessType == AccessType.LOCAL
     *                   or a Remote BOX if accessType == AccessType.REMOTE
     * @param accessType Access type to livebox which is currently used
     * @param macAddress Mac address of the livebox
     */
    private synchronized void setBoxAsCurrent(final ILivebox livebox, final AccessType accessType, final String macAddress) {

        // Let's delete current livebox before re-setting it
        deleteCurrentLivebox();

        // Let's set new current livebox
        mCurrentLivebox = livebox;
        // livebox must not be null, since it is dereferenced here. Registering this object makes
        // onUnreachable fire for the current box only, because deleteCurrentLivebox detaches the
        // previous one.
        mCurrentLivebox.setReachableListener(this);
        mCurrentAccessType = accessType;
        mCurrentMacAddress = macAddress;

        if (mListener != null) {
            mListener.onLiveboxChanged();
        }
    }

    /**
     * Deletes livebox which is currently connected
     */
    private void deleteCurrentLivebox() {
        // The cast assumes every current box is a LiveboxBase. Detaching the reachability listener
        // stops a dropped box from calling onUnreachable here.
        if (mCurrentLivebox != null) {
            ((LiveboxBase) mCurrentLivebox).getNetworkMonitor().stopMonitoring();
            mCurrentLivebox.cancelAllRequests();
            mCurrentLivebox.setReachableListener(null);
            mCurrentLivebox.clearAllEventManagerListeners();
            mCurrentLivebox = null;
            mCurrentAccessType = AccessType.NONE;
            mCurrentMacAddress = null;
        }
    }

    /**
     * Delete livebox which is currently detected and awaiting confirmation before being used as current.
     */
    private void deleteDetectedLivebox() {
        mDetectedLivebox = null;
        mDetectedAccessType = AccessType.NONE;
        mDetectedMacAddress = null;
    }


    /**
     * Sends authent request to detected remote Livebox
     */
    private void authentRemoteLivebox() {
        // mAuthenticatingRemoteLivebox must be set before this call, since it is dereferenced
        // here.
        String authentToken = mAuthenticatingRemoteLivebox.getRemoteCredentials();
        // Priority and listener are set before submission, so even an immediate completion reaches
        // onLiveboxRequestStatusChange.
        ILiveboxRequest<Boolean> checkAuthentRequest = mAuthenticatingRemoteLivebox.checkWassupCookie(authentToken);

        // Set request priority
        checkAuthentRequest.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGHEST_PRIORITY);

        // Set this object as request callback
        checkAuthentRequest.setListener(this);

        // Submit request to remote Livebox only if we may submit it
        if (checkAuthentRequest.isReady() && mAuthenticatingRemoteLivebox.submitRequest(checkAuthentRequest)) {
            Logger.v(LOG_TAG, "Remote authentication request sent.");
        } else {
            // Livebox checkAuthentRequest submission failure : this should never occur but who knows ...
            Logger.e(LOG_TAG, "Livebox remote authentication failure : this should never occur...");

            // A submission failure, including a request that is not ready, is reported as FAILURE
            // just like a failed check.
            deleteDetectedLivebox();

            // Communicate authentication failure to integration
            if (mListener != null) {
                mListener.onAuthenticationFailed(ILiveboxRequest.LiveboxRequestError.FAILURE);
            }
        }

    }

}
