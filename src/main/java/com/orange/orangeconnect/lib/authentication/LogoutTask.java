package com.orange.orangeconnect.lib.authentication;

import android.os.AsyncTask;
import android.os.Message;

/**
 * Classe pour traiter la déconnexion de manière asynchrone.
 *
 */
final class LogoutTask extends AsyncTask<Void, Integer, Boolean> {

    private final Authentication mLauncher;

    public LogoutTask(Authentication launcher) {
        mLauncher = launcher;
    }

    /**
     * Runs on the UI thread before the work starts, so the busy flag is already set when execute()
     * returns.
     */
    @Override
    protected void onPreExecute() {
        // Positionner le flag comme occupé
        AuthenticationManager.getInstance().setBusyFlag(true);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Déconnecter
        return mLauncher.logout();
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        // Reporter la fin de la déconnexion (message 3, argument 0)
        Message message = Message.obtain(mLauncher.getHandler(), 3, 0, 0);
        mLauncher.getHandler().sendMessage(message);

        // Libérer le flag
        AuthenticationManager.getInstance().setBusyFlag(false);
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        // Empty
    }

    /**
     * AsyncTask calls onCancelled instead of onPostExecute after a cancel, so the flag must be
     * released here too.
     */
    @Override
    protected void onCancelled() {
        // Libérer le flag
        AuthenticationManager.getInstance().setBusyFlag(false);
    }

}
