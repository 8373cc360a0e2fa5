package com.midanix.transport.ui.login

/**
 * Same as NoOpBiometricErrorCallback: errors are silently ignored.
 */
internal object NoOpBiometricErrorAltCallback : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {}
}
