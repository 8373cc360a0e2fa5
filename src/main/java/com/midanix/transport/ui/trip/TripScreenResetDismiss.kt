/*
 * Cancels the reset dialog by clearing the flag shared with TripScreenResetShow and
 * TripScreenResetConfirm.
 */
package com.midanix.transport.ui.trip

import androidx.compose.runtime.MutableState

internal class TripScreenResetDismiss(private val showResetConfirm: MutableState<Boolean>) :
    () -> Unit {

    override fun invoke() {
        showResetConfirm.value = false
    }
}
