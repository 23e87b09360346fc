package com.orange.orangeconnect.lib.authentication;

import android.os.AsyncTask;
import android.os.Message;

/**
 * Async task that performs the setup treatment outside of the UI thread.
 */
final class SetupTask extends AsyncTask<Void, Integer, Boolean> {
    
    /** Instance to notify the result of the task to. */
    private final Authentication mLauncher;
  
    /**
     * Creates a new setup task for the specified launcher.
     * @param launcher the launcher the task is created and will notify
     *                 the result.
     */
    public SetupTask(Authentication launcher) {
        super();
        mLauncher = launcher;
    }
    
    /*
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        // This runs on the UI thread before any background work. It is cleared in onPostExecute or
        // onCancelled, so every path that ends the task clears it.
        AuthenticationManager.getInstance().setBusyFlag(true);
    }

    /*
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        // Checking if pre-conditions are met
        if (!mLauncher.checkSetupPreconditions()) {
            // Failed preconditions skip both the timeout and finishSetup, and are reported as an
            // error (arg1 2).
            return false;
        }
        
        boolean result = false;
        // Do setup treatment in background thread
        if (!isCancelled()) {
            // Set time out (what 1, arg1 1), fired after 30 seconds
            Message msg = Message.obtain(mLauncher.getHandler(), 1, 1, 0);
            // Timeout is what 1, arg1 1, fired after 30000 ms unless setup() returns first.
            mLauncher.getHandler().sendMessageDelayed(msg, 30000L);
            result = mLauncher.setup();
            // This drops every pending what-1 message on that handler, not only the timeout queued
            // above.
            mLauncher.getHandler().removeMessages(1);
        }
        
        // finishSetup still runs when the task was cancelled before setup.
        mLauncher.finishSetup();
        
        return result;
    }
    
    /*
     * @see android.os.AsyncTask#onPostExecute(Result)
     */
    @Override
    protected void onPostExecute(Boolean result) {
        Message msg = null;
        // arg1 0 means success, 2 means error
        if (result) {
            msg = Message.obtain(mLauncher.getHandler(), 1, 0, 0);
        }
        else {
            msg = Message.obtain(mLauncher.getHandler(), 1, 2, 0);
        }   
        mLauncher.getHandler().sendMessage(msg);
        // The flag is cleared only after the result message is queued.
        AuthenticationManager.getInstance().setBusyFlag(false);
    }
    
    /*
     * @see android.os.AsyncTask#onProgressUpdate(Progress[])
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
    }
    
    /*
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled() {
        AuthenticationManager.getInstance().setBusyFlag(false);
    }
    
}
