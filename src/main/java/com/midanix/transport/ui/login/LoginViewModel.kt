/*
 * Drives the login screen: one LoginUiState is held in a StateFlow that the screen collects, and
 * each user action is routed to AuthRepository. On creation it picks one of three paths from
 * repository flags: a biometric prompt, a silent refresh-token login, or the plain form. Password,
 * biometric and refresh logins all clear isLoading when they finish. On success they set either
 * the offer-biometrics dialog or the navigateToHome flag, which the screen resets through
 * onNavigated. Failed HTTP calls are parsed from the error body to choose between a persistent and
 * a dismissible message.
 */
package com.midanix.transport.ui.login

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.midanix.transport.data.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.ConnectException
import java.net.UnknownHostException
import javax.crypto.Cipher
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository
) : ViewModel() {

    /**
     * All writes go through update with copy, so writes from different coroutines each apply to
     * the latest state instead of overwriting each other.
     */
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    init {
        // These flags are read once, when the ViewModel is created; later changes in the
        // repository don't re-run this choice.
        val biometricEnabled = authRepository.isBiometricEnabled
        val loggedIn = authRepository.isLoggedIn
        val hasKeepSignedIn = authRepository.hasKeepSignedIn()

        Log.d("AUTH_FLOW", "init — biometric=$biometricEnabled loggedIn=$loggedIn keepSigned=$hasKeepSignedIn")

        // Pre-check "manter conectado" based on saved preference
        _uiState.update { it.copy(keepSignedIn = authRepository.getSavedKeepSignedIn()) }

        when {
            // Biometrics take priority when both preferences are set. Both branches also require
            // loggedIn, so a saved preference alone never starts an automatic login.
            biometricEnabled && loggedIn -> {
                Log.d("AUTH_FLOW", "→ mostrando prompt biométrico")
                _uiState.update { it.copy(showBiometricPrompt = true) }
            }
            hasKeepSignedIn && loggedIn -> {
                Log.d("AUTH_FLOW", "→ tentando auto-login com refresh token")
                autoLoginWithRefreshToken()
            }
            else -> {
                Log.d("AUTH_FLOW", "→ tela de login normal")
            }
        }
    }

    private fun autoLoginWithRefreshToken() {
        // The spinner is set before the coroutine starts, so the screen already shows it in the
        // first state it collects.
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            authRepository.refreshToken()
                .onSuccess {
                    Log.d("AUTH_FLOW", "auto-login OK → navegando para Home")
                    _uiState.update { it.copy(isLoading = false, navigateToHome = true) }
                }
                .onFailure { e ->
                    Log.w("AUTH_FLOW", "auto-login FALHOU: ${e.message}")
                    // A failed refresh only clears the spinner and shows no message, which leaves
                    // the user on the normal form.
                    _uiState.update { it.copy(isLoading = false) }
                }
        }
    }

    /**
     * Editing email or password clears both error kinds; toggling keep-signed-in leaves errors as
     * they are.
     */
    fun onEmailChange(value: String) = _uiState.update { it.copy(email = value, errorMessage = null, fixedError = null) }
    fun onPasswordChange(value: String) = _uiState.update { it.copy(password = value, errorMessage = null, fixedError = null) }
    fun onKeepSignedInChange(value: Boolean) = _uiState.update { it.copy(keepSignedIn = value) }

    fun login() {
        // The snapshot taken here is what gets sent, so edits made while the request runs don't
        // change the credentials. isBlank also rejects whitespace-only input, such as "  ".
        val state = _uiState.value
        if (state.email.isBlank() || state.password.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Preencha email e senha") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            authRepository.login(state.email, state.password, state.keepSignedIn)
                .onSuccess {
                    _uiState.update { it.copy(isLoading = false) }
                    // If biometrics aren't enabled yet, the screen is asked to offer them instead
                    // of navigating. Navigation then comes from completeBiometricEnable or
                    // skipBiometric.
                    if (!authRepository.isBiometricEnabled) {
                        _uiState.update { it.copy(showEnableBiometricDialog = true) }
                    } else {
                        _uiState.update { it.copy(navigateToHome = true) }
                    }
                }
                .onFailure { error ->
                    val apiError = parseApiError(error)
                    // A null apiError falls to the else branch. This happens for a non-HTTP
                    // failure or an unparseable body.
                    when (apiError?.code) {
                        "INVALID_CREDENTIALS" -> _uiState.update {
                            it.copy(isLoading = false, errorMessage = "E-mail ou senha inválidos")
                        }
                        "INVALID_ASSOCIATION" -> _uiState.update {
                            // The server's own text goes into fixedError, not errorMessage, so
                            // dismissError leaves it; only editing email or password clears it.
                            it.copy(isLoading = false, fixedError = apiError.message)
                        }
                        else -> {
                            // Lack of connectivity is detected from the exception type, as Home
                            // does: an unresolvable host or a server that can't be reached.
                            val msg = if (error is UnknownHostException || error is ConnectException)
                                "Sem conexão com o servidor" else "Erro ao entrar. Tente novamente."
                            _uiState.update { it.copy(isLoading = false, errorMessage = msg) }
                        }
                    }
                }
        }
    }

    /**
     * Both ciphers may be null, and the screen has to handle that case before starting a prompt.
     */
    fun getBiometricDecryptCipher(): Cipher? = authRepository.getBiometricDecryptCipher()
    fun getBiometricEncryptCipher(): Cipher? = authRepository.getBiometricEncryptCipher()

    /**
     * The given cipher is passed to the repository unchanged. On failure the spinner is cleared
     * and the prompt stays hidden, with no error shown, so the form remains usable.
     */
    fun loginWithBiometric(decryptCipher: Cipher) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, showBiometricPrompt = false) }
            authRepository.loginWithBiometric(decryptCipher)
                .onSuccess {
                    _uiState.update { it.copy(isLoading = false, navigateToHome = true) }
                }
                .onFailure {
                    _uiState.update { it.copy(isLoading = false, showBiometricPrompt = false) }
                }
        }
    }

    /**
     * Follows the same state changes as loginWithBiometric, but without a cipher.
     */
    fun loginWithBiometricLegacy() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, showBiometricPrompt = false) }
            authRepository.loginWithBiometricLegacy()
                .onSuccess {
                    _uiState.update { it.copy(isLoading = false, navigateToHome = true) }
                }
                .onFailure {
                    _uiState.update { it.copy(isLoading = false, showBiometricPrompt = false) }
                }
        }
    }

    /**
     * enableBiometric runs directly on the caller's thread, not in viewModelScope. Navigation is
     * set whatever the result, and the second log only reports the flag afterwards.
     */
    fun completeBiometricEnable(encryptCipher: Cipher) {
        Log.d("AUTH_FLOW", "completeBiometricEnable → salvando token biométrico")
        authRepository.enableBiometric(encryptCipher)
        Log.d("AUTH_FLOW", "completeBiometricEnable → biometricEnabled=${authRepository.isBiometricEnabled}")
        _uiState.update { it.copy(showEnableBiometricDialog = false, navigateToHome = true) }
    }

    /**
     * Declining biometrics still completes the login and navigates home.
     */
    fun skipBiometric() {
        Log.d("AUTH_FLOW", "skipBiometric → pulando biometria")
        _uiState.update { it.copy(showEnableBiometricDialog = false, navigateToHome = true) }
    }

    /**
     * Returns null for anything other than an HttpException. It also returns null when the body is
     * absent, when Gson fails (its exceptions are caught), or when the parsed wrapper carries no
     * error.
     */
    private fun parseApiError(error: Throwable): ApiErrorBody? {
        if (error !is HttpException) return null
        return try {
            // string() consumes the response body, so it can be read only once.
            val errorBody = error.response()?.errorBody()?.string()
            Gson().fromJson(errorBody, ApiErrorWrapper::class.java)?.error
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Only hides the prompt. Unlike cancelBiometricDueToUnavailability, it never falls back to a
     * refresh-token login.
     */
    fun cancelBiometricPrompt() = _uiState.update { it.copy(showBiometricPrompt = false) }

    /** Hides the biometric prompt and falls back to refresh-token login when keep-signed-in is set */
    fun cancelBiometricDueToUnavailability() {
        _uiState.update { it.copy(showBiometricPrompt = false) }
        // Uses the same conditions as the second branch in init, but reads them from the
        // repository at call time.
        if (authRepository.hasKeepSignedIn() && authRepository.isLoggedIn) {
            Log.d("AUTH_FLOW", "biometria indisponível + keepSigned → fallback para refresh token")
            autoLoginWithRefreshToken()
        }
    }

    /**
     * navigateToHome is a one-shot flag; resetting it after navigation keeps a later collection from
     * navigating again.
     */
    fun onNavigated() = _uiState.update { it.copy(navigateToHome = false) }
    fun dismissError() = _uiState.update { it.copy(errorMessage = null) }
}
