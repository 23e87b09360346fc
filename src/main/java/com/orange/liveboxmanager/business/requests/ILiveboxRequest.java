package com.orange.liveboxmanager.business.requests;

/**
 * Définit les actions de base à appliquer sur une request.<br>
 * Suivi et contrôle
 * 
 * 
 * @param <T>
 *            , the type of the request result
 */
public interface ILiveboxRequest<T> extends LiveboxRequestExecutor.Prioritised
{
    /**
     * Status possible d'une requête.
     * 
     * 
     */
    public static enum LiveboxRequestStatus
    {
        /**
         * Initial status of a LiveboxRequestInternal until setWorkerBlock moves it to READY.
         */
        UNKNOWN,
        READY,
        PENDING,
        RUNNING,
        FINISHED,
        CANCELLED
    }

    /**
     * AUTHENT_REJECTED on a finished request marks the livebox as not authenticated. PARSING_ERROR
     * still counts as success in hasSucceeded.
     */
    public static enum LiveboxRequestError
    {
        NO_ERROR,
        BAD_PARAMETERS,
        NOT_SUPPORTED,
        NOT_AVAILABLE,
        FAILURE,
        TIMEOUT,
        AUTHENT_REJECTED,
        MAX_INSTANCES_REACHED,
        DEVICE_BUSY,
        CANCELLED,
        AUTHENT_ERROR, PARSING_ERROR;

        /**
         * Placed between appended descriptions, so "a" then "b" gives "a. b".
         */
        static final String ERR_SEPARATOR = ". ";
    }

    /**
     * Priorité constante plus petite valeur ==> plus grande priorité
     */
    public final static int LIVEBOX_REQUEST_HIGHEST_PRIORITY = 0;
    /**
     * Values between the constants are accepted. setPriority clamps to 0..10, and the executor
     * uses 5 for tasks it has no priority for.
     */
    public final static int LIVEBOX_REQUEST_HIGH_PRIORITY    = 2;
    public final static int LIVEBOX_REQUEST_DEFAULT_PRIORITY = 5;
    public final static int LIVEBOX_REQUEST_LOW_PRIORITY     = 8;
    public final static int LIVEBOX_REQUEST_LOWEST_PRIORITY  = 10;

    /**
     * Pour stopper l'excution de la request. Synchrone
     * 
     * @return boolean true if request cancelled, false if not running or complete
     */
    boolean cancel();

    /**
     * @return duration en ms.
     */
    long getDuration();

    /**
     * Pour avoir le resultat de la requete. Appelé lorsque isFinished est passé à vrai via son listener.
     * 
     * @return T, maybe null, on a null object if status is PENDING or cancelled.
     */
    T getResult();

    Object getRawResult();

    /**
     * Pour avoir la dernière erreur connue pour la request
     * 
     * @return LiveboxRequestErrorContainer
     */
    LiveboxRequestErrorContainer getError();

    /**
     * Redeclared from Prioritised, which is how the executor reads the queue order.
     */
    @Override
    int getPriority();

    /**
     * Vrai si la requete a été traité par la livebox.
     * 
     * @return boolean
     */
    public boolean hasSucceeded();

    /**
     * Pertinent si status est RUNNING..
     * 
     * @return int
     */
    int getProgress();

    /**
     * Récupére le status actuel du suivi d'éxecution de la requête.<br>
     * ex ==> {@link LiveboxRequestStatus#FINISHED}.
     * 
     * @return LiveboxRequestStatus
     */
    LiveboxRequestStatus getStatus();

    boolean isReady();

    boolean isPending();

    boolean isRunning();

    boolean isFinished();

    boolean isCancelled();

    /**
     * True for both FINISHED and CANCELLED.
     */
    boolean isStopped();

    /**
     * Défini le listener à qui seront envoyé les informations sur le déroulement de la requete à envoyer à la
     * livebox.
     * 
     * @param listener
     *            , the listener to inform.
     **/
    void setListener(ILiveboxRequestListener<T> listener);

    /**
     * Force la modification de la priorité de la requête.
     * 
     * @param priority
     *            , une valeur entre {@link #LIVEBOX_REQUEST_HIGH_PRIORITY}, {@link #LIVEBOX_REQUEST_DEFAULT_PRIORITY},
     *            {@link #LIVEBOX_REQUEST_LOW_PRIORITY}
     */
    void setPriority(int priority);

    void setDuration(long executionDuration);
}
