/*
 * Logs the biometric prompt's error code and message, then falls back to skipping biometrics.
 */
package com.midanix.transport.ui.login

import android.util.Log

internal class BiometricEnableErrorCallback(private val viewModel: LoginViewModel) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        Log.w("AUTH_FLOW", "BiometricPrompt erro → code=$code msg=$msg")
        viewModel.skipBiometric()
    }
}
