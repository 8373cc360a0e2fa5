/*
 * Launches the intent the view model builds for one student.
 */
package com.midanix.transport.ui.trip

import android.content.Context
import android.content.Intent
import com.midanix.transport.domain.model.Student

internal class TripScreenNavigate(
    private val viewModel: TripViewModel,
    private val student: Student,
    private val context: Context,
) : () -> Unit {

    override fun invoke() {
        // A null intent leaves nothing to launch, so the click does nothing.
        viewModel.navigationIntent(student)?.let {
            try {
                // A launch that throws is swallowed, so the screen does not crash.
                context.startActivity(it)
            } catch (_: Exception) {
                // Launch failures are ignored.
            }
        }
    }
}
