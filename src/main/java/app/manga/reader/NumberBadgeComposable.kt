/*
 * Draws a one-line chapter number badge in Compose, with one of two text styles chosen by variant;
 * invoke runs Content in the given Composer and ignores its first argument.
 */
package app.manga.reader

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class NumberBadgeComposable(
    private val chapterNumber: Int,
    private val variant: Int,
) : Function3<Any?, Composer, Int, Unit> {
    override fun invoke(p1: Any?, p2: Composer, p3: Int) {
        @Suppress("UNCHECKED_CAST")
        (@Composable { Content() } as (Composer, Int) -> Unit)(p2, p3)
    }

@Composable
fun Content() {
    // Variant 0 shows a one-based number in bold white 12sp, so chapterNumber 0 reads "1".
    if (variant == 0) {
        Text(
            text = (chapterNumber + 1).toString(),
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
    } else {
        // Any other variant caps the text: 150 shows "99+", 99 shows "99".
        Text(
            text = if (chapterNumber > 99) "99+" else chapterNumber.toString(),
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
}
