/*
 * Draws the backdrop grid as a DrawScope lambda, converting the step to pixels for the current
 * density. It then draws vertical lines left to right and horizontal lines top to bottom.
 */
package com.gardaro.guard.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/** 網格背景：每 36dp 一條極淡格線。 */
internal val TechBackdropDraw: DrawScope.() -> Unit = {
    val step = 36.dp.toPx()
    val line = Color(0xFF1E293B).copy(alpha = 0.045f)
    var x = 0f
    while (x < size.width) {
        // Lines start at 0 and stop before the far edge, e.g. a width of 100px with a 36px step
        // draws at 0, 36 and 72.
        drawLine(line, Offset(x, 0f), Offset(x, size.height), strokeWidth = 1f)
        x += step
    }
    var y = 0f
    while (y < size.height) {
        drawLine(line, Offset(0f, y), Offset(size.width, y), strokeWidth = 1f)
        y += step
    }
}
