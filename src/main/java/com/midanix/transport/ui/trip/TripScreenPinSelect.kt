/*
 * Passes the student whose map pin was tapped to the view model's selection handler.
 */
package com.midanix.transport.ui.trip

import com.midanix.transport.domain.model.Student

internal class TripScreenPinSelect(private val viewModel: TripViewModel) : (Student) -> Unit {

    override fun invoke(student: Student) {
        viewModel.onStudentPinSelected(student)
    }
}
