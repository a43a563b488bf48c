/*
 * Immutable bundle of display values for one phase: title and subtitle text, an accent colour, a
 * two-colour gradient, an icon, a pulse flag and a tag.
 */
package com.gardaro.guard.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class PhaseTheme(
    val title: String,
    val subtitle: String,
    val accent: Color,
    val gradFrom: Color,
    val gradTo: Color,
    val icon: ImageVector,
    val pulse: Boolean,
    val tag: String,
)
