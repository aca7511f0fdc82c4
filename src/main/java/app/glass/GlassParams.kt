package app.glass

/** Input of rememberGlassEffects: the full-glass blur and the simplified-glass values (see GlassDefaults). */
data class GlassParams(
    val blur: Float,
    val strokeWidth: Float,
    val maxValue: Float,
    val sweepAngle: Float,
)
