/*
 * Opens the trip-completion confirmation by setting the flag that TripScreenCompleteDismiss
 * clears.
 */
package com.midanix.transport.ui.trip

import androidx.compose.runtime.MutableState

internal class TripScreenCompleteShow(private val showCompleteConfirm: MutableState<Boolean>) :
    () -> Unit {

    override fun invoke() {
        showCompleteConfirm.value = true
    }
}
