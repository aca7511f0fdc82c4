/*
 * Builds the item content for a chapter group's header row in a lazy list. It counts the group's
 * read chapters and passes them to ChapterGroupHeader. It also hands over two remembered
 * callbacks: one adds or removes the group key in the shared labels set, and one opens the group's
 * first unread chapter.
 */
package reader

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.manga.reader.ChapterGroup
import app.manga.reader.ChapterItemsState
import app.manga.reader.ChapterItemDefaults.isRead as isChapterRead
import com.example.myapplication.manga.domain.MangaChapter
import theme.ThemeMotion

/** Header row of a chapter group inside the chapter list. */
internal fun chapterGroupItem(
    group: ChapterGroup,
    state: ChapterItemsState,
    showNext: Boolean,
    enabled: Boolean,
    visible: Boolean,
    labels: MutableState<Set<String>>,
    onSelect: (MangaChapter) -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    Box(modifier = Modifier.animateItem(placementSpec = ThemeMotion.itemPlacementSpec()).fillMaxWidth()) {
        // For example, with 3 of 10 chapters read, the header gets 10 and 3.
        val readCount = group.chapters.count { isChapterRead(state, it) }
        // When showNext is true, toggling removes the key; when it is false, toggling adds it. The
        // remember keys rebuild the lambda whenever these inputs change.
        val onToggle: () -> Unit = remember(labels, showNext, group) {
            {
                labels.value = if (showNext) labels.value - group.key else labels.value + group.key
            }
        }
        val onContinue: () -> Unit = remember(group, state, onSelect) {
            {
                // If every chapter in the group is read, continuing does nothing.
                group.chapters.firstOrNull { !isChapterRead(state, it) }?.let(onSelect)
            }
        }
        ChapterGroupHeader(
            group.title,
            state.filter.title,
            group.chapters.size,
            readCount,
            !showNext,
            enabled,
            visible,
            onToggle,
            onContinue,
        )
    }
}
