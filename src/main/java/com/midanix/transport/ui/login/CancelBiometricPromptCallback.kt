/*
 * Drops the error code and message and just cancels the view model's biometric prompt.
 */
package com.midanix.transport.ui.login

internal class CancelBiometricPromptCallback(private val viewModel: LoginViewModel) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) = viewModel.cancelBiometricPrompt()
}
