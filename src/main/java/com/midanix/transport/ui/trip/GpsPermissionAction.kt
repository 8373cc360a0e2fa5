/*
 * Acts as a click handler that either opens this app's system settings page or asks for fine
 * location permission. The choice comes from a Compose state flag owned by the caller.
 */
package com.midanix.transport.ui.trip

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class GpsPermissionAction(
    private val context: Context,
    private val locationPermLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val gpsNeedsSettings: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (gpsNeedsSettings.value) {
            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                // The package URI makes Settings open on this app's own details page.
                data = Uri.fromParts("package", context.packageName, null)
            }
            context.startActivity(intent)
        } else {
            locationPermLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
}
