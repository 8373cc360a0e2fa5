/*
 * Room table of transport settings whose primary key defaults to 1, so instances built without an
 * id share that key.
 */
package com.midanix.transport.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Units are in the field names: metres, km/h, seconds and milliseconds.
 */
@Entity(tableName = "transport_settings")
data class TransportSettingsEntity(
    @PrimaryKey val id: Int = 1,
    val proximityRadiusMeters: Int = 50,
    val stopSpeedThresholdKmh: Int = 5,
    val stopDurationSeconds: Int = 5,
    val autoConfirmSeconds: Int = 20,
    val gpsIntervalMovingMs: Int = 5000,
    val gpsIntervalNearMs: Int = 2000,
    val minAppVersion: String = "1.0"
)
