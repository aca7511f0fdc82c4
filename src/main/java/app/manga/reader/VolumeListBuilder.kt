/*
 * Adds the chapter list to a lazy list, walking the groups in order. Unlabelled groups emit their
 * chapters flat. A labelled group emits a header keyed "vol_" plus its key, then its chapters only
 * while it is expanded or its visibility state is still true. Expansion is a shared set of group
 * keys held in a MutableState.
 */
package app.manga.reader

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import app.layer.GroupLayerState as VolumeVisibility
import com.example.myapplication.manga.domain.MangaChapter

/**
 * Chapter urls serve as lazy item keys across every group, and Compose rejects duplicate keys, so
 * a url must not appear twice in the list.
 */
internal fun LazyListScope.volumeListBuilder(
  items: List<ChapterGroup>,
  volumeStates: LinkedHashMap<String, VolumeVisibility>,
  expandedVolumes: MutableState<Set<String>>,
  listState: ChapterItemsState,
  isOffline: Boolean,
  isSelectionMode: Boolean,
  onChapterClick: (MangaChapter, List<MangaChapter>) -> Unit,
  onChapterLongClick: (MangaChapter) -> Unit,
  onVolumeClick: (String) -> Unit,
) {
  // An unlabelled group always counts as expanded.
  items.forEach { group ->
    val expanded = group.label == null || group.key in expandedVolumes.value

    if (group.label == null) {
      // Chapters without a volume label are listed flat
      items(group.chapters, key = { it.url }, contentType = { "chapter" }) { item ->
        LibraryChapterRow(
          entry = item,
          listState = listState,
          isSelectionMode = isSelectionMode,
          isOffline = isOffline,
          onClick = { onChapterClick(item, group.chapters) },
          onLongClick = { onChapterLongClick(item) },
          onVolumeClick = onVolumeClick,
        )
      }
    } else {
      // Grouped — show volume header
      item(key = "vol_${group.key}") {
        VolumeHeaderContent(
          group = group, listState = listState, expanded = expanded,
          isOffline = isOffline, isSelectionMode = isSelectionMode,
          expandedVolumes = expandedVolumes, onVolumeClick = onVolumeClick,
        )
      }
      // Chapters stay listed while the volume is expanded or its visibility state is still set
      if (expanded || volumeStates.getValue(group.key).visible.value) {
        // The click callback receives this group's chapters, not the whole list. Only these
        // grouped rows are given volumeStates.
        items(group.chapters, key = { it.url }, contentType = { "chapter" }) { item ->
          LibraryChapterRow(
            entry = item,
            listState = listState,
            isSelectionMode = isSelectionMode,
            isOffline = isOffline,
            onClick = { onChapterClick(item, group.chapters) },
            onLongClick = { onChapterLongClick(item) },
            onVolumeClick = onVolumeClick,
            volumeStates = volumeStates,
          )
        }
      }
    }
  }
}
