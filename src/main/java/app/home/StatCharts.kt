/*
 * Draws the stats screen's charts and a stat card with Compose, keeping no state of its own and
 * redrawing from the arguments on every recomposition. DonutChart and BarChart paint on a Canvas
 * and pick each slice's or bar's colour by index modulo the palette size, so colours cycle and the
 * palette must not be empty. StatCard is an ordinary Row layout.
 */
package app.home

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.stats2.BarChartEntry
import app.stats2.DonutChartData
import app.stats2.TagFrequencySlice
import app.theme.DarkMutedText

/** The stats charts' colours, one a slice or bar; they repeat past the fifth. */
val ChartPalette: List<Color> = listOf(Color(0xFF7C8CF8), Color(0xFFF2A65A), Color(0xFF4FC3A1), Color(0xFFE8667F), Color(0xFFB8A1F0))

/** The genre donut: a ring of [data]'s slices in [palette] order, the number of titles and [centerLabel] inside. */
@Composable
fun DonutChart(data: DonutChartData, palette: List<Color>, centerLabel: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxHeight().aspectRatio(1f)) {
            // The ring's thickness is 16% of the smaller side, so a 200px canvas gives a 32px
            // ring. Each arc's rectangle is inset by half that thickness so the ring's outer edge
            // meets the canvas bounds.
            val stroke = size.minDimension * 0.16f
            // An angle of -90 degrees is twelve o'clock, and each slice starts where the previous
            // one ended, sweeping clockwise.
            var start = -90f
            data.slices.forEachIndexed { index, slice ->
                val sweep = 360f * (slice as TagFrequencySlice).share
                // Passing false for useCenter draws open arcs with the stroke style instead of
                // filled wedges.
                drawArc(palette[index % palette.size], start, sweep, false, Offset(stroke / 2, stroke / 2),
                    Size(size.width - stroke, size.height - stroke), style = Stroke(stroke))
                start += sweep
            }
        }
        // The title count and label are centred over the ring, inside its hole.
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(data.totalTitles.toString(), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text(centerLabel, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/** The genre scores: a bar a genre, its height the genre's mean rating out of 10, over a faint full-height track. */
@Composable
fun BarChart(entries: List<BarChartEntry>, palette: List<Color>, isDark: Boolean) {
    // The track is a 6% alpha tint, white on a dark theme and black on a light one.
    val track = (if (isDark) Color.White else Color.Black).copy(alpha = 0.06f)
    Canvas(Modifier.fillMaxSize()) {
        // Each entry gets an equal slot with the bar centred in it. For example, 4 entries on
        // 400px give 100px slots, 56px bars and 22px on each side. With no entries the loop draws
        // nothing.
        val slot = size.width / entries.size
        val barWidth = slot * 0.56f
        val corner = CornerRadius(barWidth / 4)
        entries.forEachIndexed { index, entry ->
            val left = index * slot + (slot - barWidth) / 2
            drawRoundRect(track, Offset(left, 0f), Size(barWidth, size.height), corner)
            // A rating of 7.5 on a 300px canvas gives a 225px bar, and ratings outside 0 to 10 are
            // clamped to the empty or full track. The bar grows up from the bottom edge.
            val height = size.height * (entry.averageRating / 10.0).toFloat().coerceIn(0f, 1f)
            drawRoundRect(palette[index % palette.size], Offset(left, size.height - height), Size(barWidth, height), corner)
        }
    }
}

/** A headline number: [value] in its [accent] over its [label], with [icon] when [showIcon]; [elevation] lifts the card. */
@Composable
fun StatCard(value: String, label: String, accent: Color, icon: ImageVector, isDark: Boolean, modifier: Modifier, elevation: Dp, showIcon: Boolean) {
    val shape = RoundedCornerShape(16.dp)
    // The shadow is applied before the clip so the clip does not cut it off, and the caller's
    // modifier comes first, ahead of both.
    Row(
        modifier.shadow(elevation, shape).clip(shape)
            .background(if (isDark) Color(0xFF1E1F24) else MaterialTheme.colorScheme.surface)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Without the icon there is no spacer either, so the text starts right at the card's
        // padding.
        if (showIcon) {
            Icon(icon, null, Modifier.size(22.dp), tint = accent)
            Spacer(Modifier.width(12.dp))
        }
        Column {
            Text(value, style = MaterialTheme.typography.titleLarge, color = accent, fontWeight = FontWeight.Bold)
            // A dark theme uses the app's muted text colour for the label, while a light theme
            // uses the scheme's onSurfaceVariant.
            Text(label, style = MaterialTheme.typography.bodySmall, color = if (isDark) DarkMutedText else MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
