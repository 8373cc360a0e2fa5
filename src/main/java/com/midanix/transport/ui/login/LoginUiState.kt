/*
 * Immutable login screen state. Every field has a default, so LoginUiState() is the blank starting
 * form.
 */
package com.midanix.transport.ui.login

data class LoginUiState(
    val email: String = "",
    val password: String = "",
    val keepSignedIn: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val fixedError: String? = null,
    val showBiometricPrompt: Boolean = false,
    val showEnableBiometricDialog: Boolean = false,
    val navigateToHome: Boolean = false
)
