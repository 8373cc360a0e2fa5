/*
 * Carries the transport tuning values read from the remote side and converts them into the locally
 * stored settings entity.
 */
package com.midanix.transport.data.remote.dto

import com.midanix.transport.data.local.entity.TransportSettingsEntity

data class TransportSettingsResponse(
    val proximityRadiusMeters: Int = 50,
    val stopSpeedThresholdKmh: Int = 5,
    val stopDurationSeconds: Int = 5,
    val autoConfirmSeconds: Int = 20,
    val gpsIntervalMovingMs: Int = 5000,
    val gpsIntervalNearMs: Int = 2000,
    val minAppVersion: String = "1.0"
) {
    /**
     * Always uses id 1, so every conversion targets the same single settings row; all other fields
     * are copied unchanged.
     */
    fun toEntity() = TransportSettingsEntity(
        id = 1,
        proximityRadiusMeters = proximityRadiusMeters,
        stopSpeedThresholdKmh = stopSpeedThresholdKmh,
        stopDurationSeconds = stopDurationSeconds,
        autoConfirmSeconds = autoConfirmSeconds,
        gpsIntervalMovingMs = gpsIntervalMovingMs,
        gpsIntervalNearMs = gpsIntervalNearMs,
        minAppVersion = minAppVersion
    )
}
