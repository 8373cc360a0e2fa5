/*
 * Cleanup returned from a DisposableEffect: when the effect leaves composition, it detaches the
 * lifecycle observer so that it stops getting events.
 */
package com.midanix.transport.ui.trip

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class TripScreenDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {

    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
