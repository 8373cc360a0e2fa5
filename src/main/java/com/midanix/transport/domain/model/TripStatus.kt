/*
 * Lists the lifecycle states of a trip, each with a Portuguese display label.
 */
package com.midanix.transport.domain.model

enum class TripStatus(val label: String) {
    SCHEDULED("Agendada"),
    IN_PROGRESS("Em andamento"),
    COMPLETED("Finalizada"),
    CANCELLED("Cancelada");

    companion object {
        /**
         * Matches the name in any case, so "in_progress" gives IN_PROGRESS but the label "Em
         * andamento" gives SCHEDULED.
         */
        fun from(value: String): TripStatus =
            entries.firstOrNull { it.name.lowercase() == value.lowercase() } ?: SCHEDULED
    }
}
