/*
 * Maps raw arguments onto Material3's CircularProgressIndicator and runs it with a composer the
 * caller passes in: colours come as packed Long bits, stroke width and gap as dp floats, and the
 * cap as an index.
 */
package app.compose.lambdas

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

/**
 * Material3's indeterminate circular progress indicator for callers that hold the composer
 * themselves. Bit 3 of [defaults] keeps the default track colour, bit 5 the default track gap.
 */
object ProgressIndicators {
    /**
     * The indicator colour is always read from its Long, while trackColor and gapSize fall back to
     * Material3's defaults when their bits are set; strokeWidth has no default bit.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    fun circularProgressIndicator(
        modifier: Modifier,
        color: Long,
        strokeWidth: Float,
        trackColor: Long,
        strokeCap: Int,
        gapSize: Float,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) {
        // The indicator is built in a lambda so that the caller's composer can run it.
        val content: @Composable () -> Unit = {
            CircularProgressIndicator(
                modifier = modifier,
                color = Color(color.toULong()),
                strokeWidth = strokeWidth.dp,
                trackColor = if (defaults and 8 != 0) ProgressIndicatorDefaults.circularIndeterminateTrackColor else Color(trackColor.toULong()),
                strokeCap = when (strokeCap) {
                    // Cap index 0 is Butt and 1 is Round; any other value, negative ones included,
                    // is Square.
                    0 -> StrokeCap.Butt
                    1 -> StrokeCap.Round
                    else -> StrokeCap.Square
                },
                gapSize = if (defaults and 32 != 0) ProgressIndicatorDefaults.CircularIndicatorTrackGapSize else gapSize.dp,
            )
        }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, changed or 1)
    }
}
