/*
 * Keeps the session's access and refresh tokens and a few login flags in encrypted shared
 * preferences, reads claims and permissions straight from the access token's payload, and supports
 * a biometric unlock of the refresh token. The biometric steps run in order:
 * getBiometricEncryptCipher creates or reuses an Android Keystore AES/CBC key that needs user
 * authentication, and saveBiometricToken stores the ciphertext and IV once that cipher is
 * authenticated. Later, getBiometricDecryptCipher rebuilds a cipher from the stored IV, and
 * decryptBiometricToken reads the token back. All persisted state lives in the one preferences
 * file opened by prefs, plus the single Keystore alias.
 */
package com.midanix.transport.util

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import com.google.gson.JsonObject
import dagger.hilt.android.qualifiers.ApplicationContext
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TokenManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val gson = Gson()

    /**
     * Opened on first use, so no Keystore work happens at construction; key names are encrypted
     * deterministically (SIV) so the same name always maps to the same stored entry, while values
     * use GCM.
     */
    private val prefs by lazy {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        EncryptedSharedPreferences.create(
            context,
            "nexa_secure_prefs",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * Each setter uses apply(), so the in-memory value changes at once and the disk write happens
     * later; putting null removes the entry.
     */
    var accessToken: String?
        get()  = prefs.getString(KEY_ACCESS_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_ACCESS_TOKEN, value).apply()

    var refreshToken: String?
        get()  = prefs.getString(KEY_REFRESH_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_REFRESH_TOKEN, value).apply()

    var keepSignedIn: Boolean
        get()  = prefs.getBoolean(KEY_KEEP_SIGNED_IN, false)
        set(value) = prefs.edit().putBoolean(KEY_KEEP_SIGNED_IN, value).apply()

    var biometricEnabled: Boolean
        get()  = prefs.getBoolean(KEY_BIOMETRIC_ENABLED, false)
        set(value) = prefs.edit().putBoolean(KEY_BIOMETRIC_ENABLED, value).apply()

    // ── Tokens JWT ────────────────────────────────────────────────────────────

    fun saveTokens(accessToken: String, refreshToken: String) =
        prefs.edit()
            .putString(KEY_ACCESS_TOKEN,  accessToken)
            .putString(KEY_REFRESH_TOKEN, refreshToken)
            .apply()

    /**
     * Both tokens must be present; having only one of them counts as logged out.
     */
    fun isLoggedIn(): Boolean = accessToken != null && refreshToken != null

    /**
     * Wipes every entry, including the biometric ciphertext, IV and flags, but leaves the Keystore
     * key in place.
     */
    fun clear() = prefs.edit().clear().apply()

    // ── Claims do JWT ─────────────────────────────────────────────────────────

    val userName: String?
        get() = getJwtClaim("http://schemas.xmlsoap.org/ws/2005/05/identity/claims/name")
            ?: getJwtClaim("name")
            ?: getJwtClaim("sub")

    val userRole: String?
        get() = getJwtClaim("role")

    /**
     * Backs userName, which tries the long-form name claim, then name, then sub, and uses the
     * first one that is non-null.
     */
    private fun getJwtClaim(claim: String): String? {
        val token = accessToken ?: return null
        return try {
            // For a token "aaa.bbb.ccc", index 1 is "bbb", the payload; a token with no dot has no
            // index 1 and yields null. The signature is never checked.
            val payload    = token.split(".").getOrNull(1) ?: return null
            val decoded    = Base64.decode(payload, Base64.URL_SAFE or Base64.NO_WRAP)
            val json       = String(decoded, Charsets.UTF_8)
            val jsonObject = gson.fromJson(json, JsonObject::class.java)
            // A missing claim gives null; a claim holding an array or object makes asString throw,
            // and the catch turns that into null too.
            jsonObject.get(claim)?.asString
        } catch (e: Exception) { null }
    }

    /**
     * Parses the payload again on each call, the same way getJwtClaim does, and grants nothing
     * when there is no token.
     */
    fun hasPermission(permission: String): Boolean {
        val token = accessToken ?: return false
        return try {
            val payload  = token.split(".").getOrNull(1) ?: return false
            val decoded  = Base64.decode(payload, Base64.URL_SAFE or Base64.NO_WRAP)
            val json     = String(decoded, Charsets.UTF_8)
            val obj      = gson.fromJson(json, JsonObject::class.java)
            // A missing key returns false. A permissions value that is not an array throws, and
            // the catch also returns false. Matching is exact and case-sensitive.
            val perms    = obj.getAsJsonArray("permissions") ?: return false
            perms.any { it.asString == permission }
        } catch (e: Exception) { false }
    }

    // ── Biometria: cipher para criptografar o token ───────────────────────────
    // Requer autenticação biométrica antes de ser usado.

    fun getBiometricEncryptCipher(): Cipher? {
        return try {
            // Creates the key on first use, so encryption works on a fresh install, while the
            // decrypt path expects the key to exist already.
            ensureBiometricKeyExists()
            val key = getBiometricKey() ?: run {
                android.util.Log.e("AUTH_FLOW", "getBiometricEncryptCipher → chave não encontrada no Keystore")
                return null
            }
            // Without an explicit IV, the Keystore picks a random IV for encryption;
            // saveBiometricToken reads it back from the cipher.
            Cipher.getInstance("$CIPHER_ALG/$CIPHER_MODE/$CIPHER_PAD").apply {
                init(Cipher.ENCRYPT_MODE, key)
            }.also {
                android.util.Log.d("AUTH_FLOW", "getBiometricEncryptCipher → cipher OK")
            }
        } catch (e: KeyPermanentlyInvalidatedException) {
            // A new fingerprint or a removed screen lock invalidates the key for good: it is deleted,
            // and the call makes a new one.
            KeyStore.getInstance("AndroidKeyStore").also { it.load(null) }.deleteEntry(BIOMETRIC_KEY_ALIAS)
            getBiometricEncryptCipher()
        } catch (e: Exception) {
            android.util.Log.e("AUTH_FLOW", "getBiometricEncryptCipher → ERRO: ${e::class.simpleName}: ${e.message}")
            null
        }
    }

    // ── Biometria: cipher para descriptografar o token ────────────────────────
    // Retorna null se a chave foi invalidada
    // (ex.: nova digital cadastrada) — nesse caso limpa o token salvo.

    fun getBiometricDecryptCipher(): Cipher? {
        return try {
            // No stored IV means nothing was ever saved, so there is nothing to decrypt.
            val ivBase64 = prefs.getString(KEY_BIOMETRIC_TOKEN_IV, null) ?: return null
            val iv = Base64.decode(ivBase64, Base64.NO_WRAP)
            val key = getBiometricKey() ?: return null
            // The IV must be the one saved with the ciphertext, or CBC decryption produces garbage
            // or a padding error.
            Cipher.getInstance("$CIPHER_ALG/$CIPHER_MODE/$CIPHER_PAD").apply {
                init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
            }
        } catch (e: KeyPermanentlyInvalidatedException) {
            // Chave invalidada pelo Android.
            clearBiometricToken()
            null
        } catch (e: Exception) {
            null
        }
    }

    // ── Biometria: salvar token criptografado ────────────────────────────────
    // Recebe o cipher já autenticado.

    fun saveBiometricToken(cipher: Cipher, refreshToken: String) {
        // The cipher must already be authenticated, because the key needs user authentication for
        // each use.
        val encrypted = cipher.doFinal(refreshToken.toByteArray(Charsets.UTF_8))
        val iv = cipher.iv
        // IV and ciphertext are written in one edit so they always belong to the same encryption.
        prefs.edit()
            .putString(KEY_BIOMETRIC_TOKEN_IV, Base64.encodeToString(iv, Base64.NO_WRAP))
            .putString(KEY_BIOMETRIC_TOKEN_ENCRYPTED, Base64.encodeToString(encrypted, Base64.NO_WRAP))
            .apply()
    }

    // ── Biometria: descriptografar token ─────────────────────────────────────
    // Recebe o cipher já autenticado.

    fun decryptBiometricToken(cipher: Cipher): String? {
        return try {
            val encryptedBase64 = prefs.getString(KEY_BIOMETRIC_TOKEN_ENCRYPTED, null) ?: return null
            val encrypted = Base64.decode(encryptedBase64, Base64.NO_WRAP)
            // A wrong IV, a changed key or an unauthenticated cipher makes doFinal throw, which
            // returns null.
            val decrypted = cipher.doFinal(encrypted)
            String(decrypted, Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Checks only that ciphertext exists, not that the key is still valid;
     * getBiometricDecryptCipher finds that out.
     */
    fun hasBiometricToken(): Boolean =
        prefs.getString(KEY_BIOMETRIC_TOKEN_ENCRYPTED, null) != null

    /**
     * Also turns off biometricEnabled, so the flag never points at a token that no longer exists.
     */
    fun clearBiometricToken() {
        prefs.edit()
            .remove(KEY_BIOMETRIC_TOKEN_IV)
            .remove(KEY_BIOMETRIC_TOKEN_ENCRYPTED)
            .remove(KEY_BIOMETRIC_ENABLED)
            .apply()
    }

    // ── KeyStore helpers ──────────────────────────────────────────────────────

    private fun getBiometricKey(): SecretKey? {
        val ks = KeyStore.getInstance("AndroidKeyStore").also { it.load(null) }
        return ks.getKey(BIOMETRIC_KEY_ALIAS, null) as? SecretKey
    }

    private fun ensureBiometricKeyExists() {
        val ks = KeyStore.getInstance("AndroidKeyStore").also { it.load(null) }
        // Keeps the existing key, so the stored ciphertext stays readable across calls.
        if (ks.containsAlias(BIOMETRIC_KEY_ALIAS)) return

        val spec = KeyGenParameterSpec.Builder(
            BIOMETRIC_KEY_ALIAS,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        ).apply {
            setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            setUserAuthenticationRequired(true)
            // A value of -1 means every use of the key needs a fresh user authentication instead
            // of a time window.
            setUserAuthenticationValidityDurationSeconds(-1)
        }.build()

        KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            .apply { init(spec) }
            .generateKey()
    }

    companion object {
        private const val KEY_ACCESS_TOKEN               = "access_token"
        private const val KEY_REFRESH_TOKEN              = "refresh_token"
        private const val KEY_KEEP_SIGNED_IN             = "keep_signed_in"
        private const val KEY_BIOMETRIC_ENABLED          = "biometric_enabled"
        private const val KEY_BIOMETRIC_TOKEN_IV         = "biometric_token_iv"
        private const val KEY_BIOMETRIC_TOKEN_ENCRYPTED  = "biometric_token_enc"
        private const val BIOMETRIC_KEY_ALIAS            = "nexa_biometric_key"
        /**
         * Must match the block mode and padding set on the key in ensureBiometricKeyExists, or
         * cipher init fails.
         */
        private const val CIPHER_ALG  = KeyProperties.KEY_ALGORITHM_AES
        private const val CIPHER_MODE = KeyProperties.BLOCK_MODE_CBC
        private const val CIPHER_PAD  = KeyProperties.ENCRYPTION_PADDING_PKCS7
    }
}
