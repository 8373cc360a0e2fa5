/*
 * Forwards each invocation unchanged to the supplied logout callback.
 */
package com.midanix.transport.ui.home

internal class LogoutAction(
    private val onLogoutClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onLogoutClick()
    }
}
