package com.gardaro.guard.ui

import U.r_2
import Y.e_2

/**
 * Immutable display values for one phase; equality compares every field.
 */
data class PhaseTheme(
    val title: String,
    val subtitle: String,
    val accent: r_2,
    val gradFrom: r_2,
    val gradTo: r_2,
    val icon: e_2,
    val pulse: Boolean,
    val tag: String,
)
