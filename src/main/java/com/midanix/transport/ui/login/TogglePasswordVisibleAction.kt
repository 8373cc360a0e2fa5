/*
 * Flips the visibility flag, and any composable reading the same MutableState recomposes after
 * each flip.
 */
package com.midanix.transport.ui.login

import androidx.compose.runtime.MutableState

internal class TogglePasswordVisibleAction(
    private val passwordVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        passwordVisible.value = !passwordVisible.value
    }
}
