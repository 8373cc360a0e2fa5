/*
 * Singleton no-argument callback whose invoke does nothing.
 */
package com.midanix.transport.ui.home

internal object HomeTopAppBarNoOp : () -> Unit {
    override fun invoke() {}
}
