package app.audiobook.ui

/**
 * kind selects the behaviour: 0 and 1 set layer alpha from the scale, 2 fades and scales in, any
 * other value records layout coordinates.
 */
internal class PlayerLayerAction(
    val model: ShelfTransitionState,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        when (kind) {
            0 -> {
                val layer = obj as l2.p0_2
                layer.h(
                    qj.d_2.t(
                        (model.scale
                            .d() as Number)
                            .toFloat(),
                    ),
                )
                return Unit
            }
            1 -> {
                val layer2 = obj as l2.p0_2
                layer2.h(
                    qj.d_2.t(
                        (model.scale
                            .d() as Number)
                            .toFloat(),
                    ),
                )
                return Unit
            }
            2 -> {
                val layer3 = obj as l2.p0_2
                // Maps scale 0.35..0.75 onto 0..1; for example scale 0.55 gives 0.5, which also
                // drives the 0.6 to 1 scale interpolation.
                val coerceIn =
                    (
                        (
                            (model.scale
                                .d() as Number)
                                .toFloat() -
                                0.35f
                            ) /
                            0.4f
                        ).coerceIn(
                        0f,
                        1f,
                    )
                layer3.h(coerceIn)
                layer3.F(
                    ga.t_2.C(0.6f, 1f, coerceIn),
                )
                return Unit
            }
            else -> {
                val coordinates = obj as c3.g0_2
                model.layout = coordinates
                return Unit
            }
        }
    }
}
