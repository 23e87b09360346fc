/*
 * Backs the saved-accounts screen: holds the account list and hands login actions to a
 * LoginController that receives this object as both of its listeners. Controller results arrive in
 * the override callbacks, which post AuthenticationEvent values on events, several of them
 * carrying LoginController.LAST_SELECTION as the login. Row edits are reported as positions on
 * removedPosition and updatedPosition rather than by re-emitting the list. The remember-login flag
 * stored by startAuthentication is reused later by connectLogin and signIn.
 */
package com.orange.authentication.manager.ui.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiFilterRule
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.api.MobileConnetAvailableApiListener
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration
import com.orange.authentication.manager.ui.LoginEntry
import com.orange.authentication.manager.ui.biometric.BiometricAuthHandler
import com.orange.authentication.manager.ui.fragment.MobileConnectFragment
import com.orange.authentication.manager.ui.login.LoginController

//Mobile Connect
internal class AuthenticationViewModel(private val context: Context, internal val config: ClientConfiguration, owner: LifecycleOwner): ViewModel(), MobileConnetAvailableApiListener,ClientAuthenticationApiListener {
    private val _listEmpty = MutableLiveData(false)
    private val _accounts = MutableLiveData<List<LoginEntry>>()
    private val _events = MutableLiveData<AuthenticationEvent>()

    /**
     * Receives this as both listener types, so its results come back through the override methods
     * of this class.
     */
    private val manager = LoginController(context, config, this, this)
    private val _updatedPosition = MutableLiveData<Int>()
    private val _removedPosition = MutableLiveData<Int>()

    /**
     * What the fields hold depends on type: for AUTHENT_SSO_KO, message is the last selected login
     * and extra is the error text; for AUTHENT_SSO_OK, message is the account name.
     */
    inner class AuthenticationEvent(val type : EventType, val message : String?, val extra: String?)
    enum class EventType { AUTHENT_SSO_KO ,AUTHENT_SSO_OK, MC_UNAVALAIBLE, MC_AVALAIBLE, MC_NO_ACCESS,NOTHING}
    internal val accounts: LiveData<List<LoginEntry>>
        get() = _accounts
    internal val events: LiveData<AuthenticationEvent>
        get() = _events
    internal val listEmpty: LiveData<Boolean>
        get() = _listEmpty
    internal val updatedPosition: LiveData<Int>
        get() = _updatedPosition
    internal val removedPosition: LiveData<Int>
        get() = _removedPosition

    internal val enforcementMessage: String
        get() = config.getEnforcementMessage()

    internal var password: String? = null
    internal var listener: ClientAuthenticationApiListener? = null
    internal var enteredLogin: String? = null
    internal var lastLogin: String = ""
    internal var phoneLogin: String = ""
    internal var isAutoLogin = false
    internal var filterRule: ClientAuthenticationApiFilterRule?= null
    internal var isStaySignedIn = false
    internal var isRememberLogin = false
        private set
    private fun isLoginAbsent(login: String): Boolean {
        // Also true when the list is not loaded, because filtering a null list yields null, which
        // isNullOrEmpty treats as empty.
        return accounts.value?.filter { it.login == login }.isNullOrEmpty()
    }
    override fun OnAuthenticationError(error_msg: String?) {
        _events.postValue(AuthenticationEvent(EventType.AUTHENT_SSO_KO ,LoginController.LAST_SELECTION,error_msg))
    }
    override fun OnAuthenticationSuccess(account_name: String?) {
        _events.postValue(AuthenticationEvent(EventType.AUTHENT_SSO_OK ,account_name,null))
    }
    /**
     * Placed after every property above, including _accounts, which loadAccounts writes, so the
     * field exists when it runs.
     */
    init {
        loadAccounts()
    }
    internal fun loadAccounts() {
        // Set with value rather than posted, so this must run on the main thread.
        _accounts.value = LoginController.getAccountItems(context)
    }

    internal fun removeAccount(login: String, position: Int) {
        manager.onAccountRemoved(login)
        accounts.value?.let {
            (it as MutableList<LoginEntry>).removeAt(position)
        }
        _removedPosition.postValue(position)
        // Evaluated after the removal, so deleting the only entry posts true.
        _listEmpty.postValue(isListEmpty())
    }

    internal fun startAuthentication(givenLogin: String, sso: Boolean, rememberLogin: Boolean) {
        isRememberLogin = rememberLogin
        if (sso) {
            manager.startLoginWithSso(givenLogin)
        } else {
            manager.startLogin(givenLogin, rememberLogin)
        }

    }

    internal fun isLoginValid(givenLogin: String): Boolean {
        return manager.canUseSso(givenLogin)
    }
    override fun authentError(visibilityData: MobileConnectFragment.VisibilityData) {
    }
    override fun available(displayName: String) {
        // Keeps the last selected login unless it is an email, in which case the display name is
        // used; for example, a selected phone number is passed on as it is.
        val login= if (!LowLevelUtils.isEmail(LoginController.LAST_SELECTION)) {
            LoginController.LAST_SELECTION
        } else {
            displayName
        }
        _events.postValue(AuthenticationEvent(EventType.MC_AVALAIBLE,login,null))

    }


    internal fun connectLogin(givenLogin: String) {
        manager.startLoginScreen(givenLogin, isRememberLogin)
    }
    internal fun updateAccount(login: String, position: Int) {
        // Skipped only while the list is unloaded; otherwise the entry is changed in place and
        // only its position is posted.
        _accounts.value?.get(position)?.let {
            manager.notifySsoDisconnected(login)
            it.isConnected = false
            it.isDeleteMode = false
            _updatedPosition.postValue(position)
        }
    }


    internal fun canAddAccount(): Boolean {
        // True only for a known phone login that is not yet in the list, and never when the
        // configuration restricts logins to phone numbers.
        return phoneLogin.isNotEmpty() && isLoginAbsent(phoneLogin) && !config.hasPhoneNumberLoginOnly()
    }

    internal fun signIn(givenLogin: String) {
        // Always uses password mode, with whatever remember and stay-signed-in flags are set at
        // the time of the call.
        manager.startLoginWithUsage(givenLogin, isRememberLogin, isStaySignedIn, BiometricAuthHandler.UsageMode.PWD)
    }

    internal fun hasDefaultStaySignedIn(): Boolean {
        return config.hasDefaultStaySignedOptIn()
    }
    internal fun isListEmpty(): Boolean {
        return accounts.value.isNullOrEmpty()
    }

    override fun onCleared() {
        super.onCleared()
        phoneLogin = ""
        lastLogin = ""
    }

    override fun started() {
    }

    internal fun resetEvent() {
        // Set synchronously, so NOTHING replaces the last event before this returns, unlike the
        // posted events.
        _events.value = AuthenticationEvent(EventType.NOTHING ,null,null)
    }

    override fun unavailable(block: Boolean) {
        // block chooses MC_NO_ACCESS over MC_UNAVALAIBLE; both carry the last selected login.
        _events.postValue(if (block) AuthenticationEvent(EventType.MC_NO_ACCESS,LoginController.LAST_SELECTION,null) else{
            AuthenticationEvent(EventType.MC_UNAVALAIBLE,LoginController.LAST_SELECTION,null)
        })
    }

}
