/*
 * Lists the states a student can be in on a trip, each with a Portuguese display label.
 */
package com.midanix.transport.domain.model

enum class StudentStatus(val label: String) {
    WAITING("Aguardando"),
    PICKED_UP("Embarcou"),
    DROPPED_OFF("Desembarcou"),
    ABSENT("Não veio");

    companion object {
        /**
         * Matches the enum name in any case, not the label; "Embarcou" falls back to WAITING.
         */
        fun from(value: String): StudentStatus =
            entries.firstOrNull { it.name.lowercase() == value.lowercase() } ?: WAITING
    }
}
