/*
 * Forwards each invocation unchanged to the supplied menu callback.
 */
package com.midanix.transport.ui.home

internal class MenuClickAction(
    private val onMenuClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onMenuClick()
    }
}
