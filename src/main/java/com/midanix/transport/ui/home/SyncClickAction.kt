/*
 * Forwards each invocation unchanged to the supplied sync callback.
 */
package com.midanix.transport.ui.home

internal class SyncClickAction(
    private val onSyncClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onSyncClick()
    }
}
