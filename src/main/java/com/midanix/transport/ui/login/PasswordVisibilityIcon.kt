/*
 * Draws the visibility icon for a password field from a MutableState. Because the state is read
 * during composition, the icon is redrawn whenever that flag changes.
 */
package com.midanix.transport.ui.login

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.midanix.transport.ui.theme.OnSurfaceVariant

internal class PasswordVisibilityIcon(
    private val passwordVisible: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Shows the crossed-out eye while the flag is true (password visible) and the open eye
        // while it is false.
        Icon(
            imageVector = if (passwordVisible.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = OnSurfaceVariant
        )
    }
}
