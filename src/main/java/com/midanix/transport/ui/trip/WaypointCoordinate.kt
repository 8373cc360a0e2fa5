/*
 * Formats a student's position as "latitude,longitude", for example -23.5,-46.6.
 */
package com.midanix.transport.ui.trip

import com.midanix.transport.domain.model.Student

internal object WaypointCoordinate : (Student) -> CharSequence {
    override fun invoke(student: Student): CharSequence = "${student.latitude},${student.longitude}"
}
