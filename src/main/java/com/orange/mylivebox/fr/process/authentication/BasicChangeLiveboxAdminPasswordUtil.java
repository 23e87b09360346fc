package com.orange.mylivebox.fr.process.authentication;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.mylivebox.fr.process.ILiveboxAuthenticationListener;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Changes the box admin password, then signs in again with the new one (stored if asked).
 */
public class BasicChangeLiveboxAdminPasswordUtil implements ILiveboxRequestListener<Boolean>, ILiveboxAuthenticationListener {

    private static final String LOG_TAG = BasicChangeLiveboxAdminPasswordUtil.class.getName();

    public interface ChangeLiveboxAdminPasswordListener {
        void onPasswordChangedSuccess();

        void onPasswordChangedFailure(PasswordChangedFailureReason reason);
    }

    public enum PasswordChangedFailureReason {
        INVALID_CURRENT_PWD,
        OTHER_REASON
    }

    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    @Inject
    LiveboxAuthenticationController mLiveboxAuthenticationController;

    private ChangeLiveboxAdminPasswordListener mListener;
    private String mNewPassword;
    private boolean mSavePassword;

    public void setListener(ChangeLiveboxAdminPasswordListener listener) {
        mListener = listener;
    }

    public void initialise(String oldPassword, String newPassword, boolean savePassword) {
        mNewPassword = newPassword;
        mSavePassword = savePassword;
        ILivebox livebox = mConnectivityInstance.getLivebox();
        if (livebox == null || oldPassword == null || newPassword == null) {
            notifyFailure(livebox == null ? PasswordChangedFailureReason.OTHER_REASON : PasswordChangedFailureReason.INVALID_CURRENT_PWD);
            return;
        }
        ILiveboxRequest<Boolean> request = livebox.changeAdminPassword(oldPassword, newPassword);
        request.setListener(this);
        if (!request.isReady() || !livebox.submitRequest(request)) {
            notifyFailure(PasswordChangedFailureReason.OTHER_REASON);
        }
    }

    @Override
    public void onLiveboxRequestStatusChange(ILiveboxRequest<Boolean> request, ILiveboxRequest.LiveboxRequestStatus status) {
        if (status != ILiveboxRequest.LiveboxRequestStatus.FINISHED) {
            return;
        }
        if (request.hasSucceeded() && Boolean.TRUE.equals(request.getResult())) {
            mLiveboxAuthenticationController.addListener(this);
            mLiveboxAuthenticationController.checkPassword(mNewPassword, mSavePassword);
        } else {
            ILiveboxRequest.LiveboxRequestError error = request.getError() == null ? null : request.getError().getLiveboxRequestError();
            Logger.w(LOG_TAG, "Admin password change failed: " + request.getError());
            notifyFailure(error == ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED || error == ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR
                    ? PasswordChangedFailureReason.INVALID_CURRENT_PWD : PasswordChangedFailureReason.OTHER_REASON);
        }
    }

    @Override
    public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> request, int progress) {
    }

    @Override
    public void onLiveboxAuthenticationComplete(boolean success) {
        mLiveboxAuthenticationController.removeListener(this);
        if (success) {
            if (mListener != null) {
                mListener.onPasswordChangedSuccess();
            }
        } else {
            notifyFailure(PasswordChangedFailureReason.OTHER_REASON);
        }
    }

    @Override
    public void onLiveboxAuthenticationCancelled() {
        onLiveboxAuthenticationComplete(false);
    }

    private void notifyFailure(PasswordChangedFailureReason reason) {
        if (mListener != null) {
            mListener.onPasswordChangedFailure(reason);
        }
    }
}
