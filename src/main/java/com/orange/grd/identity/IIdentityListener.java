package com.orange.grd.identity;

import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer;

/**
 * Interface which defines the identity callbacks.
 * 
 */

public interface IIdentityListener {

    /**
     * Called on fetching livebox info finished.<br>
     * 
     * @param fetchStatus
     *            True if set success, else false.
     */
    void onFetchLiveboxInfoFinish(boolean fetchStatus);

    /**
     * Called on fetching customer info finished.<br>
     * 
     * @param fetchStatus
     *            True if set success, else false.
     */
    void onFetchCustomerInfoFinish(boolean fetchStatus);

    /**
     * Called on fetching latest version of the app finished.
     * <p>
     * It returns an {@link InitInfo} object which tells:
     * <ul>
     * <li>the app is up to date</li>
     * <li>the app is not up to date and is still supported</li>
     * <li>the app is not up to date and is not supported anymore</li>
     * </ul>
     * </p>
     * <p>
     * In the two last cases, an URL is also returned in order to allow the user to download a newer version of the app.
     * </p>
     * 
     * @param initInfo
     *            the fetched version information
     */
    void onFetchInitVersionFinish(InitInfo initInfo);

    /**
     * Called on the end of authentication process
     * 
     * @param authenticationResult
     *            Result object which contains the result's code of authentication, and the error object if available
     */
    void onAuthenticateFinish(AuthenticationResult authenticationResult);

    /**
     * Called when fetch platform urls info to the server is requested and finished.
     * <p/>
     * It returns the result via its first parameter:
     * <ul>
     * <li>TRUE if fetching urls finished with success</li>
     * <li>FALSE otherwise</li>
     * </ul>
     * </p>
     * <p>
     * <p/>
     * Parameters:
     * <ol>
     * <li>Result of fetching platform urls ({@link Boolean#TRUE} if success, otherwise {@link Boolean#FALSE}).</li>
     * </ol>
     * </p>
     */
    void onFetchPlatformUrlsFinish(boolean success);

    /**
     * Called when fetch livebox is eligible for pre-diag information
     * <p/>
     * This callback is called after the fetch pre diag information request has finished and tells if it is possible
     * to run a pre-diagnosis for the livebox.
     * </p>
     * <p>
     * The return code is: {@link Boolean#TRUE} if success and the livebox is eligible, otherwise {@link Boolean#FALSE}
     * </p>
     * <p/>
     * Parameters:
     * <ol>
     * <li>Result of fetching pre-diag info (Boolean.TRUE if the livebox IS eligible to run the pre-diag process.,
     * Boolean.FALSE if the livebox is NOT eligible to run the pre-diag process.)</li>
     * </ol>
     * </p>
     */
    void onFetchPreDiagFilterFinish(boolean success);

    /**
     * Called when CheckAuthenticationAndGetCookie() method is finished.
     * 
     * @param success
     *            true if authentication is successful, otherwise false.
     * @param error
     *            error object which contains the details when the authentification response contains an error
     * @param userCustomerId
     *            the unique identifier of the user
     */
    void onCheckAuthenticationAndGetCookieFinish(boolean success, LiveboxRequestErrorContainer error,
            String userCustomerId);

    /**
     * Called when FetchAccountUserList() method is finished.
     * 
     * @param success
     *            true if user list retrieving is successful, otherwise false.
     */
    void onFetchAccountUserListFinish(boolean success);

    /**
     * Called when FetchContactMedia() method is finished.
     * 
     * @param success
     *            true if the media fetch is successful, otherwise false.
     */
    void onFetchContactMediaFinish(boolean success);
}
