/*
 * Returns a composable that draws one ProgressPhase, chosen by its ordinal. The first two ordinals
 * show the captured progress as a bold percentage, the third shows a 1 dp spacer, and the fourth
 * shows a success-tinted check icon.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.DisplayFontFamily
import app.ui.theme.SuccessColor
import kotlin.math.roundToInt

/** Content for one phase: the percentage of [progress], a placeholder, or a completion icon. */
internal fun progressPhaseContent(progress: Float): @Composable (ProgressPhase) -> Unit = { p ->
    when (p.ordinal) {
        // The fraction is scaled to whole percent: 0.375f becomes 37.5, which roundToInt shows as
        // 38%.
        0, 1 -> Text(
            text = "${(progress * 100).roundToInt()}%",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 34.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = DisplayFontFamily,
        )

        // Draws nothing visible, only a 1 dp spacer.
        2 -> Spacer(Modifier.size(1.dp))

        // A null contentDescription leaves the icon unannounced by accessibility services.
        3 -> Icon(
            imageVector = Icons.Rounded.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(46.dp),
            tint = SuccessColor,
        )

        else -> throw NoWhenBranchMatchedException()
    }
}
