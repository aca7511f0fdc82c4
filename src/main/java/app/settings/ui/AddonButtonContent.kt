package app.settings.ui

import theme.LoadingDefaults

// Button content: a progress indicator while installing, otherwise the localized label.
class AddonButtonContent(
    val state: PlaybackSourcesSettingsUiState,
    val russian: Boolean,
    val variant: Int,
) : Function3<i0.n2_2, o1.j0_2, Int, Unit> {
    override fun invoke(scope: i0.n2_2, composer: o1.j0_2, intValue: Int) {
        val modifier = e2.l_2.b
        when (variant) {
            0 -> {
                // The low bit of intValue forces execution; when bits 0x11 equal 16 and nothing
                // forces it, the composer may skip this body.
                if (composer.S(intValue and 1, (intValue and 0x11) != 16)) {
                    if (state.isInstalling) {
                        // Each branch opens its own replaceable group with a distinct key, closed
                        // by p(false), so switching between spinner and label keeps the slot table
                        // consistent.
                        composer.b0(1313660731)
                        k1.b3_2.a(i0.q2_2.g(modifier, 18), 0L, 2, 0L, 0, 0.0f, composer, 390, 58)
                        composer.p(false)
                    } else {
                        composer.b0(1313769634)
                        // Variant 0 shows the longer label; every other variant value falls
                        // through to the short one.
                        val s = if (russian) "Добавить аддон" else "Add addon"
                        val fontFamily = LoadingDefaults.fontFamily
                        k1.q4_2.b(
                            s, null, 0L, 0L, null, t3.i_2.h, 0L, null, 0L, 0, false, 0, 0, null, null,
                            composer, 0, 0, 262014
                        )
                        composer.p(false)
                    }
                } else {
                    // Skipped composition: the previous output is reused as is.
                    composer.V()
                }
            }
            else -> {
                if (composer.S(intValue and 1, (intValue and 0x11) != 16)) {
                    if (state.isInstalling) {
                        composer.b0(-645054995)
                        k1.b3_2.a(i0.q2_2.g(modifier, 18), 0L, 2, 0L, 0, 0.0f, composer, 390, 58)
                        composer.p(false)
                    } else {
                        composer.b0(-644938528)
                        val s = if (russian) "Добавить" else "Add"
                        val fontFamily = LoadingDefaults.fontFamily
                        k1.q4_2.b(
                            s, null, 0L, 0L, null, t3.i_2.h, 0L, null, 0L, 0, false, 0, 0, null, null,
                            composer, 0, 0, 262014
                        )
                        composer.p(false)
                    }
                } else {
                    composer.V()
                }
            }
        }
    }
}
