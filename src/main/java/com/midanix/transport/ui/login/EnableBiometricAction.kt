/*
 * Starts biometric enrolment. The context must be a FragmentActivity, or biometrics is skipped at
 * once. Otherwise it asks the view model for an encryption cipher and shows a crypto-bound prompt
 * through BiometricHelper, passing CompleteBiometricEnableCallback and
 * BiometricEnableErrorCallback as the prompt's callbacks. A null cipher also skips biometrics, so
 * every path ends in either the prompt or skipBiometric.
 */
package com.midanix.transport.ui.login

import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.midanix.transport.util.BiometricHelper

internal class EnableBiometricAction(
    private val context: Context,
    private val viewModel: LoginViewModel
) : () -> Unit {
    override fun invoke() {
        val activity = context as? FragmentActivity ?: run {
            viewModel.skipBiometric()
            return
        }
        val cipher = viewModel.getBiometricEncryptCipher()
        Log.d("AUTH_FLOW", "Ativar biometria → cipher=${if (cipher != null) "OK" else "NULL"}")
        if (cipher != null) {
            BiometricHelper.authenticateWithCrypto(
                activity,
                cipher,
                "Confirmar digital",
                "Sua digital será usada para acessar o app",
                CompleteBiometricEnableCallback(viewModel),
                BiometricEnableErrorCallback(viewModel)
            )
        } else {
            Log.w("AUTH_FLOW", "Ativar biometria → cipher null, pulando")
            viewModel.skipBiometric()
        }
    }
}
