package com.orange.liveboxmanager.business.requests;

import android.os.Process;

import com.orange.liveboxmanager.business.liveboxes.ILiveboxRequestPerformer;
import com.orange.liveboxmanager.business.liveboxes.LiveboxBase;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestStatus;
import com.orange.tools.logger.Logger;

import java.util.concurrent.Callable;

/**
 * Permet de traiter l'ensemble du process de gestion d'une requête, exécuté en tant que callable.
 */
public abstract class AbstractLiveboxRequestWorkerBlock<LiveboxResult> implements Callable<LiveboxResult>
{
    private static final String LOG_TAG                     = AbstractLiveboxRequestWorkerBlock.class.getName();

    /**
     * La request associée.
     */
    private final LiveboxRequestInternal<LiveboxResult> mAssociatedRequest;

    /**
     * L'instance sur laquelle sera appliquée la request.
     */
    private final LiveboxBase                 mAssociatedLivebox;

    /**
     * L'exécuteur de requests de la livebox associée.
     */
    private final ILiveboxRequestPerformer    mLiveboxRequestPerformer;

    /**
     * @param request
     *              , the request to apply.
     * @param livebox
     *              , the Livebox on which to apply the request.
     */
    public AbstractLiveboxRequestWorkerBlock(
            LiveboxRequestInternal<LiveboxResult> request,
            LiveboxBase livebox)
    {
        super();
        this.mAssociatedRequest = request;
        this.mAssociatedLivebox = livebox;
        this.mLiveboxRequestPerformer = livebox.getRequestPerformer();
    }

    /**
     * Doit appliquer la request à envoyer à la livebox puis traiter la reponse
     * 
     * @return LiveboxResult, un résulat typé si besoin
     */
    public abstract LiveboxResult doWorkerBlockJob();

    /**
     * @see java.util.concurrent.Callable#call()
     */
    public final LiveboxResult call()
    {
        LiveboxResult result = null;

        // Lowers the priority of the pool thread running this call. Nothing here restores it, so
        // it stays in effect for later tasks on the same thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Needs the request's future to exist, so setWorkerBlock must have been called on the
        // request first.
        Logger.v(LOG_TAG, "Run request with priority " + this.mAssociatedRequest.getPriority() + " an order priority " + this.mAssociatedRequest.getFuture().getOrderPriority());

        // RUNNING is set before the job starts, so the listener sees it before any progress or
        // FINISHED raised from inside the job.
        this.mAssociatedRequest.updateStatus(LiveboxRequestStatus.RUNNING);

        result = doWorkerBlockJob();

        // FutureTask calls done() only after call() returns, so a FINISHED status here can only
        // have been set by the job itself.
        if (this.mAssociatedRequest.isFinished() && this.mAssociatedRequest.getError().getLiveboxRequestError() == LiveboxRequestError.AUTHENT_REJECTED)
        {
            this.mAssociatedLivebox.setAuthenticationStatus(false);
        }

        // The pending count is reduced by one for the request running here.
        Logger.d(LOG_TAG, "Performance check. Livebox request executed, " + ((this.mLiveboxRequestPerformer.getNotCompletedCount() - 1)) + " request(s) pending.");

        return result;
    }
}
