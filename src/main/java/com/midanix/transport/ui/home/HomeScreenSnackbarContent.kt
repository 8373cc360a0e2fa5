/*
 * Exposes a SnackbarHost bound to the given state as a composable lambda, so snackbars shown
 * through that state appear here.
 */
package com.midanix.transport.ui.home

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

internal class HomeScreenSnackbarContent(
    private val snackbarHostState: SnackbarHostState
) : @Composable () -> Unit
{
    @Composable
    override fun invoke()
    {
        SnackbarHost(snackbarHostState)
    }
}
