/*
 * Shared do-nothing callback for any slot that needs a () -> Unit.
 */
package com.midanix.transport.ui.trip

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
