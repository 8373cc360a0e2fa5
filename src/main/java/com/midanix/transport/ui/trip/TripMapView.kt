/*
 * Draws a Google Map with one marker per student who has both coordinates. The camera starts on
 * the first such student at zoom 14. Each marker's tap goes to TripMapViewPinClick with the
 * selection callback and that student.
 */
package com.midanix.transport.ui.trip

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState
import com.midanix.transport.domain.model.Student

/**
 * One pin per student with coordinates, centred on the first of them; tapping a pin selects its
 * student. Students without coordinates get no pin.
 */
@Composable
fun TripMapView(
    students: List<Student>,
    onStudentPinSelected: (Student) -> Unit,
    modifier: Modifier = Modifier
) {
    // A student missing either coordinate is dropped here, and the non-null assertions below rely
    // on this filter.
    val located = students.filter { it.latitude != null && it.longitude != null }
    // The initializer runs only when the state is first remembered, so later list changes don't
    // move the camera; with no located student the map keeps its default position.
    val cameraPositionState = rememberCameraPositionState {
        located.firstOrNull()?.let {
            position = CameraPosition.fromLatLngZoom(LatLng(it.latitude!!, it.longitude!!), 14f)
        }
    }
    GoogleMap(modifier = modifier, cameraPositionState = cameraPositionState) {
        // key(student.id) ties each marker's remembered state to its student rather than to its
        // place in the list.
        located.forEach { student ->
            key(student.id) {
                // rememberUpdatedMarkerState moves the pin when the student's coordinates change.
                Marker(
                    state = rememberUpdatedMarkerState(LatLng(student.latitude!!, student.longitude!!)),
                    title = student.name,
                    snippet = student.status.label,
                    onClick = TripMapViewPinClick(onStudentPinSelected, student)
                )
            }
        }
    }
}
