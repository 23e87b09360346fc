package com.orange.grd.crccontentmanager;

import java.util.List;

/**
 * This interface gives access to interact with the FAQ module.
 */
public interface ICrcContentDisplay {

    /**
     * UNKNOWN means the state has not been determined yet. The implementation resolves it the next
     * time getContentState is called.
     */
    enum ContentState {
        UNKNOWN,
        NOT_AVAILABLE,
        READY
    }

    /**
     * A method to add a new Listener for notifications.
     *
     * @param crcContentDisplayListener the listener to add
     */
    public void addListener(ICrcContentDisplayListener crcContentDisplayListener);

    /**
     * A method to remove a registered Listener.
     *
     * @param crcContentDisplayListener the listener to remove
     */
    public void removeListener(ICrcContentDisplayListener crcContentDisplayListener);


    /**
     * A method to initialise the FAQ module.
     * Should be called prior to the use of the FAQ module.
     */
    public void launchInitWork();

    /**
     * A method to get the path to a FAQ file location.
     *
     * @param code the FAQ id
     * @return the path of the FAQ, or null if not available
     */
    public String getFaqPath(String code);

    /**
     * Returns every FAQ id known to the content index. The implementation returns null while the
     * content state is not READY.
     */
    public List<String> getAllFaqIDs();

    /**
     * A method to retrieve the current FAQ content status.
     * @return Current FAQ status: NOT_AVAILABLE, READY or UNKNOWN.
     */
    public ContentState getContentState();

    /**
     * Reset the content state so that init work will be re-executed.
     */
    public void resetInitAlreadyPerformedFlag();
}
