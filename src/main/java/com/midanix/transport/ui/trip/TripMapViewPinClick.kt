/*
 * Marker click handler bound to one student: it reports that student to the selection callback and
 * returns true, which tells Google Maps the click is consumed.
 */
package com.midanix.transport.ui.trip

import com.google.android.gms.maps.model.Marker
import com.midanix.transport.domain.model.Student

internal class TripMapViewPinClick(
    private val onStudentPinSelected: (Student) -> Unit,
    private val student: Student,
) : (Marker) -> Boolean {

    override fun invoke(marker: Marker): Boolean {
        onStudentPinSelected(student)
        return true
    }
}
