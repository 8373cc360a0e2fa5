/*
 * Zero-argument action that calls loginWithBiometricLegacy, which takes no cipher.
 */
package com.midanix.transport.ui.login

internal class LoginWithBiometricLegacyAction(private val viewModel: LoginViewModel) : () -> Unit {
    override fun invoke() = viewModel.loginWithBiometricLegacy()
}
