/*
 * Stateless singleton error callback that ignores every code and message.
 */
package com.midanix.transport.ui.login

internal object NoOpBiometricErrorCallback : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {}
}
