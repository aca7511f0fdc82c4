package card

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import app.carousel.FaceTone
import theme.IndicatorColors

/**
 * The update dialog's status face: a ring in the [tone]'s colour filled to [fraction] (a bare
 * track while it is unknown), with [content] at its centre moved by [offsetX]/[offsetY] dp.
 */
@Composable
fun StatusCard(fraction: Float?, tone: FaceTone, modifier: Modifier, offsetX: Float, offsetY: Float, content: @Composable () -> Unit) {
    val color = when (tone) {
        FaceTone.Active -> IndicatorColors.accentColor
        FaceTone.Success -> IndicatorColors.successColor
        FaceTone.Error -> IndicatorColors.errorColor
    }
    Box(modifier.size(96.dp), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize()) {
            val stroke = 6.dp.toPx()
            drawArc(IndicatorColors.trackColor, 0f, 360f, false, style = Stroke(stroke))
            if (fraction != null) {
                drawArc(color, -90f, 360f * fraction.coerceIn(0f, 1f), false, style = Stroke(stroke, cap = StrokeCap.Round))
            }
        }
        Box(Modifier.offset(offsetX.dp, offsetY.dp)) { content() }
    }
}
