/*
 * Handles a tap on a student by building a TripScreenNavigate action for that student. It runs the
 * action through checkGpsAndDo, along with the shared pending-action state and the location
 * permission launcher.
 */
package com.midanix.transport.ui.trip

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.midanix.transport.domain.model.Student

internal class TripScreenStudentClick(
    private val viewModel: TripViewModel,
    private val context: Context,
    private val pendingGpsAction: MutableState<(() -> Unit)?>,
    private val locationPermLauncher: ManagedActivityResultLauncher<String, Boolean>,
) : (Student) -> Unit {

    override fun invoke(student: Student) {
        // A fresh navigate action is built on every tap, so the captured student is always the one
        // just tapped.
        checkGpsAndDo(
            pendingGpsAction,
            locationPermLauncher,
            context,
            TripScreenNavigate(viewModel, student, context),
        )
    }
}
