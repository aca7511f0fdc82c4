package app.library

import app.data.LibraryWork
import app.data.NarrationRecord
import kotlinx.coroutines.flow.FlowCollector
import media.NarrationId
import media.WorkId

internal class MappingCollector(
  val downstream: FlowCollector<Any?>,
  val repository: AudiobookRepository,
  val map: Int,
) : FlowCollector<Any?> {
  public override suspend fun emit(value: Any?) {
    // The map code fixes the row type expected; a wrong pairing fails the unchecked cast only when
    // an element is read.
    when (map) {
      0 -> {
        val rows = value as List<NarrationRecord>
        val items = rows.map { row ->
          RecentNarration(
            WorkId(row.workId),
            NarrationId(row.narrationId),
            row.sourceRef,
            row.title,
            repository.decodeStringList(row.authorsJson),
            repository.decodeStringList(row.narratorsJson),
            row.coverUrl,
            row.positionMs,
            row.durationMs,
            row.chapterIndex.toInt(),
            row.progress.toFloat(),
          )
        }
        downstream.emit(items)
      }
      else -> {
        val rows = value as List<LibraryWork>
        val items = rows.map { row ->
          LibraryEntry(
            WorkId(row.workId),
            row.narrationId?.let { NarrationId(it) },
            row.sourceRef,
            row.title,
            repository.decodeStringList(row.authorsJson),
            row.narratorsJson?.let { repository.decodeStringList(it) } ?: emptyList(),
            row.coverUrl,
            row.updatedAt,
            row.origin == "local",
            row.inLibrary == 1L,
          )
        }
        downstream.emit(items)
      }
    }
  }
}
