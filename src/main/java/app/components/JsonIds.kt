package app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.LoadingDefaults

/** Small controls of the books page's header. */
object JsonIds {
    /** A pill button with [label], light on a [dark] page and dark on a light one. */
    @Composable
    fun SelectionToggle(label: String, dark: Boolean, modifier: Modifier?, onClick: () -> Unit) {
        val ink = if (dark) Color.White else Color(0xFF111111)
        Text(
            label,
            (modifier ?: Modifier).clip(CircleShape).background(ink.copy(alpha = 0.1f)).clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 8.dp),
            color = ink, fontSize = 13.sp, fontFamily = LoadingDefaults.fontFamily,
        )
    }
}
