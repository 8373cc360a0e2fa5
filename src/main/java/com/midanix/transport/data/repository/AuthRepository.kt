/*
 * Manages the login session: it trades credentials or a stored refresh token with the auth API for
 * new tokens, stores them through TokenManager, and wipes the local database when the user
 * changes. Biometric login works in two steps. enableBiometric encrypts the current refresh token
 * with a cipher, and a biometric login later decrypts it and exchanges it. Failures come back as
 * Result values and are not thrown.
 */
package com.midanix.transport.data.repository

import android.util.Log
import com.midanix.transport.data.local.AppDatabase
import com.midanix.transport.data.remote.api.AuthApi
import com.midanix.transport.data.remote.dto.LoginRequest
import com.midanix.transport.data.remote.dto.RefreshRequest
import com.midanix.transport.util.TokenManager
import javax.crypto.Cipher
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

@Singleton
class AuthRepository @Inject constructor(
    private val authApi: AuthApi,
    private val tokenManager: TokenManager,
    private val db: AppDatabase
) {
    val isLoggedIn: Boolean get() = tokenManager.isLoggedIn()
    val isBiometricEnabled: Boolean get() = tokenManager.biometricEnabled
    fun getBiometricEncryptCipher(): Cipher? = tokenManager.getBiometricEncryptCipher()
    fun getBiometricDecryptCipher(): Cipher? = tokenManager.getBiometricDecryptCipher()
    fun hasBiometricToken(): Boolean = tokenManager.hasBiometricToken()

    suspend fun login(email: String, password: String, keepSignedIn: Boolean): Result<Unit> {
        return try {
            val response = authApi.login(LoginRequest(email, password))
            val data = response.data
            tokenManager.saveTokens(data.accessToken, data.refreshToken)
            tokenManager.keepSignedIn = keepSignedIn
            // Cached rows from a previous account are removed after a password login. This runs on
            // the IO dispatcher because Room's clearAllTables must not run on the main thread.
            withContext(Dispatchers.IO) { db.clearAllTables() }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Login com biometria: descriptografa o refreshToken salvo com o Cipher e o troca por novos tokens.
    suspend fun loginWithBiometric(decryptCipher: Cipher): Result<Unit> {
        return try {
            val storedRefreshToken = tokenManager.decryptBiometricToken(decryptCipher)
                ?: return Result.failure(Exception("Token biométrico não encontrado"))

            val response = authApi.refresh(RefreshRequest(storedRefreshToken))
            val data = response.data
            tokenManager.saveTokens(data.accessToken, data.refreshToken)
            // The new refresh token is not re-encrypted here, so a later biometric login needs
            // enableBiometric to be called again.
            tokenManager.clearBiometricToken() // invalida após refresh bem-sucedido
            Result.success(Unit)
        } catch (e: Exception) {
            // If decryption returns null, the method returns before this catch and the session is
            // kept. Any thrown failure, network errors included, clears the whole session.
            tokenManager.clear()
            Result.failure(e)
        }
    }

    // Variante sem Cipher: usa diretamente o refreshToken salvo.
    suspend fun loginWithBiometricLegacy(): Result<Unit> {
        return try {
            val refreshToken = tokenManager.refreshToken
                ?: return Result.failure(Exception("Refresh token não encontrado"))
            val response = authApi.refresh(RefreshRequest(refreshToken))
            val data = response.data
            tokenManager.saveTokens(data.accessToken, data.refreshToken)
            // Unlike the cipher variant, this one needs only the plain refresh token, yet it still
            // drops the encrypted copy.
            tokenManager.clearBiometricToken()
            Result.success(Unit)
        } catch (e: Exception) {
            tokenManager.clear()
            Result.failure(e)
        }
    }

    fun enableBiometric(encryptCipher: Cipher) {
        // With no refresh token stored, this silently does nothing and biometricEnabled stays as
        // it was.
        val refreshToken = tokenManager.refreshToken ?: return
        tokenManager.saveBiometricToken(encryptCipher, refreshToken)
        tokenManager.biometricEnabled = true
    }

    // Renova os tokens de autenticação usando o refreshToken salvo.
    // Em resposta 401/403 a sessão é limpa.
    suspend fun refreshToken(): Result<Unit> {
        return try {
            val rt = tokenManager.refreshToken
                ?: return Result.failure(Exception("No refresh token"))
            Log.d("AUTH_FLOW", "refreshToken → chamando API")
            val response = authApi.refresh(RefreshRequest(rt))
            val data = response.data
            tokenManager.saveTokens(data.accessToken, data.refreshToken)
            Log.d("AUTH_FLOW", "refreshToken → sucesso")
            Result.success(Unit)
        } catch (e: Exception) {
            val body = if (e is HttpException) {
                // The error body is read only for the log, and a failure while reading it becomes
                // null so the original exception is still returned.
                try { e.response()?.errorBody()?.string() } catch (_: Throwable) { null }
            } else null
            Log.e("AUTH_FLOW", "refreshToken → ERRO: ${e::class.simpleName}: ${e.message} | body=$body")
            // Only 401 and 403 end the session. A timeout or a 500 keeps the tokens, so the
            // refresh can be tried again later.
            if (e is HttpException && e.code() in listOf(401, 403)) {
                tokenManager.clear()
            }
            Result.failure(e)
        }
    }

    // True quando a sessão com "Manter conectado" ainda pode ser restaurada via refresh token
    // (token access pode ter expirado, mas refreshToken ainda existe).
    fun hasKeepSignedIn(): Boolean =
        tokenManager.keepSignedIn && tokenManager.refreshToken != null

    /**
     * Unlike hasKeepSignedIn, this ignores whether a refresh token still exists.
     */
    fun getSavedKeepSignedIn(): Boolean = tokenManager.keepSignedIn

    suspend fun logout() {
        // A failed server logout is ignored, so the tokens and the database are cleared even when
        // offline.
        try { authApi.logout() } catch (_: Exception) {}
        tokenManager.clear()
        withContext(Dispatchers.IO) { db.clearAllTables() }
    }
}
