/*
 * Renders a compact status row for a SyncState: a 20 dp icon tinted with a theme colour for each
 * case. The when over state is exhaustive because SyncState is sealed, so adding a subclass forces
 * a new branch here. Only the Pending case animates, spinning its icon continuously and showing
 * its count beside it when positive.
 */
package com.midanix.transport.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDone
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.SyncProblem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.midanix.transport.ui.theme.SyncFailed
import com.midanix.transport.ui.theme.SyncOffline
import com.midanix.transport.ui.theme.SyncOk
import com.midanix.transport.ui.theme.SyncPending

/**
 * Callers set placement and padding through modifier; the row adds no spacing of its own except
 * the gap before the count.
 */
@Composable
fun SyncIndicator(
    state: SyncState,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        when (state) {
            is SyncState.Ok -> {
                Icon(
                    imageVector = Icons.Default.CloudDone,
                    contentDescription = "Sincronizado",
                    tint = SyncOk,
                    modifier = Modifier.size(20.dp)
                )
            }
            is SyncState.Pending -> {
                // The transition is remembered only while the Pending branch is composed, so
                // switching to another state disposes it, and returning restarts the spin from 0
                // degrees.
                val infiniteTransition = rememberInfiniteTransition(label = "sync_spin")
                // A 1000 ms linear tween with Restart gives one full turn per second at constant
                // speed; the jump from 360 back to 0 is invisible because both angles give the
                // same orientation.
                val rotation by infiniteTransition.animateFloat(
                    initialValue = 0f,
                    targetValue = 360f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(1000, easing = LinearEasing),
                        repeatMode = RepeatMode.Restart
                    ),
                    label = "rotation"
                )
                Icon(
                    imageVector = Icons.Default.Sync,
                    contentDescription = "Sincronizando",
                    tint = SyncPending,
                    modifier = Modifier
                        .size(20.dp)
                        .graphicsLayer { rotationZ = rotation }
                )
                // A count of zero or less shows the spinning icon alone; Pending(3) renders the
                // icon, a 4 dp gap and "3".
                if (state.count > 0) {
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = state.count.toString(),
                        color = SyncPending,
                        fontSize = 12.sp
                    )
                }
            }
            is SyncState.Offline -> {
                Icon(
                    imageVector = Icons.Default.CloudOff,
                    contentDescription = "Sem internet",
                    tint = SyncOffline,
                    modifier = Modifier.size(20.dp)
                )
            }
            is SyncState.Failed -> {
                Icon(
                    imageVector = Icons.Default.SyncProblem,
                    contentDescription = "Erro de sincronização",
                    tint = SyncFailed,
                    modifier = Modifier.size(20.dp)
                )
            }
        }
    }
}
