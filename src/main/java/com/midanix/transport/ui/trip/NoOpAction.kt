package com.midanix.transport.ui.trip

/**
 * Callback that does nothing, for slots needing a () -> Unit.
 */
private object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
