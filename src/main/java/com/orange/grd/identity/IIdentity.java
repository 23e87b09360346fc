package com.orange.grd.identity;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApi;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer;

/**
 * Contract of the identity module: authentication, startup requests, and fetch/notify pairs. Most
 * fetchX methods have a matching notifyXFinish carrying a success flag or the fetched object.
 */
public interface IIdentity {

	/**
	 * Teste la validité de l'authentification au niveau de la box et au niveau du support et
	 * est à l'origine de la déclaration du cookie.<br/>
	 * Etapes:<br/>
	 * <ol>
	 * <li>Creation du champ Plicit IP contenant l'auth de la LB et/ou l'auth du support (SOnLB)</li>
	 * <li>Déclaration du nouveau cookie à la box.</li>
	 * </ol>
	 * 
	 * <br/>Et le tout en différentes combinaisons d'étapes selon la couverture:<br/>
	 * <ul>
	 * <li>Couverture Fixe:<br/>
	 * <ul>
	 * <li>Etape 1: TEST de l'authentification directement auprès de la LB.</li>
	 * <li>Etape 2: DECLARATION du nouveau cookie à la LB.</li>
	 * </ul>
	 * 
	 * </li>
	 * <li>Couverture Mobile:<br/>
	 * <ul>
	 * <li>Etape 1: TEST de l'authentification auprès du PULO (portail unique mobile).</li>
	 * <li>Etape 2: OBTENTION du cookie.</li>
	 * <li>Etape 3: DECLARATION du cookie à la LB.</li>
	 * </ul>
	 * </li>
	 * <li>Sans Couverture (Wifi, Seconde Fibre, etc):<br/>
	 * <ul>
	 * <li>Etape 1: AUTHENTIFICATION rejoué avec le champ Plicit mémorisé ou avec l'identité Sonlb</li>
	 * <li>Etape 2: En fonction du message d'erreur décider de l'étape suivante</li>
	 * <ul>
	 * <li>KO_CREDENTIALS ou KO_CONTEXTMISSING => Echec définitif de l'authentification.</li>
	 * <li>KO_MULTIBAL => faire l'étape suivante en passant le lowLevelLoginParameter $lowLevelLoginParameter</li>
	 * <li>OK => Succès de l'authentification, et l'application utilisera les valeurs de pulo et lulo par défaut ($tokenId = null et $lowLevelLoginParameter = null)</li>
	 * </ul>
	 * <li>Etape 3: Alternative pour le cas où les arguments $tokenId et $lowLevelLoginParameter sont renseignés (et =! null)</li>
	 * <ul>
	 * <li>Etape 3.1: AUTHENTIFICATION rejoué avec champ Plicit mémorisé ou avec l'identité Sonlb ET les arguments $tokenId et $lowLevelLoginParameter </ul></li>
	 * </ul>
	 * </li>
	 * </ul>
	 * 
	 * @param login the login
	 * @param cookie the cookie
	 * @param checkLiveboxAuth true if the livebox authentication need to be check
	 */
	public abstract void checkAuthenticationAndGetCookie(String login, String cookie, boolean checkLiveboxAuth);

	/**
	 * Accesseur en lecture sur le champ "InitInfo"
	 * @return the mInitInfo
	 */
	public abstract InitInfo getInitInfo();

	/**
	 * Accesseur en écriture sur le champ "InitInfo"
	 * @param initInfo the mInitInfo to set
	 */
	public abstract void setInitInfo(final InitInfo initInfo);

	/**
	 * Accesseur en lecture sur le champ "remoteAccessProxyUrl"
	 * @return the remote access proxy URL
	 */
	public abstract String getRemoteAccessProxyUrl();

	/**
	 * @return the wassupServiceId
	 */
	public abstract String getWassupServiceId();

	/**
	 * Accesseur en lecture sur le champ "LiveboxInfo"
	 * @return the mLiveboxInfo
	 */
	public abstract LiveboxInfo getLiveboxInfo();

	/**
	 * Accesseur en écriture sur le champ "LiveboxInfo"
	 * @param livebox the mLiveboxInfo to set
	 */
	public abstract void setLiveboxInfo(final LiveboxInfo livebox);

	/**
	 * Accesseur en lecture sur le champ "CustomerInfo"
	 * @return the mCustomerInfo
	 */
	public abstract CustomerInfo getCustomerInfo();

	/**
	 * Accesseur en lecture sur le champ "contactMedia"
	 * @return the mContactMedia
	 */
	public abstract ContactMedia getContactMedia();

	/**
	 * Accesseur en écriture sur le champ "contactMedia"
	 * @param contactMedia the mContactMedia to set
	 */
	public abstract void setContactMedia(final ContactMedia contactMedia);

	/**
	 * Accesseur en écriture sur le champ "CustomerInfo"
	 * @param customerInfo the mCustomerInfo to set
	 */
	public abstract void setCustomerInfo(final String customerInfo);

	/**
	 * Accesseur en lecture sur le champ "ErableCenter"
	 * @return the mErableCenter
	 */
	public abstract IErableCenter getErableCenter();

	/**
	 * @return the preDiagFilter
	 */
	public abstract PreDiagFilter getPreDiagFilter();

	/**
	 * Accesseur en écriture sur le champ "PreDiagFilter"
	 * @param preDiagFilter the preDiagFilter to set
	 */
	public abstract void setPreDiagFilter(String preDiagFilter);

	/**
	 * @return the accountUserList
	 */
	public abstract AccountUserList getAccountUserList();

	/**
	 * @param accountUserList the accountUserList to set
	 */
	public abstract void setAccountUserList(String accountUserList);

	/**
	 * Accesseur en écriture sur le champ "contactMedia" à partir d'une réponse JSON
	 * @param callCenterInfo la réponse JSON
	 */
	public abstract void setContactMedia(final String callCenterInfo);

	/**
	 * Execute les requetes de démarrage.
	 *
	 * <ul>
	 * <li>getLowLevelToken()</li>
	 * <li>checkConnexion de la box</li>
	 * </ul>
	 */
	public abstract void authenticateImplicitCollective();

	/**
	 * Replay path of the no-coverage case in checkAuthenticationAndGetCookie: it replays the
	 * stored Plicit field or the Sonlb identity.
	 */
	public abstract void authenticateReplay();


	public abstract void disconnect();
	
	public abstract void resetData();

	/**
	 * The result carries the global OK/KO and a cause. Per the steps above, KO_CREDENTIALS and
	 * KO_CONTEXTMISSING are final failures, while KO_MULTIBAL leads to a further attempt.
	 */
	public abstract void notifyListenersForAuthenticationEnd(final AuthenticationResult authenticationResult);

	/**
	 * error and site accompany the outcome of checkAuthenticationAndGetCookie.
	 */
	public abstract void notifyCheckAuthenticationAndGetCookieFinish(final boolean succeeded, final LiveboxRequestErrorContainer error, final String site);


	/**
	 * Receives the InitInfo object itself rather than a success flag.
	 */
	public abstract void notifyInitInfoFinish(final InitInfo initInfo);

	public abstract void notifyLiveboxInfoFinish(final boolean succeeded);

	public abstract void notifyCustomerInfoFinish(final boolean succeeded);

	public abstract void notifyContactMediaFinish(final boolean succeeded);

	public abstract void notifyPlatformUrlsFinish(final boolean succeeded);

	public abstract void notifyPreDiagFilterFinish(final boolean succeeded);

	/**
	 * Completes fetchAccountUserList. The list itself is passed as raw JSON text to
	 * setAccountUserList, while getAccountUserList returns the parsed object.
	 */
	public abstract void notifyAccountUserListFinish(final boolean succeeded);

	/**
	 * Cancel startup request
	 */
	public abstract void cancelStartupRequests();

	/**
	 * Listeners registered here must be removed with unregisterListener using the same instance.
	 */
	public abstract void registerListener(final IIdentityListener listener);

	public abstract void unregisterListener(final IIdentityListener listener);

	public abstract LowLevelAuthenticationApi getLowLevelAuthenticationApi();

	/**
	 * Allows getting the device's identity
	 * @return The current device's identity
	 */
	public abstract IdentityInfo getValidIdentity();

	/**
	 * Gestion de l'identité détenue par le module Identity
	 * @param identity l'id xml
	 */
	public abstract void setIdentity(LowLevelAuthenticationIdentity identity);

	/**
	 * fetchVersionInfo has no matching notify method in this interface.
	 */
	public abstract void fetchVersionInfo();

	public abstract void fetchPreDiagFilter(final String boxMacAddress, final boolean wifi);

	public abstract void fetchAccountUserList(final boolean isMocoFree);

	/**
	 * Paired with notifyCustomerInfoFinish. setCustomerInfo takes the raw JSON text, while
	 * getCustomerInfo returns the parsed object.
	 */
	public abstract void fetchCustomerInfo(final boolean isMocoFree);

	/**
	 * Paired with notifyContactMediaFinish. setContactMedia is overloaded with ContactMedia and
	 * String, so a literal null argument does not compile without a cast.
	 */
	public abstract void fetchContactMedia(final String idCentre, final String idContact);

	public abstract void fetchLiveboxInfo(final ILivebox livebox);

	public abstract void fetchPlatformUrls();

	public abstract boolean isAuthenticated();

	/**
	 * @param idHook
	 */
	public abstract void start(final String idHook);

	public abstract void stop();

	/**
	 * init and start both take idHook. stop takes no argument.
	 */
	public abstract void init(final String idHook);

	public abstract IGrdConfiguration getAppConfiguration();

	/**
	 * Retrieve the Device Identifier used in Identity
	 *
	 * @return the value of the Device Identifier property
	 */
	public abstract String getDeviceIdentifier();

	/**
	 * Stores the Device Identifier into Identity
	 *
	 * @param identifier the device identifier value
	 */
	public abstract void setDeviceIdentifier(final String identifier);

	/**
	 * Sets both the values read by getUserAgent and getDeviceIdentifier, which also have
	 * individual setters.
	 */
	public abstract void initUserAgentAndDeviceIdentifier();

	public abstract String getUserAgent();

	public abstract void setUserAgent(final String userAgent);

}
