package com.orange.orangeconnect.lib.authentication;

import android.os.AsyncTask;
import android.os.Message;

import com.orange.orangeconnect.lib.utilities.NetworkTools;
import com.orange.orangeconnect.loggerlib.OLog;

// Background logon task
final class AuthenticateTask extends AsyncTask<Void, Integer, Boolean> {

    private final Authentication mLauncher;
    /**
     * After this delay a MESSAGE_TIMEOUT logon message reaches the handler, unless doInBackground
     * removes it first.
     */
    private static final int TIMEOUT_VALUE = 30000; // 30s

    private static final int DNS_REQUEST_INTERVAL = 10000; // 10 s
    /**
     * With a 10 s pause after each failed check, the DNS wait adds up to 30 s before logon.
     */
    private static final int DNS_REQUEST_TRIES = 3;

    public AuthenticateTask(Authentication launcher) {
        mLauncher = launcher;
    }

    @Override
    protected void onPreExecute() {
        // we add a message to handler just in case
        // so we avoid endless connection
        // we discard this message when we receive
        // request completed
        AuthenticationManager.getInstance().setBusyFlag(true);
        // Must be queued before the background work starts, so the delayed timeout exists for
        // doInBackground to remove.
        Message msg = Message.obtain(mLauncher.getHandler(), Authentication.MESSAGE_TYPE_LOGON, Authentication.MESSAGE_TIMEOUT, 0);
        mLauncher.getHandler().sendMessageDelayed(msg, TIMEOUT_VALUE);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Returning here also removes the queued timeout message, so only the error message is
        // delivered.
        if (!mLauncher.checkLogonPreconditions()) {
            // conditions for login are not ready
            mLauncher.getHandler().removeMessages(Authentication.MESSAGE_TYPE_LOGON);
            return false;
        }

        // attempts to reach the dns before logging on
        for (int i = 0; i < DNS_REQUEST_TRIES; i++) {
            // is the dns reachable?
            if (NetworkTools.isDnsReachable()) {
                // yes : login !
                break;
            }

            // no : wait and try again
            try {
                OLog.w(this.getClass().getSimpleName(), "DNS unreachable !! Sleeping");
                Thread.sleep(DNS_REQUEST_INTERVAL);
            } catch (InterruptedException e) {
                // ignore exception
            }
        }

        // Runs after the loop whether or not the DNS became reachable.
        boolean logonResult = mLauncher.logon();
        // we remove timeout message because it was handled
        mLauncher.getHandler().removeMessages(Authentication.MESSAGE_TYPE_LOGON);
        return logonResult;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // nothing for now
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // execution on UI thread
        Message msg;
        if (!result) {
            // error is returned
            msg = Message.obtain(mLauncher.getHandler(), Authentication.MESSAGE_TYPE_LOGON, Authentication.MESSAGE_ERROR, 0);
        } else {
            // success is returned
            msg = Message.obtain(mLauncher.getHandler(), Authentication.MESSAGE_TYPE_LOGON, Authentication.MESSAGE_SUCCESS, 0);
        }
        // message is now sent
        mLauncher.getHandler().sendMessage(msg);
        // Cleared on the UI thread, only after the result message has been queued.
        AuthenticationManager.getInstance().setBusyFlag(false);
    }

    @Override
    protected void onCancelled() {
        // Clears the busy flag but sends no result message and leaves any pending timeout queued.
        AuthenticationManager.getInstance().setBusyFlag(false);
    }
}
