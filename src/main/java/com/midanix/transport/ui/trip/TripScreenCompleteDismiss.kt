/*
 * Closes the trip-completion confirmation by clearing the flag that TripScreenCompleteShow sets.
 */
package com.midanix.transport.ui.trip

import androidx.compose.runtime.MutableState

internal class TripScreenCompleteDismiss(private val showCompleteConfirm: MutableState<Boolean>) :
    () -> Unit {

    override fun invoke() {
        showCompleteConfirm.value = false
    }
}
