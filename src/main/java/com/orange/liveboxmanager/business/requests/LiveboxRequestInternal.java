package com.orange.liveboxmanager.business.requests;

import com.orange.tools.logger.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Objet envoyé à la livebox pour exécution. Gestion d'un état, d'un progress, de l'erreur... Chaque requête envoyée à la
 * livebox est réalisée via un FutureTask prioritisé afin de gérer l'ordre de passage des requêtes.
 * 
 * 
 * @param <T>
 *            , the type of the request result
 */
public final class LiveboxRequestInternal<T> implements ILiveboxRequest<T>
{

    /**
     * Task qui contient l'ensemble logique qui sera exécuté dans le thread de l'executor. Cette task va gérer l'ensemble
     * des interactions dans le thread d'execution.
     */
    public final class LiveboxRequestFuture extends LiveboxRequestExecutor.PriorityTask<T>
    {
        private LiveboxRequestFuture(Callable<T> callable)
        {
            // Starts at Thread.NORM_PRIORITY. setWorkerBlock then replaces this with the request's
            // priority.
            super(callable);
        }

        @Override
        protected void done()
        {
            // Tâche terminée, récupère le résultat
            get();
        }

        /**
         * @see java.util.concurrent.FutureTask#get()
         */
        @Override
        public T get()
        {
            T result = null;
            try
            {
                // Blocks when called before completion. Repeat calls are harmless, because
                // updateStatus ignores a status the request already has.
                result = super.get();
                
                // The result is stored together with the FINISHED transition.
                updateStatus(LiveboxRequestStatus.FINISHED, result);
            }
            catch (InterruptedException e)
            {
                Logger.w(LOG_TAG, "Task interrupted: happens when the LiveboxManager user calls the method ILivebox#cancelAllRequests()");
                
                // Re-assert the thread's interrupted status
                Thread.currentThread().interrupt();
                
                // On conclut simplement que la requête a été cancellé via l'interruption de tous les threads.
                updateStatus(LiveboxRequestStatus.CANCELLED);
            }
            catch (ExecutionException e)
            {
                Logger.e(LOG_TAG, "ExecutionException raised while executing the task. Cause : " + e.getCause() );
                // FINISHED with FAILURE, so hasSucceeded is false and any earlier description is
                // cleared.
                updateStatusWithError(LiveboxRequestStatus.FINISHED, LiveboxRequestError.FAILURE);
            }
            catch (CancellationException e)
            {
                Logger.w(LOG_TAG, "Task cancelled");
                // A cancelled task reports CANCELLED and leaves the result null.
                updateStatus(LiveboxRequestStatus.CANCELLED);
            }

            return result;
        }
    }

    private static final String                                     LOG_TAG = LiveboxRequestInternal.class.getName();

    /**
     * Le status actuel de la requête.
     */
    private LiveboxRequestStatus                                    mStatus = LiveboxRequestStatus.UNKNOWN;
    /**
     * L'erreur résultante de la réponse livebox.
     */
    private LiveboxRequestErrorContainer                            mError = new LiveboxRequestErrorContainer();
    /**
     * Le listener à qui envoyer le progrès et le résultat d'exécution.
     */
    private ILiveboxRequestListener<T> mListener;

    /**
     * L'état de la progression si détecté de l'état de progression, sinon état de finalisation.
     */
    private int                                                     mProgress;

    /**
     * Le résulat du traitement de la request par la livebox.
     */
    private T                                                 mResult;

    /**
     * Le résultat brut non désérialisé, stocké à sa réception.
     */
    private Object                                                  mRawResult;

    /**
     * La duré d'execution de la requete.
     */
    private long mDuration = 0;

    /**
     * La tache attacher à la requête qui sera executé dans le thread executor.
     */
    private LiveboxRequestFuture                                    mFuture;

    /**
     * Défini la priorité de la requête.
     */
    private int                                                     mPriority = ILiveboxRequest.LIVEBOX_REQUEST_DEFAULT_PRIORITY;

    /**
     * Associe le fonction à appliquer sur le thread <b>asynchrone</b> d'execution de la request.<br>
     * Il doit utiliser le LiveboxRequestExecutor afin de respecté l'ordre de traitement des objets.
     * Cette fonction doit notifier sur son changement de progrès et d'état.
     */
    public void setWorkerBlock(AbstractLiveboxRequestWorkerBlock<T> workerBlock)
    {
        mFuture = new LiveboxRequestFuture(workerBlock);
        // The pending priority is copied onto the task. From here on, setPriority updates the task
        // too.
        mFuture.setPriority(this.mPriority);
        // Attaché la task pour refleter l'état de la requête.
        updateStatus(LiveboxRequestStatus.READY);
    }

    /**
     * Défini le listener à recevoir les notification sur la progression et l'état d'exécution de cette requête.
     * 
     * @param listener
     */
    @Override
    public void setListener(ILiveboxRequestListener<T> listener)
    {
        this.mListener = listener;
    }

    /**
     * @return LiveboxRequestInternal.LiveboxRequestFuture
     */
    public LiveboxRequestInternal<T>.LiveboxRequestFuture getFuture()
    {
        return this.mFuture;
    }

    /**
     * Renvoie le résultat, propre à un traitement sur le thread executor.
     */
    @Override
    public T getResult()
    {
        return this.mResult;
    }
    
    @Override
    public Object getRawResult()
    {
        return mRawResult;
    }

    public void setRawResult(Object rawResult)
    {
        this.mRawResult = rawResult;
    }

    /**
     * Renvoie l'état du déroulement de la requête.
     */
    @Override
    public LiveboxRequestStatus getStatus()
    {
        return this.mStatus;
    }

    /**
     * Renvoie l'erreur de la requête
     */
    @Override
    public LiveboxRequestErrorContainer getError()
    {
        return this.mError;
    }

    /**
     * Défini l'erreur associé si le statsus est incorecte
     * 
     * @param error
     */
    public void setError(LiveboxRequestErrorContainer error)
    {
        this.mError.setError(error);
    }
    
    public void setError(LiveboxRequestError error)
    {
        this.mError.setError(error);
    }
    
    @Override
    public boolean isReady()
    {
        return this.mStatus.equals(LiveboxRequestStatus.READY);
    }
    
    @Override
    public boolean isPending()
    {
        return this.mStatus.equals(LiveboxRequestStatus.PENDING);
    }
    
    @Override
    public boolean isRunning()
    {
        return this.mStatus.equals(LiveboxRequestStatus.RUNNING);
    }

    @Override
    public boolean hasSucceeded()
    {
        // PARSING_ERROR is treated as a success.
        return isFinished() && (this.mError.getLiveboxRequestError().equals(LiveboxRequestError.NO_ERROR) || this.mError.getLiveboxRequestError().equals(LiveboxRequestError.PARSING_ERROR));
    }
    
    @Override
    public boolean isFinished()
    {
        return this.mStatus.equals(LiveboxRequestStatus.FINISHED);
    }
    
    @Override
    public boolean isCancelled()
    {
        return this.mStatus.equals(LiveboxRequestStatus.CANCELLED);
    }
    
    @Override
    public boolean isStopped() {
        return this.mStatus.equals(LiveboxRequestStatus.FINISHED) || this.mStatus.equals(LiveboxRequestStatus.CANCELLED) ;
    }
    
    @Override
    public int getProgress()
    {
        return this.mProgress;
    }

    /**
     * Permet de calculer le progrés en fonction d'une valeur de progression de 0 à 100 et de définir l'intervalle par min et max.<br>
     * Exemple : update progress ==> 90 sur l'intervalle 0 - 100 renvois la valeur de progrés sur 100, progress ==> 100, min ==> 0, max ==> 50, renvois la valeur 50.
     * 
     * @param progress, la progression actuelle en pourcentage.
     * @param min, le pourcentage d'origine.
     * @param max, le pourcentage final.
     */
    public void updateProgress(int progress, int min, int max)
    {
        // Renorm la progression
        int normProgress = Math.round((float) min + ((float) (max - min) * ((float) progress / 100f)));

        // Rescales into [min, max]: progress 40 over 20..60 gives 20 + 40 * 0.4 = 36.
        updateProgress(normProgress);
    }

    public void updateProgress(int progress)
    {

        // Progress only grows and never exceeds 100. Lower, equal or out-of-range values are
        // dropped without notification, so 0 is never reported.
        if (progress > this.mProgress && progress <= 100)
        {
            this.mProgress = progress;
            notifyProgressToListener();
        }
    }

    public void updateStatus(LiveboxRequestStatus status)
    {
        this.updateStatus(status, null);
    }

    public void updateStatusWithError(LiveboxRequestStatus status, LiveboxRequestError error)
    {
        setError(error);
        updateStatus(status, null);
    }
    
    private void updateStatus(LiveboxRequestStatus newStatus, T result)
    {
        // Repeating the current status is ignored: no notification, and the result is not updated.
        if (!this.mStatus.equals(newStatus))
        {
            this.mStatus = newStatus;
            // Every transition other than the one from get() sets the result back to null.
            this.mResult = result;
            notifyStatusToListener();
        }
    }

    private void notifyStatusToListener()
    {
        // Without a listener, the status still changes but is not reported.
        if (mListener != null)
        {
            Logger.i(LOG_TAG, "mStatus = " + this.mStatus);
            this.mListener.onLiveboxRequestStatusChange(this, this.mStatus);
        }
    }

    private void notifyProgressToListener()
    {
        if (this.mListener != null)
        {
            this.mListener.onLiveboxRequestProgressUpdate(this, this.mProgress);
        }
    }

    /**
     * @see com.orange.liveboxmanager.business.requests.ILiveboxRequest#cancel()
     */
    @Override
    public boolean cancel()
    {
        Logger.d(LOG_TAG, "entering");
        // Requires setWorkerBlock first. true interrupts a running job. The CANCELLED status
        // arrives through done() and get().
        boolean ret = this.mFuture.cancel(true);
        Logger.d(LOG_TAG, "result = " + ret);
        
        return ret;
    }

    /**
     * @see com.orange.liveboxmanager.business.requests.ILiveboxRequest#setPriority(int)
     */
    @Override
    public void setPriority(int priority)
    {
        // Clamped into 0..10, so 12 becomes 10 and -3 becomes 0.
        this.mPriority = (priority > LIVEBOX_REQUEST_LOWEST_PRIORITY) ? LIVEBOX_REQUEST_LOWEST_PRIORITY : ((priority < LIVEBOX_REQUEST_HIGHEST_PRIORITY) ? LIVEBOX_REQUEST_HIGHEST_PRIORITY : priority);

        // Si la requête est attaché à une task dans le thread d'execution, priorise, sinon on ajoute la valeur prioritaire en prévision pour plus tard
        if (this.mFuture != null)
        {
            // Without a task the value is only kept, and setWorkerBlock applies it later.
            this.mFuture.setPriority(this.mPriority);
        }
    }

    /**
     * @return int
     */
    @Override
    public int getPriority()
    {
        return this.mPriority;
    }

    @Override
    public long getDuration() {
        return this.mDuration;
    }
    
    @Override
    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }
}
