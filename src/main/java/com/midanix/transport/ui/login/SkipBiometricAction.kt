/*
 * Zero-argument action that just calls the view model's skipBiometric.
 */
package com.midanix.transport.ui.login

internal class SkipBiometricAction(private val viewModel: LoginViewModel) : () -> Unit {
    override fun invoke() = viewModel.skipBiometric()
}
