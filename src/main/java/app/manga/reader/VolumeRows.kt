package app.manga.reader

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import app.layer.GroupLayerState
import com.example.myapplication.manga.domain.MangaChapter
import reader.chapterGroupItem

/**
 * A volume's header in VolumeListBuilder's list: the first commit's group header (reader.chapterGroupItem), folded by
 * [expandedVolumes]; its Continue hands the first unread chapter's key to [onVolumeClick]. Nothing can be continued
 * while chapters are being picked ([isSelectionMode]), and Continue is hidden offline ([isOffline]).
 */
@Composable
internal fun LazyItemScope.VolumeHeaderContent(
    group: ChapterGroup,
    listState: ChapterItemsState,
    expanded: Boolean,
    isOffline: Boolean,
    isSelectionMode: Boolean,
    expandedVolumes: MutableState<Set<String>>,
    onVolumeClick: (String) -> Unit,
) {
    chapterGroupItem(group, listState, expanded, !isSelectionMode, !isOffline, expandedVolumes) { onVolumeClick(it.key) }(this)
}

/**
 * A chapter's row in VolumeListBuilder's list: the first commit's row (ChapterListItem) for [entry]'s place in its
 * volume, faded with the volume's state in [volumeStates] (the chapters that name no volume are always shown). A tap
 * opens it ([onClick]; while picking, it picks it), a long press or its Download button downloads it ([onLongClick]).
 */
@Composable
internal fun LazyItemScope.LibraryChapterRow(
    entry: MangaChapter,
    listState: ChapterItemsState,
    isSelectionMode: Boolean,
    isOffline: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onVolumeClick: (String) -> Unit,
    volumeStates: LinkedHashMap<String, GroupLayerState>? = null,
) {
    val group = listState.groups.first { entry in it.chapters }
    val layers = volumeStates ?: remember(group.key) { linkedMapOf(group.key to GroupLayerState(true)) }
    val row = ChapterListItem(
        group.chapters, group, listState, isSelectionMode, isOffline,
        { _: Any? -> onClick() }, { _: Any?, _: Any? -> onClick() }, { _: Any? -> onLongClick() }, layers,
    )
    // Changed flags 1: the row runs each time, as the list's state it shows is new.
    row.invoke(this, group.chapters.indexOf(entry), currentComposer, 1)
}
