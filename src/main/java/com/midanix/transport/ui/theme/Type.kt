package com.midanix.transport.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/**
 * Material 3 defaults; the app's text sizes come from each composable's own style.
 */
val typography = Typography()

/**
 * Extra text styles used outside MaterialTheme's roles.
 */
object NexaType {
    val bodyM = TextStyle(fontSize = 14.sp, lineHeight = 20.sp)
}
