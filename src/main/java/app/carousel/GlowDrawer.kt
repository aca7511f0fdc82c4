package app.carousel

class GlowDrawer(
    @JvmField val skipGlow: Boolean,
    @JvmField val glowScale: Float,
    @JvmField val progress: a0.d_2,
    @JvmField val maxRadius: Float,
    @JvmField val centerOffset: Float?,
    @JvmField val fromState: o1.j1_2,
    @JvmField val toState: o1.j1_2) : (e3.p0_2) -> Unit {
    override fun invoke(drawScope: e3.p0_2) {
        drawScope.b()
        val frac = SheetHelpers.fractionVisible(progress, maxRadius, centerOffset, fromState, toState)
        if (frac > 0f && !skipGlow) {
            val black = l2.w_2.b
            val scale = glowScale
            val topAlpha = 1.2f * scale
            val clampedTop = if (topAlpha > 1.0f) 1.0f else topAlpha
            val stops = arrayOf(
                Pair(0.0f, l2.w_2(l2.w_2.b(black, clampedTop * frac))),
                Pair(1.0f, l2.w_2(l2.w_2.b(black, scale * 0.8f * frac)))
            )
            n2.d_2.E0(drawScope, io.ktor.websocket.a_2.s(stops, 0.0f, 0.0f, 14), 0L, 0L, 0.0f, null, 126)
        }
    }
}
