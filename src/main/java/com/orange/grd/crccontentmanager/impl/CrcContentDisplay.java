/*
 * Tracks whether FAQ content can be served and answers path and id lookups only when the state is
 * READY. The state starts as UNKNOWN. getContentState resolves UNKNOWN lazily from the index's
 * isInitialised flag, and updates the index if the result is READY. launchInitWork either notifies
 * listeners at once when the index is already initialised, or starts a worker thread. That thread
 * sets NOT_AVAILABLE, updates the index, sets READY and then notifies listeners.
 * resetInitAlreadyPerformedFlag puts the state back to UNKNOWN, so the next query re-evaluates it.
 * The fields are injected after the empty constructor runs.
 */
package com.orange.grd.crccontentmanager.impl;

import android.app.Application;
import android.os.Process;

import com.orange.grd.crccontentmanager.ICrcContentDisplay;
import com.orange.grd.crccontentmanager.ICrcContentDisplayListener;
import com.orange.grd.crccontentmanager.IFaqContentIndex;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.tools.logger.Logger;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CrcContentDisplay implements ICrcContentDisplay {

    private static final String LOG_TAG = CrcContentDisplay.class.getName();

    @Inject IFaqContentIndex mFaqContentIndex;

    @Inject Application mApplication;
    @Inject IErableCenter erableCenter;

    /**
     * A copy-on-write list lets the worker thread iterate listeners while other threads add or
     * remove them. addListener casts to this concrete type and uses addIfAbsent, so registering
     * the same listener twice still gives one notification.
     */
    private final Collection<ICrcContentDisplayListener> mListeners = new CopyOnWriteArrayList<ICrcContentDisplayListener>();

    /**
     * Read and written only through the synchronized getContentState and setContentState, so the
     * object's monitor guards it.
     */
    private ContentState mContentState = ContentState.UNKNOWN;

    public CrcContentDisplay() {

    }

    @Override
    public final void addListener(ICrcContentDisplayListener crcContentDisplayListener) {
        ((CopyOnWriteArrayList<ICrcContentDisplayListener>) this.mListeners).addIfAbsent(crcContentDisplayListener);
    }

    @Override
    public final void removeListener(ICrcContentDisplayListener crcContentDisplayListener) {
        this.mListeners.remove(crcContentDisplayListener);
    }

    @Override
    public final void launchInitWork() {
        // When the index is already initialised, listeners are notified synchronously on the
        // caller's thread and the state is left unchanged.
        if (mFaqContentIndex.isInitialised()) {
            Logger.i(LOG_TAG, "launchInitWork(): content is ready, no need to launch an init work");
            for (ICrcContentDisplayListener crcContentDisplayListener : mListeners) {
                crcContentDisplayListener.onInitWorkFinished();
            }
            return;
        }
        Logger.d(LOG_TAG, "launchInitWork(): content is not ready,launching init work thread");
        // Each call that finds the index uninitialised starts its own thread.
        InitWorkThread initWorkThread = new InitWorkThread();
        Thread thread = new Thread(initWorkThread);
        thread.start();
    }

    private class InitWorkThread implements Runnable {

        @Override
        public final void run() {

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            Logger.i(LOG_TAG, "InitWorkThread(): starting ");
            // While the update runs, getFaqPath and getAllFaqIDs see NOT_AVAILABLE and return null
            // instead of triggering the lazy evaluation in getContentState.
            setContentState(ContentState.NOT_AVAILABLE);
            initContentIndex();

            // Listeners run on the worker thread, after READY has been set, so they can query
            // paths immediately.
            for (ICrcContentDisplayListener crcContentDisplayListener : mListeners) {
                crcContentDisplayListener.onInitWorkFinished();
            }

        }
    }

    @Override
    public final String getFaqPath(String faqId) {
        // Calling getContentState here may itself run determinateState and updateIndex on the
        // caller's thread if the state is UNKNOWN.
        if (getContentState() == ContentState.READY) {
            String filePath = mFaqContentIndex.getPathForFaqId(faqId);
            if (filePath == null ) {
                Logger.w(LOG_TAG, "Could not return file path for faq " + faqId + ", returning null content");
            } else {
                Logger.v(LOG_TAG, "CrcContentDisplay is ready, returning file path for faq:" + faqId);
            }

            return filePath;
        } else {
            Logger.d(LOG_TAG, "CrcContentDisplay is not ready, current state is:" + getContentState());
            return null;
        }
    }

    @Override
    public final List<String> getAllFaqIDs() {
        if (getContentState() == ContentState.READY) {
            List<String> locationList = mFaqContentIndex.getAllFaqIDs();
            if (locationList == null ) {
                Logger.w(LOG_TAG, "No file path list returned, returning null content");
            } else {
                Logger.v(LOG_TAG, "CrcContentDisplay is ready, returning files paths list");
            }

            return locationList;
        } else {
            Logger.d(LOG_TAG, "CrcContentDisplay is not ready, current state is:" + getContentState());
            return null;
        }
    }

    @Override
    public final synchronized ContentState getContentState() {
        // Example: after a reset, if isInitialised returns true, the state becomes READY and
        // updateIndex runs while the lock is held. Otherwise it becomes NOT_AVAILABLE and stays
        // there until an init thread sets READY.
        if (mContentState == ContentState.UNKNOWN) {
            determinateState();

            // Content state may now be ready, in which case the index is updated
            if (mContentState == ContentState.READY) {
                mFaqContentIndex.updateIndex();
            }

        }

        return mContentState;
    }

    private void initContentIndex() {
        mFaqContentIndex.updateIndex();
        Logger.d(LOG_TAG, "initContentIndex(): content manager initialized");
        setContentState(ContentState.READY);
    }

    @Override
    public final void resetInitAlreadyPerformedFlag() {
        setContentState(ContentState.UNKNOWN);
    }

    /**
     * Synchronized and reentrant, so getContentState can call it through determinateState while
     * already holding the lock.
     */
    private synchronized void setContentState(ContentState contentState) {
        Logger.d(LOG_TAG, "setContentState(...): changed state from " + mContentState + " to " + contentState );
        this.mContentState = contentState;
    }

    private void determinateState() {
        ContentState newState ;
        if (mFaqContentIndex.isInitialised()) {
            newState = ContentState.READY;
        } else {
            newState = ContentState.NOT_AVAILABLE;
        }

        setContentState(newState);

        Logger.i(LOG_TAG, "Module content state was unknown, it has been changed to " + newState);
    }

}
