/*
 * Lists the occurrence list filter choices, each with its display label.
 */
package com.midanix.transport.ui.occurrence

enum class OccurrenceFilter(val label: String) {
    ALL("Todas"),
    OPEN("Abertas"),
    RESOLVED("Resolvidas"),
}
