package com.midanix.transport.ui.login

/**
 * Same as LoginWithBiometricLegacyAction; runs the legacy login without a cipher.
 */
internal class LoginWithBiometricLegacyAltAction(private val viewModel: LoginViewModel) : () -> Unit {
    override fun invoke() = viewModel.loginWithBiometricLegacy()
}
