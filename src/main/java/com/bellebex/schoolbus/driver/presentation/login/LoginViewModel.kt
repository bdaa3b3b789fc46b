package com.bellebex.schoolbus.driver.presentation.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bellebex.schoolbus.driver.session.UserSessionManager
import com.bellebex.shared.core.data.model.LoginUserInfo
import com.bellebex.shared.core.data.model.WechatLoginPayload
import com.bellebex.shared.core.data.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 登录：账号密码、手机验证码、微信。每条成功路径都以 sessionManager.setUserInfo(info) 和 isSuccess 结束。
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val sessionManager: UserSessionManager,
) : ViewModel() {

    companion object {
        private const val SMS_COUNTDOWN_SECONDS = 60
    }

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    private var isSendingSms = false
    private var countdownJob: Job? = null

    fun login(account: String, password: String) {
        if (account.isBlank() || password.isBlank()) {
            reportError("请输入账号和密码")
            return
        }
        launchLogin { authRepository.login(account.trim(), password).andThen { fetchProfileAfterToken() } }
    }

    fun sendSmsCode(phone: String) {
        if (phone.isBlank()) {
            reportError("请输入手机号")
            return
        }
        // No second send while a request is in flight or the countdown is running.
        if (isSendingSms || _uiState.value.smsCountdown > 0) return
        isSendingSms = true
        viewModelScope.launch {
            _uiState.update { it.copy(error = null) }
            authRepository.sendSmsCode(phone.trim()).fold(
                onSuccess = { startCountdown() },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "发送失败") } },
            )
            isSendingSms = false
        }
    }

    private fun startCountdown() {
        countdownJob?.cancel()
        _uiState.update { it.copy(smsCountdown = SMS_COUNTDOWN_SECONDS) }
        countdownJob = viewModelScope.launch {
            while (_uiState.value.smsCountdown > 0) {
                delay(1000)
                _uiState.update { it.copy(smsCountdown = (it.smsCountdown - 1).coerceAtLeast(0)) }
            }
        }
    }

    fun loginPhone(phone: String, code: String) {
        if (phone.isBlank() || code.isBlank()) {
            reportError("请输入手机号和验证码")
            return
        }
        launchLogin { authRepository.loginPhone(phone.trim(), code.trim()).andThen { fetchProfileAfterToken() } }
    }

    fun onWechatPayload(payload: WechatLoginPayload) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            finishLogin(authRepository.applyWechatLogin(payload))
        }
    }

    fun bindWechat(unionid: String, openid: String, phone: String) {
        launchLogin { authRepository.bindWechat(unionid, openid, phone).andThen { authRepository.applyWechatLogin(it) } }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun reportError(message: String) {
        _uiState.update { it.copy(isLoading = false, error = message) }
    }

    /** After the token call: the user info, then the business token merged into it. */
    private suspend fun fetchProfileAfterToken(): Result<LoginUserInfo> =
        authRepository.fetchUserInfo().andThen { info -> authRepository.fetchAccountMobileToken(info) }

    /** Runs one login path unless another is under way, showing loading until finishLogin. */
    private fun launchLogin(steps: suspend () -> Result<LoginUserInfo>) {
        if (_uiState.value.isLoading) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            finishLogin(steps())
        }
    }

    /** The next step's result after a success; a failure passes through unchanged. */
    private inline fun <T> Result<T>.andThen(next: (T) -> Result<LoginUserInfo>): Result<LoginUserInfo> =
        fold(onSuccess = next, onFailure = { Result.failure(it) })

    private fun finishLogin(result: Result<LoginUserInfo>) {
        result.fold(
            onSuccess = { info ->
                sessionManager.setUserInfo(info)
                _uiState.update { it.copy(isLoading = false, error = null, isSuccess = true) }
            },
            onFailure = { e ->
                _uiState.update { it.copy(isLoading = false, error = e.message ?: "登录失败") }
            },
        )
    }
}
