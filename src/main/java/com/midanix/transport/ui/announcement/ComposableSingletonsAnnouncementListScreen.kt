/*
 * Holds the announcement list's section header as one shared composable lambda with a
 * LazyItemScope receiver, so it can be passed directly as a lazy list item's content. The header
 * is fixed uppercase text in the theme's OnSurfaceVariant color, bold and 11sp, with 2sp letter
 * spacing and 24dp horizontal and 4dp vertical padding.
 */
package com.midanix.transport.ui.announcement

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.midanix.transport.ui.theme.OnSurfaceVariant

internal object ComposableSingletonsAnnouncementListScreen {
    // Section header item shown at the top of the announcement list
    internal val sectionHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "COMUNICADOS",
            modifier = Modifier.padding(
                horizontal = 24.dp,
                vertical = 4.dp
            ),
            color = OnSurfaceVariant,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 2.sp
        )
    }
}
