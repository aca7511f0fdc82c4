package reader

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.manga.reader.LocalRussian

/**
 * A volume's header in the manga tab's chapter list (chapterGroupItem): its title, the manga it belongs to, how many
 * of its [count] chapters are read; a tap folds it ([onToggle]; [collapsed] shows which way), and while [visible] and
 * some are unread, Continue ([enabled]) opens the first unread one ([onContinue]).
 */
@Composable
internal fun ChapterGroupHeader(
    title: String,
    sourceName: String,
    count: Int,
    readCount: Int,
    collapsed: Boolean,
    enabled: Boolean,
    visible: Boolean,
    onToggle: () -> Unit,
    onContinue: () -> Unit,
) {
    val ru = LocalRussian.current
    Row(Modifier.fillMaxWidth().clickable(onClick = onToggle).padding(start = 4.dp, top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            Text(
                "$sourceName · " + if (ru) "прочитано $readCount из $count" else "$readCount of $count read",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        if (visible && readCount < count) {
            TextButton(onContinue, enabled = enabled) { Text(if (ru) "Продолжить" else "Continue") }
        }
        Icon(if (collapsed) Icons.Filled.KeyboardArrowDown else Icons.Filled.KeyboardArrowUp, contentDescription = null)
    }
}
