/*
 * Singleton no-argument callback whose invoke does nothing.
 */
package com.midanix.transport.ui.home

internal object VanConectaDrawerNoOp : () -> Unit {
    override fun invoke() {}
}
