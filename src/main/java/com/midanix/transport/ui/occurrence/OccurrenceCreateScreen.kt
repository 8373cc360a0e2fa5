/*
 * Builds the form that creates an occurrence: title, description, a category chip row, a priority
 * chip row and an optional student chip row. Every field and selection is held in
 * OccurrenceCreateViewModel's state. Each edit or chip tap calls the matching view-model method,
 * and the screen redraws from the new state. Submitting is left to viewModel.submit; when it sets
 * navigateBack, the screen clears the flag and calls onCreated. priorityLabels maps the priority
 * values to the labels the chips show.
 */
package com.midanix.transport.ui.occurrence

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.midanix.transport.di.appComponent

// Priority values sent to the server and their labels
internal val priorityLabels = linkedMapOf("low" to "Baixa", "medium" to "Média", "high" to "Alta")

/**
 * onNavigateBack serves only the back arrow, while onCreated runs after a submit succeeds, so the
 * caller can treat the two exits differently.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun OccurrenceCreateScreen(onNavigateBack: () -> Unit, onCreated: () -> Unit) {
    val viewModel: OccurrenceCreateViewModel =
        viewModel(factory = LocalContext.current.appComponent().viewModelFactory)
    val state by viewModel.uiState.collectAsState()

    // navigateBack is set once the occurrence is stored and queued.
    LaunchedEffect(state.navigateBack) {
        if (state.navigateBack) {
            // The flag is cleared before onCreated runs, and the run that follows the reset to
            // false does nothing.
            viewModel.onNavigated()
            onCreated()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Nova ocorrência") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar")
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OutlinedTextField(
                value = state.title,
                onValueChange = viewModel::onTitleChange,
                label = { Text("Título") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = state.description,
                onValueChange = viewModel::onDescriptionChange,
                label = { Text("Descrição") },
                minLines = 3,
                modifier = Modifier.fillMaxWidth()
            )

            Text("Categoria", fontWeight = FontWeight.SemiBold)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A chip is selected when its id matches selectedCategoryId; an empty category
                // list shows only the heading.
                state.categories.forEach { category ->
                    FilterChip(
                        selected = state.selectedCategoryId == category.id,
                        onClick = { viewModel.onCategorySelected(category) },
                        label = { Text(category.name) }
                    )
                }
            }

            Text("Prioridade", fontWeight = FontWeight.SemiBold)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // linkedMapOf keeps insertion order, so the chips read Baixa, Média, Alta. A
                // priority value that is not one of the keys leaves no chip selected.
                priorityLabels.forEach { (value, label) ->
                    FilterChip(
                        selected = state.priority == value,
                        onClick = { viewModel.onPriorityChange(value) },
                        label = { Text(label) }
                    )
                }
            }

            // The student is optional: "Nenhum" clears the selection.
            Text("Aluno (opcional)", fontWeight = FontWeight.SemiBold)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // With a null selectedStudentId, "Nenhum" is selected; picking a student deselects
                // it because the id is no longer null.
                FilterChip(
                    selected = state.selectedStudentId == null,
                    onClick = { viewModel.onStudentSelected(null) },
                    label = { Text("Nenhum") }
                )
                // A student chip is matched by studentId, so two students sharing an id would both
                // show as selected.
                state.availableStudents.forEach { student ->
                    FilterChip(
                        selected = state.selectedStudentId == student.studentId,
                        onClick = { viewModel.onStudentSelected(student) },
                        label = { Text(student.name) }
                    )
                }
            }

            // Tapping the error text calls dismissError.
            state.errorMessage?.let {
                Text(
                    it,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.clickable { viewModel.dismissError() }
                )
            }

            // The button is disabled while loading, so a submit in progress can't be started
            // again.
            Button(
                onClick = viewModel::submit,
                enabled = !state.isLoading,
                modifier = Modifier.fillMaxWidth()
            ) {
                if (state.isLoading) {
                    CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Text("Registrar ocorrência")
                }
            }
        }
    }
}
