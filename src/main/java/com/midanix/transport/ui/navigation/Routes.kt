package com.midanix.transport.ui.navigation

/**
 * Constantes de rutas de navegación para la aplicación.
 */
object Routes {
    const val LOGIN = "login"
    const val HOME = "home"
    /**
     * The pattern must match what trip() builds, so trip(42) gives "trip/42".
     */
    const val TRIP = "trip/{tripId}"
    const val OCCURRENCES = "occurrences"
    const val OCCURRENCE_CREATE = "occurrences/create"
    /**
     * Shares the "occurrences/" prefix with OCCURRENCE_CREATE; occurrenceDetail(7) fills it as
     * "occurrences/7".
     */
    const val OCCURRENCE_DETAIL = "occurrences/{occurrenceId}"
    const val ANNOUNCEMENTS = "announcements"
    const val ANNOUNCEMENT_DETAIL = "announcements/detail/{announcementId}"

    /** Helper para generar ruta de viaje con ID específico */
    fun trip(tripId: Long) = "trip/$tripId"

    /** Helper para generar ruta de detalle de ocurrencia */
    fun occurrenceDetail(id: Long) = "occurrences/$id"

    /** Helper para generar ruta de detalle de anuncio */
    fun announcementDetail(id: Long) = "announcements/detail/$id"
}
