package com.midanix.transport.ui.login

import androidx.compose.runtime.MutableState

/**
 * Holds the MutableState so each call flips it and triggers recomposition.
 */
private class TogglePasswordVisibleAction(
    private val passwordVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        passwordVisible.value = !passwordVisible.value
    }
}
