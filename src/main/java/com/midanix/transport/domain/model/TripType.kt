/*
 * Tells outbound trips apart from return trips.
 */
package com.midanix.transport.domain.model

enum class TripType {
    OUTBOUND,
    RETURN;

    companion object {
        /**
         * Only "return" or "volta", in any case, yield RETURN; everything else is OUTBOUND.
         */
        fun from(value: String): TripType =
            when (value.lowercase()) {
                "return", "volta" -> RETURN
                else -> OUTBOUND
            }
    }
}
