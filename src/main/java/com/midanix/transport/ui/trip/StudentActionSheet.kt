/*
 * Shows a modal bottom sheet where the driver acts on one student during a trip, in boarding mode
 * when the student's status is WAITING and in drop-off mode for any other status. The caller owns
 * all state. It passes in the countdown seconds, the paused flag and the sheet state, and it
 * receives every decision through the callbacks. The sheet only draws those values and forwards
 * taps. It never counts down, changes status or hides itself.
 */
package com.midanix.transport.ui.trip

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.midanix.transport.domain.model.Student
import com.midanix.transport.domain.model.StudentStatus
import com.midanix.transport.ui.components.TimerCircle
import com.midanix.transport.ui.theme.ActionAbsent
import com.midanix.transport.ui.theme.ActionBoarded
import com.midanix.transport.ui.theme.ActionWait

// ============================================================
//  StudentActionSheet.kt  –  BottomSheet de ação do estudante
// ============================================================

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StudentActionSheet(
    student: Student,
    sheetState: SheetState,
    autoConfirmSeconds: Int,
    totalConfirmSeconds: Int,
    timerPaused: Boolean,
    canPickup: Boolean = true,
    onConfirm: (Student) -> Unit,
    onAbsent: (Student) -> Unit,
    onWait: () -> Unit,
    onDismiss: () -> Unit
) {
    // Embarque enquanto o estudante aguarda; caso contrário, desembarque
    val isPickup = student.status == StudentStatus.WAITING

    // A swipe-down or scrim tap goes through onDismissRequest to the same onDismiss as the
    // "Fechar" button, so the caller handles both closing paths in one place.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // ── Nome e endereço ──────────────────────────────
            Text(
                text = student.name,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // A null, empty or whitespace-only address skips this line entirely, so no blank gap
            // appears under the name.
            if (!student.address.isNullOrBlank()) {
                Text(
                    text = student.address,
                    color = Color.Gray,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }

            Spacer(Modifier.height(20.dp))

            // ── Timer circular ───────────────────────────────
            if (!timerPaused) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The circle and the caption both read autoConfirmSeconds as given, so they
                    // only move when the caller recomposes with a new value; totalConfirmSeconds
                    // is passed through to TimerCircle unchanged.
                    TimerCircle(
                        seconds = autoConfirmSeconds,
                        totalSeconds = totalConfirmSeconds,
                        size = 80.dp
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = "Confirmação automática em ${autoConfirmSeconds}s",
                        color = Color.Gray,
                        fontSize = 13.sp
                    )
                }
            } else {
                // A paused timer swaps the countdown for this status text, which uses the same
                // ActionWait colour as the Wait button so the two match visually.
                Text(
                    text = "Aguardando confirmação manual...",
                    color = ActionWait,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            // The confirm button below is disabled only in boarding mode with canPickup false, for
            // example status WAITING and canPickup false gives false || false. In drop-off mode
            // !isPickup is true, so confirming is always possible there.
            Spacer(Modifier.height(20.dp))

            // ── Botão principal: Confirmar ───────────────────
            Button(
                onClick = { onConfirm(student) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = canPickup || !isPickup,
                colors = ButtonDefaults.buttonColors(containerColor = ActionBoarded)
            ) {
                // The label follows isPickup, so the same onConfirm callback serves boarding and
                // drop-off, and the caller must tell them apart from the student it receives.
                Text(
                    text = if (isPickup) "Confirmar Embarque" else "Confirmar Desembarque",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            // Both buttons in the row below use weight(1f). When the Absent button is left out in
            // drop-off mode, the Wait button takes the full row width.
            Spacer(Modifier.height(12.dp))

            // ── Botões secundários ───────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Marcar Ausente — apenas na fase de embarque
                if (isPickup) {
                    // The absent action exists only while the student is still waiting to board,
                    // and it passes the student to onAbsent.
                    OutlinedButton(
                        onClick = { onAbsent(student) },
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = ActionAbsent),
                        border = BorderStroke(1.dp, ActionAbsent)
                    ) {
                        // Two stacked texts with small font sizes keep both phrases inside the 48
                        // dp button height.
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("Marcar Ausente", fontSize = 11.sp)
                            Text("/ Não Vai Hoje", fontSize = 9.sp)
                        }
                    }
                }

                // Botão Aguardar
                OutlinedButton(
                    onClick = onWait,
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp),
                    enabled = !timerPaused,
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = ActionWait),
                    border = BorderStroke(1.dp, if (timerPaused) Color.LightGray else ActionWait)
                ) {
                    // Once paused, the Wait button is disabled and its border turns light gray, so
                    // onWait can fire only while the countdown is shown. The sheet does not set
                    // the paused flag itself; it depends on the caller doing so after onWait.
                    Text(
                        text = if (timerPaused) "Aguardando..." else "Aguardar",
                        fontSize = 14.sp
                    )
                }
            }

            Spacer(Modifier.height(8.dp))

            // ── Dispensar ────────────────────────────────────
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth()
            ) {
                // This uses the same onDismiss path as a swipe, so closing records no decision
                // about the student.
                Text("Fechar", color = Color.Gray, fontSize = 14.sp)
            }
        }
    }
}
