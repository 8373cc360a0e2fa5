package com.midanix.transport.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.midanix.transport.ui.theme.ActionBoarded

/**
 * Countdown ring with the remaining seconds in its centre. The ring is full at totalSeconds and
 * empty at 0; a totalSeconds of 0 or less draws it empty.
 */
@Composable
fun TimerCircle(
    seconds: Int,
    totalSeconds: Int,
    size: Dp
) {
    Box(modifier = Modifier.size(size), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            progress = { if (totalSeconds > 0) seconds.toFloat() / totalSeconds else 0f },
            modifier = Modifier.fillMaxSize(),
            color = ActionBoarded,
            strokeWidth = 6.dp
        )
        Text(text = "$seconds", fontSize = 24.sp, fontWeight = FontWeight.Bold)
    }
}
