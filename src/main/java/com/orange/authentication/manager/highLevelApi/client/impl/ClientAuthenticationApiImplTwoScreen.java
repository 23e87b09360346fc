/*
 * Gives an app one object for authenticating its user: a shared static configuration, static
 * listener slots and a context-bound caller uid that are passed to the login flow, the
 * stored-identity helpers and the authentication controller. The sign-in entry points build one
 * intent for the login activity and register the caller's listener under the uid before starting
 * it. When the configuration asks for the Livebox primary account and Wi-Fi is connected, an
 * implicit authentication runs first to copy the first pulo value into that intent. Static getters
 * expose the configuration and listeners to code that holds no instance.
 */
package com.orange.authentication.manager.highLevelApi.client.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.orange.authentication.lowLevelApi.api.LowLeveLMobileConnectPollingData;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;
import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectAvailableListener;
import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectErrorData;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApi;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiException;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiMobileConnectListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeaturesListener;
import com.orange.authentication.manager.ui.Analytics;
import com.orange.authentication.manager.ui.NetworkUtils;
import com.orange.authentication.manager.ui.WassupActivity;
import com.orange.authentication.manager.ui.login.AuthenticationController;
import com.orange.authentication.manager.ui.login.LoginFlow;
import com.orange.authentication.manager.ui.login.StorageUtils;

import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class ClientAuthenticationApiImplTwoScreen
		implements
			ClientAuthenticationApi
{
	/**
	 * Marks the pulo path that must end in a plain startActivity because there is neither an
	 * activity nor a fragment to return a result to.
	 */
	private static final int NO_REQUEST_CODE = -1;
	public static final String highlevelversion = "10.1.5-1";
	public static final String LOGIN_ENFORCED = "login_enforced";
	public static final String START_ACTIVITY_FOR_RESULT_MODE = "start_activity_for_result_mode";
	public static final String TABLET_MODE = "tablet_mode";
	private static final String TAG = "highLevelApi";
	/**
	 * These four statics are shared by every instance: a setter call on one instance changes what
	 * the static getters at the end of the class return for all of them.
	 */
	private static ClientAuthenticationApiAnalyticsListener ANALYTICS_LISTENER;
	private static ClientAuthenticationApiErrorListener ERROR_OR_USER_CANCEL_LISTENER;
	private static ClientAuthenticationApiTFFeaturesListener FEATURES_LISTENER;
	private static ClientConfiguration CONF;
	/**
	 * The context may be null; in that case the caller uid is -1.
	 */
	private Context _ctx;
	private int _callerUid;
	private static final String PULO_FIELD="pulo";
	private static final String PULO_DELIM=",";
	public static final String LOGIN_LB = "login_lb_pulo";
	private ClientAuthenticationApiListener _noOpListener;

	private static final String DATE_FORMAT = "yyyyMMddHHmmss";

	/**
	 * The constructor sets the analytics listener to null on every call, so a listener set through
	 * an earlier instance is dropped. The configuration is built only when none exists yet; later
	 * instances reuse it.
	 */
	public ClientAuthenticationApiImplTwoScreen(Context ctx)
	{
		_ctx = ctx;
		if(_ctx != null)
			_callerUid = _ctx.getApplicationInfo().uid;
		else
			_callerUid = -1;
		setAnalyticsListener(null);
		
		if(CONF == null)
			CONF = new ClientConfiguration(_ctx);
		
		// Listener registered by the activity-for-result entry points, which ignores both
		// callbacks; there the outcome reaches the caller only through the activity result.
		_noOpListener = new ClientAuthenticationApiListener()
		{
			@Override
			public void OnAuthenticationSuccess(String message)
			{
			}
			@Override
			public void OnAuthenticationError(String error)
			{
			}			
		};
		Analytics.getInstance().initialize();
	}
	
	@Override
	public void checkMobileConnectAvailability(final String countryCode,
			final String phoneNumber,
			final ClientAuthenticationApiMobileConnectListener lisntenerMobileConnect) throws ClientAuthenticationApiException
	{
		// Adapter that forwards only the availability answers to the caller's listener; the
		// authentication start and error callbacks are left empty.
		LowLevelMobileConnectAvailableListener lisntener = new LowLevelMobileConnectAvailableListener(){
			@Override
			public void onMobileConnectAuthentStart(String url,
					LowLeveLMobileConnectPollingData msData)
			{

			}
			@Override
			public void onMobileConnectAvailable(String url,
					String telephoneNumber)
			{
				lisntenerMobileConnect.onMobileConnectAvailable(url, telephoneNumber);
			}
			@Override
			public void onMobileConnectUnAvailable(String url, String loginHint, boolean bMobileConnectErrorOccurred)
			{
				// Passes the phone number given to this method, not one from the callback, and
				// drops the error-occurred flag.
				lisntenerMobileConnect.onMobileConnectUnAvailable(url, phoneNumber,  loginHint);
			}
			@Override
			public void onMobileConnectAuthentError(String url, LowLevelMobileConnectErrorData mConnectErrorMessage)
			{

			}
			
		};
		// The launcher gets both the adapter and the caller's own listener.
		LoginFlow.launcher.checkMobileConnectAvailable(CONF, _ctx, lisntener, lisntenerMobileConnect, phoneNumber, countryCode);
	}
	

	
	/**
	 * True only when a configuration exists, it asks for login with the Livebox primary account,
	 * and Wi-Fi is connected; any false condition means the login UI starts directly.
	 */
	private Boolean isPuloRequired()
	{
		return (CONF!=null
				&& CONF.hasLoginWithLiveboxPrimaryAccount()
				&& NetworkUtils.Companion.isWifiConnected(_ctx));
	}

	/**
	 * A smallest screen width of 600 dp or more counts as a tablet: 600 gives true, 599 gives
	 * false.
	 */
	public static boolean isTabletDevice(Context context)
	{
		return (context.getResources().getConfiguration().smallestScreenWidthDp >= 600);
	}
	
	
	/**
	 * Returns the shared configuration itself, not a fresh one, so changes made to it affect every
	 * instance.
	 */
	@Override
	public ClientAuthenticationApiConfiguration createAuthenticationConfiguration()
			throws ClientAuthenticationApiException
	{
		return CONF;
	}

	@Override
	public void forceUpdate(LowLevelAuthenticationIdentity _identity,ClientAuthenticationApiListener l) throws ClientAuthenticationApiException
	{
		LoginFlow.launcher.authenticateWithIdentity(CONF, _ctx, l, isTabletDevice(_ctx), _identity);
	}

	@Override
	public String getApiVersion()
	{
		return highlevelversion;
	}

	@Override
	public ClientAuthenticationApiConfiguration getAuthenticationConfiguration()
			throws ClientAuthenticationApiException
	{
		return CONF;
	}

	@Override
	public LowLevelAuthenticationIdentity getCurrentSessionIdentity() throws ClientAuthenticationApiException
	{
		return AuthenticationController.getIdentity();
	}
	
	public static LowLevelAuthenticationIdentity getCurrentIdentity()
	{
		return AuthenticationController.getIdentity();
	}

	@Override
	public String[] getEmailsOrTelsOfSsoIdentities() throws ClientAuthenticationApiException
	{
        new ClockWarmup();
		return StorageUtils.StorageHandler.getEmailsOrTelsOfSsoIdentities(CONF, _ctx);
	}

	@Override
	public String[] getEmailsOrTelsOfStoredIdentities()
			throws ClientAuthenticationApiException
	{
        new ClockWarmup();
		return StorageUtils.StorageHandler.getEmailsOrTelsOfStoredIdentities(CONF, _ctx);
	}

	@Override
	public HttpCookie getHttpCookieOfIdentity(LowLevelAuthenticationIdentity _identity) throws ClientAuthenticationApiException
	{
		// Stays null when the identity, its cookie name or its cookie value is null.
		HttpCookie res = null;
		if(_identity != null && _identity.getCookieName() != null && _identity.getCookieValue() != null)
		{
			res = new HttpCookie(_identity.getCookieName(), _identity.getCookieValue());
			if(_identity.getCookieDomain() != null)
				res.setDomain(_identity.getCookieDomain());
			if(_identity.getCookiePath() != null)
				res.setPath(_identity.getCookiePath());
			// The cookie is always marked secure; HttpOnly is set only where the platform offers
			// that setter (API level N and above).
			res.setSecure(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    res.setHttpOnly(true);

            try
            {
                if (_identity.getCookieExpiryDate() != null)
                {
                    // The expiry string is read as yyyyMMddHHmmss in GMT and turned into a max age
                    // in whole seconds from now: an expiry 3,600,000 ms ahead gives 3600.
                    SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
                    formatter.setTimeZone (TimeZone.getTimeZone ("GMT"));
                    Date d = formatter.parse(_identity.getCookieExpiryDate());

                    long delta = (d.getTime() - System.currentTimeMillis()) / 1000l;
                    // An expiry that is now or past, or at least Integer.MAX_VALUE seconds away,
                    // is refused rather than cast.
                    if(delta <= 0)
                        throw new ClientAuthenticationApiException("cookie max age <0, Android device set with wrong time ?");
                    if(delta >= Integer.MAX_VALUE)
                        throw new ClientAuthenticationApiException("cookie max age too big, greater than max int.");
                    res.setMaxAge((int)delta);
                }
            }
            catch (Exception e)
            {
                // This catch also wraps the two exceptions thrown above, so their text arrives
                // prefixed with the parsing message.
                throw new ClientAuthenticationApiException("cookie date parsing issue:" + e.getMessage());
            }
		}
		return res;
	}

	@Override
	public String getLastKnownError() throws ClientAuthenticationApiException
	{
		return AuthenticationController.getErrorMessage();
	 	}

	@Override
	public LowLevelAuthenticationIdentity getLastStoredIdentity()
			throws ClientAuthenticationApiException
	{
        new ClockWarmup();
		return StorageUtils.StorageHandler.getLastStoredIdentity(CONF, _ctx);
	}

	@Override
	public LowLevelAuthenticationIdentity getStoredIdentity(String _id)
	throws ClientAuthenticationApiException
	{
        new ClockWarmup();
		return StorageUtils.StorageHandler.getStoredIdentity(CONF, _ctx, _id);
	}

	@Override
	public String getUserPasswordOfLastSuccessFulAuthentication() throws ClientAuthenticationApiException
	{
		// The token is returned only when the calling app's package name begins with the prefix
		// checked here; every other app gets null.
		if (_ctx.getPackageName().startsWith("com.orange"))
			return AuthenticationController.getToken();
		else
			return null;
	}

	@Override
	public void removeAuthenticationApiListener(ClientAuthenticationApiListener l) throws ClientAuthenticationApiException
	{
		LoginFlow.launcher.detachListeners(CONF, _ctx, l,isTabletDevice(_ctx));
	}

	@Override
	public void removeStoredIdentity(String _id) throws ClientAuthenticationApiException
	{
		StorageUtils.StorageHandler.removeStoredIdentity(CONF, _ctx, _id);
	}

	@Override
	public void setAnalyticsListener(ClientAuthenticationApiAnalyticsListener l)
	{
		ANALYTICS_LISTENER = l;
	}

	@Override
	public void setAuthenticationConfiguration(ClientAuthenticationApiConfiguration configuration)
			throws ClientAuthenticationApiException
	{
		// The cast throws ClassCastException for any other configuration implementation, and the
		// new value replaces the configuration for all instances.
		CONF = (ClientConfiguration)configuration;
	}

	@Override
	public void setAuthenticationErrorListener(ClientAuthenticationApiErrorListener l)
	{
		ERROR_OR_USER_CANCEL_LISTENER = l;
	}

	@Override
	public void setNewCookieValueForIdentity(LowLevelAuthenticationIdentity _identity, String _cookie)
	{
		StorageUtils.StorageHandler.storeNewCookie(CONF, _ctx, _identity, _cookie);
	}
	
	@Override
	public void setTFFeaturesListener(ClientAuthenticationApiTFFeaturesListener l)
	{
		FEATURES_LISTENER = l;
	}

	/**
	 * Every UI entry point starts from this intent, which tells the login activity whether to use
	 * the tablet layout.
	 */
	private Intent getAuthenticationUIIntent()
	{
		Intent intent = new Intent(_ctx, WassupActivity.class);
		intent.putExtra(TABLET_MODE, isTabletDevice(_ctx));
		return intent;
	}
	
	@Override
	public void signInEnforcement(String _value, ClientAuthenticationApiListener l)  throws ClientAuthenticationApiException
	{
		Intent intent = getAuthenticationUIIntent();
		// The extra named CALLER_PID carries the app uid, the same key used to register the
		// listener.
		intent.putExtra("CALLER_PID", _callerUid);
		intent.putExtra(LOGIN_ENFORCED, _value);
		// FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an activity,
		// such as the application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CallerRegistry.register(_callerUid, l);
		
		_ctx.startActivity(intent);
	}

	@Override
	public void signInSilentlyUsingLastIdentity(ClientAuthenticationApiListener l)  throws ClientAuthenticationApiException
	{
        new ClockWarmup();
		LoginFlow.launcher.authenticateLastIdentity(CONF, _ctx, l,isTabletDevice(_ctx));
	}

	
	@Override
	public void signInSilentlyUsingStoredIdentity(String _id, ClientAuthenticationApiListener l)  throws ClientAuthenticationApiException
	{
        new ClockWarmup();
		LoginFlow.launcher.authenticateWithAccount(CONF, _ctx, l,isTabletDevice(_ctx), _id);
	}

	@Override
	public void signInWithUI(ClientAuthenticationApiListener l) throws ClientAuthenticationApiException
	{
		final Intent intent = getAuthenticationUIIntent();
		intent.putExtra("CALLER_PID", _callerUid);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The listener is registered before anything is launched, including the implicit
		// authentication of the pulo path.
		CallerRegistry.register(_callerUid, l);
		
		if (isPuloRequired()) {
			authenticateAndRetrievePulo(null, null, NO_REQUEST_CODE, intent);
		} else {
			_ctx.startActivity(intent);
		}
	}

	/**
	 * Runs an implicit authentication, then starts the prepared intent whether it succeeds or
	 * fails, so the login UI always appears. Success only adds the Livebox login extra when a pulo
	 * value exists.
	 */
	private void authenticateAndRetrievePulo(final Activity activity, final Fragment fragment, final int requestCode, final Intent intent)
	{
		ClientAuthenticationApiListener l = new ClientAuthenticationApiListener()
		{
			@Override
			public void OnAuthenticationSuccess(String message)
			{
				LowLevelAuthenticationIdentity sessionIdentity = getCurrentIdentity();
				if(sessionIdentity!=null){
					String pulos = sessionIdentity.getRawWassupValue(PULO_FIELD);
					if(pulos!=null && pulos.length()>0){
						// StringTokenizer skips empty tokens: a pulo value of "a,b" or ",a" yields
						// "a"; a value of "," yields nothing, and the extra is left unset.
						StringTokenizer st = new StringTokenizer(pulos,PULO_DELIM);
						if(st.hasMoreElements())intent.putExtra(LOGIN_LB, st.nextElement().toString());
					}
				}
				launchIntent();
			}
	
			@Override
			public void OnAuthenticationError(String error)
			{
				launchIntent();
			}
			
			// Prefers the activity, then the fragment, for a result-returning launch; with
			// neither, it falls back to a plain start from the context.
			private void launchIntent()
			{
				if (activity != null) {
					activity.startActivityForResult(intent, requestCode);
				} else if (fragment != null) {
					fragment.startActivityForResult(intent, requestCode);
				} else {
					_ctx.startActivity(intent);
				}
			}
		};
		
		// The false argument here is passed where the other launcher calls pass the tablet check.
		LoginFlow.launcher.authenticateImplicitly(CONF, _ctx, l, false);
	}

	@Override
	public void signOut() throws ClientAuthenticationApiException
	{
		LoginFlow.launcher.disconnectLastIdentity(CONF, _ctx);
	}
	
	private class ClockWarmup
	{
		public ClockWarmup()
		{
			// Reads the system clock; the value is not used.
			System.currentTimeMillis();
		}
	}

	/**
	 * This result mode sets no new-task flag. With a null activity nothing is started unless the
	 * pulo path runs, whose launcher then falls back to the context.
	 */
	@Override
	public void startActivityForResult(Activity activity, int requestCode) throws ClientAuthenticationApiException {

		final Intent intent = getAuthenticationUIIntent();
		intent.putExtra("CALLER_PID", _callerUid);
		intent.putExtra(START_ACTIVITY_FOR_RESULT_MODE, true);
		CallerRegistry.register(_callerUid, _noOpListener);

		if (isPuloRequired()) {
			authenticateAndRetrievePulo(activity, null, requestCode, intent);
		} else {
			if (activity != null) {
				activity.startActivityForResult(intent, requestCode);
			}
		}
	}

	/**
	 * Same as the activity variant, but a result-returning launch goes through the fragment.
	 */
	@Override
	public void startActivityForResult(Fragment fragment, int requestCode) throws ClientAuthenticationApiException {
		final Intent intent = getAuthenticationUIIntent();
		intent.putExtra("CALLER_PID", _callerUid);
		intent.putExtra(START_ACTIVITY_FOR_RESULT_MODE, true);
		CallerRegistry.register(_callerUid, _noOpListener);

		if (isPuloRequired()) {
			authenticateAndRetrievePulo(null, fragment, requestCode, intent);
		} else {
			if (fragment != null) {
				fragment.startActivityForResult(intent, requestCode);
			}
		}
	}

	public static ClientAuthenticationApiErrorListener getErrorListener()
	{
		return ERROR_OR_USER_CANCEL_LISTENER;
	}

	public static ClientAuthenticationApiAnalyticsListener getAnalyticsListener()
	{
		return ANALYTICS_LISTENER;
	}
	
	public static ClientAuthenticationApiTFFeaturesListener getTFFeaturesListener()
	{
		return FEATURES_LISTENER;
	}

	public static ClientConfiguration getConfiguration()
	{
		return CONF;
	}

}
