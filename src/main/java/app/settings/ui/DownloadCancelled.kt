/*
 * Draws one line of button text in the given color at medium weight. It reads the model's primary
 * label for kind 0 and its secondary label for any other kind. The two branches differ only in
 * which label they read.
 */
package app.settings.ui

import kotlin.Unit
import kotlin.jvm.functions.Function3
import labels.LabelModel
import layout.ButtonScope
import app.compose.lambdas.Text
import runtime.Composer
import text.FontWeights
import theme.AppTypography

class DownloadCancelled(
    val model: LabelModel,
    val textColor: Long,
    val kind: Int,
) : Function3<ButtonScope, Composer, Int, Unit> {
    override fun invoke(buttonScope: ButtonScope, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // The text is composed only when shouldExecute agrees. The test on changed is
                // false only when its 0x11 bits equal 16: changed 16 gives false, while changed 17
                // gives true. Otherwise skipToGroupEnd keeps what was drawn before.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val label = model.primaryLabel
                    AppTypography.FONT_FAMILY
                    Text(
                        label,
                        null,
                        textColor,
                        0L,
                        null,
                        FontWeights.MEDIUM,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        0,
                        0,
                        262010,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Uses the same skip rule as kind 0, so both labels recompose under the same
                // conditions.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val label = model.secondaryLabel
                    AppTypography.FONT_FAMILY
                    Text(
                        label,
                        null,
                        textColor,
                        0L,
                        null,
                        FontWeights.MEDIUM,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        0,
                        0,
                        262010,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
