/*
 * Computes haversine distance on a sphere of radius 6,371 km.
 */
package com.midanix.transport.util

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Great-circle distance in metres between two points given in degrees.
 */
fun haversineMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
    // For example, 0.001° of latitude gives about 0.0000175 rad times 6,371,000, or 111 m.
    return 6_371_000.0 * 2 * atan2(sqrt(a), sqrt(1 - a))
}
