package com.midanix.transport.ui.home

/**
 * Does nothing when invoked; fits where a click handler is required.
 */
private object HomeBottomNavBarClick1 : () -> Unit
{
    override fun invoke()
    {

    }
}
