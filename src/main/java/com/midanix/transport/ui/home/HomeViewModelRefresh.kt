/*
 * Wraps the view model's refresh call as a plain () -> Unit callback.
 */
package com.midanix.transport.ui.home

internal class HomeViewModelRefresh(
    private val viewModel: HomeViewModel
) : () -> Unit
{
    override fun invoke()
    {
        viewModel.refresh()
    }
}
