/*
 * Forwards the cipher it receives to the view model's completeBiometricEnable.
 */
package com.midanix.transport.ui.login

import javax.crypto.Cipher

internal class CompleteBiometricEnableCallback(private val viewModel: LoginViewModel) : (Cipher) -> Unit {
    override fun invoke(c: Cipher) = viewModel.completeBiometricEnable(c)
}
