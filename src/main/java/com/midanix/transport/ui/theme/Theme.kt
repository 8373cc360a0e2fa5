/*
 * Builds light and dark Material 3 schemes from the Color.kt values. NexaTransportTheme chooses
 * the scheme and tints the system status bar to match it. It then wraps the content in
 * MaterialTheme with that scheme and the typography value.
 */
package com.midanix.transport.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Roles not listed here keep the defaults of lightColorScheme.
 */
private val LightColorScheme = lightColorScheme(
    primary = Primary,
    onPrimary = OnPrimary,
    primaryContainer = PrimaryContainer,
    onPrimaryContainer = OnPrimaryContainer,
    background = Background,
    onBackground = OnSurface,
    surface = Surface,
    onSurface = OnSurface,
    surfaceVariant = SurfaceVariant
)

/**
 * onPrimary uses the deep PrimaryDark, so text on the pale dark-theme primary stays readable.
 */
private val DarkColorScheme = darkColorScheme(
    primary = PrimaryDarkTheme,
    onPrimary = PrimaryDark,
    primaryContainer = PrimaryContainerDark,
    background = SurfaceDark,
    onBackground = OnSurfaceDark,
    surface = SurfaceDark,
    onSurface = OnSurfaceDark
)

@Composable
fun NexaTransportTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // Example: with dynamicColor true on API 30, the first branch fails its version check and the
    // choice falls through to darkTheme.
    val colorScheme = when {
        // The wallpaper-based dynamic schemes need API 31 (S) or higher.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    val view = LocalView.current
    // In a Compose preview isInEditMode is true and there is no Activity window to change, so the
    // status-bar step is skipped.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the bar follows any later change
        // of scheme.
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor = colorScheme.primary.toArgb()
            // True asks for dark status-bar icons. It is set only for the dark theme, whose primary
            // bar is pale; the light theme's blue bar takes light icons.
            WindowCompat.getInsetsController(window, view)
                .isAppearanceLightStatusBars = darkTheme
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = typography,
        content = content
    )
}
