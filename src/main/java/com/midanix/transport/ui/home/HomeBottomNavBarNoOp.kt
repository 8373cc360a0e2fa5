/*
 * Shared callback object whose invoke does nothing, usable wherever a () -> Unit is required.
 */
package com.midanix.transport.ui.home

internal object HomeBottomNavBarNoOp : () -> Unit
{
    override fun invoke()
    {

    }
}
