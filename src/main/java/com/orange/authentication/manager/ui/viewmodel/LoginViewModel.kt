/*
 * Holds login-screen state as LiveData: an enabled flag derived from the typed login, a loading
 * flag that mirrors remember-me, and the wrapped result of validation. Setting currentLogin posts
 * the enabled flag, validateLogin runs LoginValidator against the configuration and posts its
 * result, and clearResult resets the result to NOTHING. Configuration-backed values are read
 * afresh on each access.
 */
package com.orange.authentication.manager.ui.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration
import com.orange.authentication.manager.ui.helper.LoginValidator

internal class LoginViewModel(context: Context, internal val config: ClientConfiguration, owner: LifecycleOwner): ViewModel() {
    private val _loginResult: MutableLiveData<ResultWrapper> = MutableLiveData()
    /**
     * Starts true to match isRememberMe's default; after that, only the isRememberMe setter
     * updates it.
     */
    private val _loadingState = MutableLiveData(true)
    private val _enabledState: MutableLiveData<Boolean> = MutableLiveData()

    internal val loginResult: LiveData<ResultWrapper>
        get() = _loginResult
    internal val loadingState: LiveData<Boolean>
        get() = _loadingState
    internal val enabledState: LiveData<Boolean>
        get() = _enabledState
    internal var currentLogin = ""
        set(value) {
            field = value
            // Enabled means non-empty: "a" posts true and "" posts false.
            updateEnabledState()
        }
    internal val login: String?
        get() = config.getLogin()
    internal val shortSessionWarning: String
        get() = config.getShortSessionWarning()
    internal val shortSessionWarningTitle: String
        get() = config.getShortSessionWarningTitle()
    internal var isRememberMe: Boolean = true
        set(value) {
            field = value
            _loadingState.postValue(value)
        }

    private fun updateEnabledState() {
        _enabledState.postValue(currentLogin.isNotEmpty())
    }

    fun isSignInEnabled(): Boolean {
        // True only when remember-me is off and a non-empty short-session warning is configured.
        return !isRememberMe && shortSessionWarning.isNotEmpty()
    }

    fun clearResult() {
        _loginResult.value = ResultWrapper(LoginResult.NOTHING)
    }

    fun validateLogin() {
        val result = LoginValidator.validate(currentLogin, config)
        _loginResult.postValue(ResultWrapper(result))

    }

    internal inner class ResultWrapper(internal val result: LoginResult)
    /**
     * code is a string resource id for the error text, or -1 when no text is shown; NOT_MSISDN and
     * NOT_LOGIN share one message.
     */
    internal enum class LoginResult(internal val code: Int) {
        LOGIN_OK(-1),
        NOT_MSISDN(R.string.wass_login_error_invalid_login),
        NOT_LOGIN(R.string.wass_login_error_invalid_login),
        EMPTY(R.string.wass_login_error_empty_login),
        NOTHING(-1)
    }
}
