package com.midanix.transport.ui.trip

/**
 * Invoking this has no effect. One shared instance serves every caller.
 */
internal object StudentCardAction2 : () -> Unit {
    override fun invoke() = Unit
}
