package app.audiobook.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The Compose calls of the books page's Java bodies whose JVM names Java can't spell (a Dp, Color or TextUnit
 * parameter mangles them), and the node updater's set. Colours pass as their packed value.
 */
object JavaCompose {
    /** Sets a node's property when it is new or the value changed (the runtime's Updater.set). */
    @JvmStatic
    fun set(value: Any?, setter: Function2<*, *, Unit>, composer: Composer) {
        if (composer.inserting || composer.rememberedValue() != value) {
            composer.updateRememberedValue(value)
            @Suppress("UNCHECKED_CAST")
            composer.apply(value, setter as Function2<Any?, Any?, Unit>)
        }
    }

    @JvmStatic
    fun clickable(modifier: Modifier, onClick: () -> Unit): Modifier = modifier.clickable(onClick = onClick)

    @JvmStatic
    fun height(modifier: Modifier, dp: Float): Modifier = modifier.height(dp.dp)

    @JvmStatic
    fun withAlpha(color: Long, alpha: Float): Long = Color(color.toULong()).copy(alpha = alpha).value.toLong()

    @JvmStatic
    @Composable
    fun text(text: String, color: Long, sizeSp: Int, weight: FontWeight?, family: FontFamily?, maxLines: Int) =
        Text(text, color = Color(color.toULong()), fontSize = sizeSp.sp, fontWeight = weight, fontFamily = family,
            maxLines = maxLines, overflow = TextOverflow.Ellipsis)
}
