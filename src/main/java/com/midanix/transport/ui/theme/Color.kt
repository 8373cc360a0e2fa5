/*
 * Fixed brand, surface, status, action and sync colors for the app theme, plus the pale and deep
 * variants used by the dark scheme. The leading FF byte of each value is alpha, so every color
 * here is fully opaque.
 */
package com.midanix.transport.ui.theme

import androidx.compose.ui.graphics.Color

val Primary = Color(0xFF4154F1)
val PrimaryDark = Color(0xFF012970)
val PrimaryContainer = Color(0xFFDDE1FF)
val OnPrimary = Color(0xFFFFFFFF)
val OnPrimaryContainer = Color(0xFF00105C)

val Surface = Color(0xFFFBF8FF)
val OnSurface = Color(0xFF1A1B23)
val SurfaceVariant = Color(0xFFE3E1EC)
val OnSurfaceVariant = Color(0xFF46464F)
val Slate500 = Color(0xFF64748B)
val Background = Color(0xFFFBF8FF)

/**
 * Status colors are grouped by state; completed reuses the same value as ActionBoarded and SyncOk.
 */
val StatusScheduled = Color(0xFF1565C0)
val StatusInProgress = Color(0xFFF57F17)
val StatusCompleted = Color(0xFF2E7D32)
val StatusCancelled = Color(0xFF757575)

val ActionBoarded = Color(0xFF2E7D32)
val ActionAbsent = Color(0xFFC62828)
val ActionWait = Color(0xFFF57F17)

val SyncOk = Color(0xFF2E7D32)
val SyncPending = Color(0xFFF57F17)
val SyncOffline = Color(0xFFC62828)
val SyncFailed = Color(0xFFB71C1C)

/**
 * These feed DarkColorScheme only, in place of the light-theme primary and surface values.
 */
val PrimaryDarkTheme = Color(0xFFBBC4FF)
val PrimaryContainerDark = Color(0xFF2236D8)
val SurfaceDark = Color(0xFF121318)
val OnSurfaceDark = Color(0xFFE4E1EC)
