/*
 * Forwards the cipher it receives to the view model's loginWithBiometric.
 */
package com.midanix.transport.ui.login

import javax.crypto.Cipher

internal class LoginWithBiometricCallback(private val viewModel: LoginViewModel) : (Cipher) -> Unit {
    override fun invoke(c: Cipher) = viewModel.loginWithBiometric(c)
}
