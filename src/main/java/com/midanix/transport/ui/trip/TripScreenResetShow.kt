/*
 * Opens the reset confirmation by setting the flag that the dismiss and confirm handlers clear.
 */
package com.midanix.transport.ui.trip

import androidx.compose.runtime.MutableState

internal class TripScreenResetShow(private val showResetConfirm: MutableState<Boolean>) :
    () -> Unit {

    override fun invoke() {
        showResetConfirm.value = true
    }
}
