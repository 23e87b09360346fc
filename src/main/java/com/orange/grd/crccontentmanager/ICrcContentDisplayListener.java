package com.orange.grd.crccontentmanager;

/**
 * This interface is the Listener for the FAQ module.
 * It may be called to notice user about FAQ module update.
 */
public interface ICrcContentDisplayListener {

    /**
     * A method that is called at the end of the Update procedure and which indicates the result of the update.
     *
     * @param isUpdated true if an update has occurred.
     */
    public void onUpdateWorkFinished(boolean isUpdated);

    /**
     * A method that is called at the end of the Init procedure.
     */
    public void onInitWorkFinished();
}
