package com.midanix.transport.ui.login

import javax.crypto.Cipher

/**
 * Same as LoginWithBiometricCallback: the cipher goes to loginWithBiometric.
 */
internal class LoginWithBiometricAltCallback(private val viewModel: LoginViewModel) : (Cipher) -> Unit {
    override fun invoke(c: Cipher) = viewModel.loginWithBiometric(c)
}
