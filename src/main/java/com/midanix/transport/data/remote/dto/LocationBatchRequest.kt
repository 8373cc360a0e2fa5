/*
 * Request body that wraps location points sent together in one upload.
 */
package com.midanix.transport.data.remote.dto

data class LocationBatchRequest(
    val locations: List<LocationPointRequest>
)
