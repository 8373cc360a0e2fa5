package com.midanix.transport.ui.login

/**
 * Same as CancelBiometricPromptCallback: code and message ignored, prompt cancelled.
 */
internal class CancelBiometricPromptAltCallback(private val viewModel: LoginViewModel) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) = viewModel.cancelBiometricPrompt()
}
