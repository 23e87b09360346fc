package com.orange.authentication.manager.highLevelApi.client.impl;

import android.content.Context;
import android.net.Uri;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform;
import com.orange.authentication.lowLevelApi.api.LowLevelFilterType;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationConfigurationImpl;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiEnforcementConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcess;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiFilterRule;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiSsoConfiguration;

/**
 * The screens' configuration: the low level one (platform, service id, extra fields, account
 * filter) plus the login, the sso and enforcement modes and the web pages of the platform.
 */
public class ClientConfiguration implements ClientAuthenticationApiConfiguration {
    private final LowLevelAuthenticationConfigurationImpl mLowLevelConfiguration = new LowLevelAuthenticationConfigurationImpl();
    private String mLogin;
    private ClientAuthenticationApiFilterRule mFilterRule;
    private ClientAuthenticationApiSsoConfiguration mSsoConfiguration = ClientAuthenticationApiSsoConfiguration.NO_RE_AUTHENTICATION;
    private ClientAuthenticationApiEnforcementConfiguration mEnforcementConfiguration = ClientAuthenticationApiEnforcementConfiguration.STANDARD_MODE_MC_FP_PWD;
    private ClientAuthenticationApiExtraProcess mExtraProcess;
    private final FingerPrintConfiguration mFpConfiguration = new FingerPrintConfiguration();

    public ClientConfiguration(Context context) {
    }

    /** Whether a sign-in on an account kept by the sso must use mobile connect or the password, not the fingerprint. */
    public static class FingerPrintConfiguration {
        public boolean isFingerPrintMandatoryForSso() {
            return false;
        }
    }

    /** The page where an account without a password gets one. */
    public static class NsruConfiguration {
        private final Uri mUrl;

        NsruConfiguration(Uri url) {
            mUrl = url;
        }

        public Uri getUrl() {
            return mUrl;
        }
    }

    public LowLevelAuthenticationConfiguration getLowLevelConfiguration() {
        return mLowLevelConfiguration;
    }

    @Override
    public void setLowLevelAuthenticationPlatform(LowLevelAuthenticationPlatform platform) {
        mLowLevelConfiguration.setLowLevelAuthenticationPlatform(platform);
    }

    @Override
    public void setServiceId(String serviceId) {
        mLowLevelConfiguration.setServiceId(serviceId);
    }

    @Override
    public void addExtraAuthenticationParameter(String parameter) {
        mLowLevelConfiguration.addExtraAuthenticationParameter(parameter);
    }

    public ClientAuthenticationApiFilterRule getFilterRule() {
        return mFilterRule;
    }

    @Override
    public void setFilterRule(ClientAuthenticationApiFilterRule rule) {
        mFilterRule = rule;
        mLowLevelConfiguration.setFilteredTypes(rule == ClientAuthenticationApiFilterRule.INTERNET_OR_MERGED
                ? new LowLevelFilterType[]{LowLevelFilterType.internet, LowLevelFilterType.merged} : null);
    }

    public ClientAuthenticationApiSsoConfiguration getSsoConfiguration() {
        return mSsoConfiguration;
    }

    @Override
    public void setSsoConfiguration(ClientAuthenticationApiSsoConfiguration ssoConfiguration) {
        mSsoConfiguration = ssoConfiguration;
    }

    public String getLogin() {
        return mLogin;
    }

    @Override
    public void setLogin(String login) {
        mLogin = login;
    }

    public ClientAuthenticationApiEnforcementConfiguration getEnforcementConfiguration() {
        return mEnforcementConfiguration;
    }

    public ClientAuthenticationApiExtraProcess getExtraProcess() {
        return mExtraProcess;
    }

    public void setExtraProcess(ClientAuthenticationApiExtraProcess extraProcess) {
        mExtraProcess = extraProcess;
    }

    public FingerPrintConfiguration getFpConfiguration() {
        return mFpConfiguration;
    }

    public String getCountryHeader() {
        return mLowLevelConfiguration.getCountryCode();
    }

    public String getAccountType() {
        return "Orange";
    }

    public String getLoginHint(Context context) {
        return context.getString(hasPhoneNumberLoginOnly() ? R.string.was_sdk_login_hint_phone : R.string.was_sdk_login_hint);
    }

    public boolean hasOrangeDesign() {
        return true;
    }

    public boolean hasPhoneNumberLoginOnly() {
        return false;
    }

    public boolean hasEnforcementWithCookie() {
        return false;
    }

    public boolean hasLoginWithLiveboxPrimaryAccount() {
        return false;
    }

    public boolean hasDefaultStaySignedOptIn() {
        return true;
    }

    public boolean isBackArrowVisible() {
        return true;
    }

    public String getAlternativeTitle() {
        return null;
    }

    public String getDeleteMessage() {
        return null;
    }

    public String getEnforcementMessage() {
        return null;
    }

    public String getShortSessionWarning() {
        return null;
    }

    public String getShortSessionWarningTitle() {
        return null;
    }

    private Uri page(String path) {
        return Uri.parse(LowLevelAuthenticationPlatform.Companion.getUrl(mLowLevelConfiguration.getLowLevelAuthenticationPlatform())).buildUpon()
                .appendEncodedPath(path).appendQueryParameter("serv", mLowLevelConfiguration.getServiceId()).build();
    }

    public String getForgottenUrl() {
        return page("password/forgotten").toString();
    }

    public Uri getCreatePasswordUrl() {
        return page("password/create");
    }

    public NsruConfiguration getNsruConfiguration() {
        return new NsruConfiguration(page("password/nsru"));
    }
}
