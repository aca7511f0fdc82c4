/*
 * Acts as a DrawScope lambda that traces a closed triangle spanning the full drawing size and
 * paints it in a single colour. The mirrored flag picks which edge holds the base, while variant
 * changes only how the drawPath call is written.
 */
package app.episodes

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill

/**
 * Draws a triangle over the whole canvas: pointing up when [mirrored] is true, down otherwise.
 */
class TriangleDrawer(
    private val variant: Int,
    private val color: Color,
    private val mirrored: Boolean
) : kotlin.jvm.functions.Function1<DrawScope, Unit> {

    override fun invoke(scope: DrawScope) {
        if (variant == 0) {
            // Variant 0 passes the Fill style explicitly
            val triangle = Path().apply {
                if (mirrored) {
                    // Apex at top centre, base along the bottom: on a 40×20 scope the points are
                    // (20,0), (40,20) and (0,20).
                    moveTo(scope.size.width / 2f, 0f)
                    lineTo(scope.size.width, scope.size.height)
                    lineTo(0f, scope.size.height)
                } else {
                    // Base along the top edge, apex at bottom centre: on a 40×20 scope, (0,0),
                    // (40,0) and (20,20).
                    moveTo(0f, 0f)
                    lineTo(scope.size.width, 0f)
                    lineTo(scope.size.width / 2f, scope.size.height)
                }
                close()
            }
            scope.drawPath(
                path = triangle,
                color = color,
                style = Fill
            )
        } else {
            // Other variants use drawPath's default style
            val triangle = Path().apply {
                if (mirrored) {
                    moveTo(scope.size.width / 2f, 0f)
                    lineTo(scope.size.width, scope.size.height)
                    lineTo(0f, scope.size.height)
                } else {
                    moveTo(0f, 0f)
                    lineTo(scope.size.width, 0f)
                    lineTo(scope.size.width / 2f, scope.size.height)
                }
                close()
            }
            // Compose's drawPath defaults to Fill, so this renders the same as the variant 0
            // branch.
            scope.drawPath(
                path = triangle,
                color = color
            )
        }
    }
}
