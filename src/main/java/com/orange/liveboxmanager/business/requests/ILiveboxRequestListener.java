package com.orange.liveboxmanager.business.requests;

/**
 * Permet de recevoir les informations sur l'évolution du déroulement d'une requête ({@link ILiveboxRequest}) envoyé à
 * une livebox.<br>
 * 
 * @param <T>
 *            , the type of the result
 * @see ILiveboxRequest#setListener(ILiveboxRequestListener)
 * 
 */
public interface ILiveboxRequestListener<T>
{
    /**
     * Appelé quand un changement d'état est produit dans le déroulement transitoire de la requête.
     * 
     * @param request
     *            , the called request.
     * @param status
     *            , the new status of the request. From {@link ILiveboxRequest.LiveboxRequestStatus}.
     */
    void onLiveboxRequestStatusChange(ILiveboxRequest<T> request, ILiveboxRequest.LiveboxRequestStatus status);

    /**
     * Appelé lorsque une modification de la progression de la requête a eu lieu.
     * 
     * @param request
     *            , the called request.
     * @param progress
     *            , the progress of the request in pourcent.
     */
    void onLiveboxRequestProgressUpdate(ILiveboxRequest<T> request, int progress);
}
