/*
 * Renders the trip detail screen and the helpers that gate actions on the fine-location
 * permission. The screen collects TripViewModel state and shows a top bar with a reset action, a
 * bottom bar whose buttons depend on the trip status, and a body that is a loading text, a map
 * with the selected student's card, or the list of students by stop. Remembered flags drive the
 * info, complete, reset and GPS-rationale dialogs, while the action sheet follows the view model's
 * sheetStudent. An action that needs location goes through checkGpsAndDo; when the permission is
 * missing it is parked in pendingGpsAction. It runs later only if the permission result or the
 * ON_RESUME observer finds the permission granted.
 */
package com.midanix.transport.ui.trip

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.RestartAlt
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.midanix.transport.di.appComponent
import com.midanix.transport.domain.model.Student
import com.midanix.transport.domain.model.TripStatus

/**
 * Runs [action] at once when the location permission is granted. Otherwise it is kept in
 * [pendingAction] and the permission is requested; the launcher's result runs or keeps it.
 */
internal fun checkGpsAndDo(
    pendingAction: MutableState<(() -> Unit)?>,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    context: Context,
    action: () -> Unit
) {
    // The permission is checked on every call, so a permission revoked while the screen is open is
    // caught before the action runs.
    if (hasLocationPermission(context)) {
        action()
    } else {
        // The action is stored before launching so that the result callback can find it; a second
        // call before the result replaces the first action.
        pendingAction.value = action
        // Only fine location is requested and checked, so a user who grants only approximate
        // location is still treated as not granted.
        launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }
}

/**
 * True only for PERMISSION_GRANTED on ACCESS_FINE_LOCATION; the caller and the resume observer
 * both rely on this single check.
 */
private fun hasLocationPermission(context: Context) =
    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TripDetailScreen(
    tripId: Long,
    onNavigateBack: () -> Unit,
    onTripOccurrenceSelected: (Long) -> Unit
) {
    // The context serves the app component, the permission checks and the Activity cast in the
    // permission result.
    val context = LocalContext.current
    // The trip id reaches the view model through the SavedStateHandle ("tripId").
    val viewModel: TripViewModel = viewModel(factory = context.appComponent().viewModelFactory)
    // Kept as a State and read through state.value, so each scope that reads it recomposes on new
    // emissions.
    val state = viewModel.uiState.collectAsState()

    // These flags use remember, not rememberSaveable, so they survive recomposition but not a
    // configuration change; a parked GPS action is lost on rotation.
    val infoDialogStudent = remember { mutableStateOf<Student?>(null) }
    val showCompleteConfirm = remember { mutableStateOf(false) }
    val showResetConfirm = remember { mutableStateOf(false) }
    val showGpsRationale = remember { mutableStateOf(false) }
    val gpsNeedsSettings = remember { mutableStateOf(false) }
    val pendingGpsAction = remember { mutableStateOf<(() -> Unit)?>(null) }

    // The launcher is registered during composition and is launched only from click handlers,
    // which run after composition.
    val locationPermLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // The action is read at result time, so the last one stored is the one that runs;
            // clearing it afterwards stops the resume observer from running it again.
            showGpsRationale.value = false
            pendingGpsAction.value?.invoke()
            pendingGpsAction.value = null
        } else {
            // Once the system stops offering the prompt, only the settings page can grant it.
            gpsNeedsSettings.value = !ActivityCompat.shouldShowRequestPermissionRationale(
                context as Activity, Manifest.permission.ACCESS_FINE_LOCATION
            )
            // The rationale dialog opens on every denial; gpsNeedsSettings, set just above,
            // decides what its confirm button offers.
            showGpsRationale.value = true
        }
    }

    // Back from the settings page with the permission granted, the pending action runs.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so the observer is registered again if the owner changes.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            val pending = pendingGpsAction.value
            // Without the grant a resume leaves the action parked, so it can still run after a
            // later grant.
            if (event == Lifecycle.Event.ON_RESUME && pending != null && hasLocationPermission(context)) {
                showGpsRationale.value = false
                // The action is cleared before it is called, so a resume event during the call
                // cannot run it a second time.
                pendingGpsAction.value = null
                pending()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The effect's last expression must be a DisposableEffectResult; here it is built from the
        // owner and the observer registered above.
        TripScreenDisposable(lifecycleOwner, observer)
    }

    // Keyed on the flag, so the effect runs on first composition and whenever the flag changes,
    // and it navigates back only when the flag is true.
    LaunchedEffect(state.value.navigateToHome) {
        if (state.value.navigateToHome) onNavigateBack()
    }

    // trip is null until loaded; then the title falls back to "Viagem", the bottom bar is absent
    // and the body shows the loading text.
    val trip = state.value.trip
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(trip?.routeName ?: "Viagem") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        // Back does not consult the view model; it only calls the caller's
                        // onNavigateBack.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar")
                    }
                },
                actions = {
                    if (trip?.status == TripStatus.IN_PROGRESS || trip?.status == TripStatus.COMPLETED) {
                        // Reset is offered only for in-progress and completed trips; the
                        // confirmation dialog below is shown first.
                        IconButton(onClick = TripScreenResetShow(showResetConfirm)) {
                            Icon(Icons.Default.RestartAlt, contentDescription = "Reiniciar viagem")
                        }
                    }
                }
            )
        },
        bottomBar = {
            if (trip != null) {
                // The bottom bar appears only once a trip is loaded.
                BottomAppBar {
                    // The toggle shows the view it switches to. The content classes are called
                    // directly: passed as a composable lambda their invoke is not reached.
                    if (trip.status == TripStatus.IN_PROGRESS) {
                        // The same map/list toggle appears in both branches; only the button on
                        // the right differs.
                        TextButton(onClick = TripScreenToggleMap(viewModel)) { TripBottomBarContent(state.value.mapViewActive)(this) }
                        Spacer(Modifier.weight(1f))
                        Button(onClick = TripScreenCompleteShow(showCompleteConfirm)) { Text("Finalizar Viagem") }
                    } else {
                        TextButton(onClick = TripScreenToggleMap(viewModel)) { TripBottomBarContent(state.value.mapViewActive)(this) }
                        Spacer(Modifier.weight(1f))
                        when (trip.status) {
                            // Starting a scheduled trip is wired to the permission launcher and
                            // pendingGpsAction, the same pieces checkGpsAndDo uses.
                            TripStatus.SCHEDULED -> Button(
                                onClick = TripScreenStartGps(viewModel, pendingGpsAction, locationPermLauncher, context)
                            ) { Text("Iniciar Viagem") }
                            // Every status other than scheduled, in progress and completed gets a
                            // disabled "Viagem Cancelada" button.
                            TripStatus.COMPLETED -> Button(onClick = TripScreenReopen(viewModel)) { Text("Reabrir Viagem") }
                            else -> Button(onClick = NoOpAction, enabled = false) { Text("Viagem Cancelada") }
                        }
                    }
                }
            }
        }
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            if (trip == null) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("Carregando viagem...") }
            } else if (state.value.mapViewActive) {
                // The map takes the remaining height, so the selected student's card below keeps
                // its own height.
                TripMapView(
                    students = state.value.students,
                    onStudentPinSelected = TripScreenPinSelect(viewModel),
                    modifier = Modifier.weight(1f)
                )
                // The selected pin's student as it is now, so its actions follow status changes.
                val selected = state.value.selectedStudentOnMap
                    ?.let { pin -> state.value.students.firstOrNull { it.id == pin.id } }
                // The card shows only while the selected pin still matches a student in the
                // current list.
                if (selected != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // This is the same StudentCard as the list uses, so the status gating is
                        // the same on the map and in the list.
                        StudentCard(
                            student = selected,
                            isTripInProgress = trip.status == TripStatus.IN_PROGRESS,
                            isTripCompleted = trip.status == TripStatus.COMPLETED,
                            onShowInfo = { infoDialogStudent.value = selected },
                            onPickUp = { viewModel.pickupStudent(selected) },
                            onAbsent = { viewModel.markAbsent(selected) },
                            onNavigate = {
                                TripScreenStudentClick(viewModel, context, pendingGpsAction, locationPermLauncher)(selected)
                            },
                            modifier = Modifier.weight(1f).padding(8.dp)
                        )
                        // Closing goes through the view model, which owns the selected pin.
                        IconButton(onClick = TripScreenPinDismiss(viewModel)) {
                            Icon(Icons.Default.Close, contentDescription = "Fechar")
                        }
                    }
                }
            } else {
                // sortedWith returns a new list and leaves state.students in its own order; the
                // sort runs again on each recomposition of this branch.
                val sortedStudents = state.value.students.sortedWith(StopOrderComparator())
                // The list content gets the same dialogs, view model and permission pieces, so
                // list rows act like the map card.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    content = TripListContent(
                        sortedStudents, trip, state, infoDialogStudent, viewModel, context,
                        pendingGpsAction, locationPermLauncher
                    )
                )
            }
        }
    }

    // The dialog shows the Student object stored at the tap, not a fresh lookup, so status changes
    // made while it is open do not show.
    infoDialogStudent.value?.let { student ->
        AlertDialog(
            onDismissRequest = { infoDialogStudent.value = null },
            title = { Text(student.name) },
            text = {
                Column {
                    // A null address prints "não informado".
                    Text("Endereço: ${student.address ?: "não informado"}")
                    Text("Parada: ${student.stopOrder}")
                    Text("Situação: ${student.status.label}")
                }
            },
            confirmButton = { TextButton(onClick = { infoDialogStudent.value = null }) { Text("Fechar") } }
        )
    }

    // Finishing asks for confirmation first; tapping outside and the cancel button close it
    // through the same handler.
    if (showCompleteConfirm.value) {
        AlertDialog(
            onDismissRequest = TripScreenCompleteDismiss(showCompleteConfirm),
            title = { Text("Finalizar viagem?") },
            text = { Text("Os alunos ainda a bordo serão marcados como desembarcados.") },
            confirmButton = { TextButton(onClick = CompleteTripAction(viewModel, showCompleteConfirm)) { Text("Finalizar") } },
            dismissButton = { TextButton(onClick = TripScreenCompleteDismiss(showCompleteConfirm)) { Text("Cancelar") } }
        )
    }

    // Resetting asks for confirmation in the same way, with one handler for dismissal and cancel.
    if (showResetConfirm.value) {
        AlertDialog(
            onDismissRequest = TripScreenResetDismiss(showResetConfirm),
            title = { Text("Reiniciar viagem?") },
            text = { Text("Os alunos voltam a aguardar e o início da viagem é apagado.") },
            confirmButton = { TextButton(onClick = TripScreenResetConfirm(viewModel, showResetConfirm)) { Text("Reiniciar") } },
            dismissButton = { TextButton(onClick = TripScreenResetDismiss(showResetConfirm)) { Text("Cancelar") } }
        )
    }

    // The rationale offers a retry or the settings page, and its cancel path goes through the same
    // handler as an outside tap.
    if (showGpsRationale.value) {
        AlertDialog(
            onDismissRequest = GpsRationaleDismiss(pendingGpsAction, showGpsRationale),
            title = { Text("Localização necessária") },
            text = { Text("Permita o acesso à localização para iniciar a viagem e navegar até os alunos.") },
            confirmButton = {
                TextButton(onClick = GpsPermissionAction(context, locationPermLauncher, gpsNeedsSettings)) {
                    // The button label follows gpsNeedsSettings, which the permission result set
                    // on the last denial.
                    GpsButtonLabel(gpsNeedsSettings)
                }
            },
            dismissButton = { TextButton(onClick = GpsRationaleDismiss(pendingGpsAction, showGpsRationale)) { Text("Cancelar") } }
        )
    }

    // The sheet shows while sheetStudent is non-null. Its state is remembered inside let, so a new
    // sheet state is created each time a student opens the sheet.
    state.value.sheetStudent?.let { student ->
        StudentActionSheet(
            student = student,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            autoConfirmSeconds = state.value.autoConfirmSeconds,
            totalConfirmSeconds = state.value.totalConfirmSeconds,
            timerPaused = state.value.timerPaused,
            onConfirm = viewModel::pickupStudent,
            onAbsent = viewModel::markAbsent,
            onWait = viewModel::pauseAutoConfirm,
            onDismiss = viewModel::dismissSheet
        )
    }
}
