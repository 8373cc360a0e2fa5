package com.midanix.transport.service

import com.midanix.transport.domain.model.Student
import com.midanix.transport.util.haversineMeters

/**
 * Lógica de detecção de parada.
 *
 * Dispara [onStopDetected] quando o ônibus fica dentro de [proximityRadiusMeters]
 * de um aluno por pelo menos [stopDurationSeconds] segundos.
 *
 * Aluno que já disparou um evento é ignorado enquanto continuar nas targets.
 */
class StopDetector(
    private val proximityRadiusMeters: Int = 50,
    private val stopDurationSeconds: Int = 5,
    private val onStopDetected: (Student) -> Unit,
) {
    private var targets: List<Student> = emptyList()
    private var nearStudent: Student? = null
    private var enteredZoneAt: Long? = null
    private val firedIds = mutableSetOf<Long>()

    fun setTargets(students: List<Student>) {
        targets = students
        firedIds.retainAll(students.map { it.id }.toSet())  // Descarta ids que não estão mais nas targets
        // A student who was removed from targets must not keep the dwell timer running.
        if (nearStudent != null && targets.none { it.id == nearStudent!!.id }) {
            nearStudent = null
            enteredZoneAt = null
        }
    }

    fun onLocation(lat: Double, lng: Double, speedKmh: Float) {
        // With no targets, the dwell state is left as it is.
        if (targets.isEmpty()) return

        // Pick the nearest pending student
        val nearest = targets
            .filter { it.latitude != null && it.longitude != null && it.id !in firedIds }
            .minByOrNull { s ->
                haversineMeters(lat, lng, s.latitude!!, s.longitude!!)
            } ?: return

        val dist = haversineMeters(lat, lng, nearest.latitude!!, nearest.longitude!!)

        if (dist < proximityRadiusMeters) {
            // When a different student becomes the nearest, the timer restarts from zero.
            if (nearStudent?.id != nearest.id) {
                nearStudent = nearest
                enteredZoneAt = null
            }
            val now = System.currentTimeMillis()
            // The first fix inside the radius only records the entry time, so firing always needs
            // a later fix.
            if (enteredZoneAt == null) {
                enteredZoneAt = now
            } else if ((now - enteredZoneAt!!) / 1000 >= stopDurationSeconds) {
                firedIds.add(nearest.id)
                nearStudent = null
                enteredZoneAt = null
                onStopDetected(nearest)
            }
        } else {
            if (nearStudent != null) {
                firedIds.remove(nearStudent!!.id)
                nearStudent = null
                enteredZoneAt = null
            }
        }
    }

    /** True quando um aluno está dentro do raio de proximidade. */
    fun shouldUseNearInterval() = nearStudent != null

    fun reset() {
        nearStudent = null
        enteredZoneAt = null
        firedIds.clear()
    }
}
