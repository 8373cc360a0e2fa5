package com.midanix.transport.util

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import javax.crypto.Cipher

/**
 * Thin wrapper over androidx.biometric. Only strong biometrics are allowed, since the token key
 * needs them to unlock a cipher.
 */
object BiometricHelper {

    /** True only when a strong biometric is enrolled and usable now. */
    fun canAuthenticate(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

    /**
     * Prompt bound to [cipher]. On success the same cipher, now unlocked by the prompt, is handed
     * to [onSuccess]; cancelling or any prompt error goes to [onError] with its code and text.
     */
    fun authenticateWithCrypto(
        activity: FragmentActivity,
        cipher: Cipher,
        title: String,
        subtitle: String,
        onSuccess: (Cipher) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        prompt(activity, { onSuccess(cipher) }, onError)
            .authenticate(promptInfo(title, subtitle), BiometricPrompt.CryptoObject(cipher))
    }

    /** Same prompt without a cipher, for logins whose token was not stored encrypted. */
    fun authenticate(
        activity: FragmentActivity,
        title: String,
        subtitle: String,
        onSuccess: () -> Unit,
        onError: (Int, String) -> Unit
    ) {
        prompt(activity, onSuccess, onError).authenticate(promptInfo(title, subtitle))
    }

    // A finger that isn't recognised (onAuthenticationFailed) keeps the prompt open; only success
    // or an error ends it.
    private fun prompt(activity: FragmentActivity, onSuccess: () -> Unit, onError: (Int, String) -> Unit) =
        BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess()
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) =
                onError(errorCode, errString.toString())
        })

    private fun promptInfo(title: String, subtitle: String) = BiometricPrompt.PromptInfo.Builder()
        .setTitle(title)
        .setSubtitle(subtitle)
        .setNegativeButtonText("Cancelar")
        .setAllowedAuthenticators(BIOMETRIC_STRONG)
        .build()
}
