package com.midanix.transport.ui.home

/**
 * Does nothing when invoked; fits where a click handler is required.
 */
internal object HomeBottomNavBarClick3 : () -> Unit
{
    override fun invoke()
    {

    }
}
