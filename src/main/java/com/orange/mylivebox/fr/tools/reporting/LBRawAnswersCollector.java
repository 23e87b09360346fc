/*
 * Writes the formatted last raw answers of the current Livebox into this collector's log file,
 * using createLogFile, addLogLine and closeLogFile from AbstractDataCollector. The result of
 * collectInfo reflects only file creation, so a missing Livebox still counts as success and leaves
 * an empty file. The title is null because no body section is needed.
 */
package com.orange.mylivebox.fr.tools.reporting;

import android.content.Context;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;

import javax.inject.Inject;

import toothpick.Toothpick;

class LBRawAnswersCollector extends AbstractDataCollector {
    private static final String LOG_FILE_SUBNAME = "LBRAWANSWERS";

    @Inject
    ILiveboxConnectivityManager mConnectivity;

    public LBRawAnswersCollector(final Context context, final String zipFilePrefix) {
        super(context, LOG_FILE_SUBNAME, zipFilePrefix);
        Toothpick.inject(this, Toothpick.openScopes(context));
    }

    @Override
    public String getTitle() {
        // no title needed
        return null;
    }

    @Override
    public boolean collectInfo() {
        final boolean res = createLogFile();

        if (mConnectivity.getLivebox() != null) {
            addLogLine(mConnectivity.getLivebox().getFormattedLastRawAnswers());
        }

        closeLogFile();

        return res;
    }
}
