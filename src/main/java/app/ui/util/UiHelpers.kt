package app.ui.util

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The settings list's shared row and switch, for callers that hold the composer themselves (the
 * section lambdas pass it with their changed flags). A colour of 0L keeps the theme's colour.
 */
object UiHelpers {
    private val SwitchOn = Color(0xFF34C759)

    /**
     * An iOS-style switch: a rounded track that turns [tint] (green by default) when [checked], with
     * a white thumb sliding across. Bit 1 of [defaults] leaves the modifier out, bit 2 the tint.
     */
    @JvmStatic
    fun IosSwitch(
        checked: Boolean,
        modifier: Modifier?,
        tint: Long,
        onCheckedChange: Function1<Boolean, Unit>,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) {
        val content: @Composable () -> Unit = {
            val base = if (defaults and 2 != 0 || modifier == null) Modifier else modifier
            val onColor = if (defaults and 4 != 0 || tint == 0L) SwitchOn else Color(tint.toULong())
            val offColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.16f)
            val track by animateColorAsState(if (checked) onColor else offColor, label = "iosSwitchTrack")
            val thumbOffset by animateDpAsState(if (checked) 22.dp else 2.dp, label = "iosSwitchThumb")
            Box(
                base.size(width = 51.dp, height = 31.dp)
                    .clip(RoundedCornerShape(50))
                    .background(track)
                    .clickable { onCheckedChange(!checked) },
                contentAlignment = Alignment.CenterStart,
            ) {
                Box(
                    Modifier.offset(x = thumbOffset).size(27.dp).clip(CircleShape).background(Color.White)
                )
            }
        }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, changed or 1)
    }

    /**
     * One settings row: a leading icon ([icon], else the drawable [iconRes]) tinted [iconTint], the
     * [title] with an optional [subtitle], a trailing [value] text, the [trailing] content (a
     * switch) and a chevron when [showChevron] (navigation rows) or when [expanded] is given (an
     * expandable row, the chevron turned down while expanded). The row takes taps when [onClick] is
     * given. [destructive] draws the title in red, [indent] moves the row in from the start,
     * [accentColor] (a boxed Color) replaces the chevron and value colour.
     */
    @JvmStatic
    fun SettingsItem(
        title: String,
        darkTheme: Boolean,
        modifier: Modifier?,
        subtitle: String?,
        icon: ImageVector?,
        iconRes: Int?,
        iconTint: Long,
        containerColor: Long,
        destructive: Boolean,
        value: String?,
        accentColor: Any?,
        showChevron: Boolean,
        expanded: Boolean?,
        indent: Float,
        trailing: Function2<Composer, Int, Any?>?,
        onClick: Function0<Unit>?,
        composer: Composer,
        changed: Int,
        changed1: Int,
        defaults: Int,
    ) {
        val content: @Composable () -> Unit = {
            val scheme = MaterialTheme.colorScheme
            val titleColor = if (destructive) Color(0xFFFF3B30) else if (darkTheme) Color.White else Color.Black
            val secondary = (accentColor as? Color) ?: scheme.onSurface.copy(alpha = 0.55f)
            val tint = if (iconTint == 0L) scheme.primary else Color(iconTint.toULong())
            var rowModifier = (modifier ?: Modifier).fillMaxWidth()
            if (containerColor != 0L) rowModifier = rowModifier.background(Color(containerColor.toULong()))
            if (onClick != null) rowModifier = rowModifier.clickable { onClick() }
            Row(
                rowModifier.padding(start = 16.dp + indent.dp, end = 16.dp, top = 12.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (icon != null) {
                    Icon(icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = tint)
                } else if (iconRes != null) {
                    Image(painterResource(iconRes), contentDescription = null, modifier = Modifier.size(24.dp))
                }
                Column(Modifier.weight(1f)) {
                    Text(title, color = titleColor, fontSize = 16.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    if (!subtitle.isNullOrEmpty()) {
                        Text(subtitle, color = scheme.onSurface.copy(alpha = 0.6f), fontSize = 13.sp)
                    }
                }
                if (value != null) {
                    Text(value, color = secondary, fontSize = 15.sp, maxLines = 1)
                }
                if (trailing != null) {
                    trailing(currentComposer, 0)
                }
                if (showChevron || expanded != null) {
                    val angle by animateFloatAsState(if (expanded == true) 90f else 0f, label = "settingsChevron")
                    Icon(
                        Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null,
                        modifier = Modifier.size(20.dp).rotate(angle), tint = secondary,
                    )
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, changed or 1)
    }
}
