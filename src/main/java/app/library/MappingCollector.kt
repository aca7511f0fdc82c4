/*
 * Collector that turns each list of database rows from upstream into a list of library models and
 * emits that list downstream. Code 0 reads NarrationRecord rows into ContinueItem entries, and any
 * other code reads LibraryWorks rows into LibraryBook entries.
 */
package app.library

import app.data.LibraryWorks
import app.data.NarrationRecord
import kotlinx.coroutines.flow.FlowCollector
import media.NarrationId
import media.VariantId
import media.WorkId

internal class MappingCollector(
  val downstream: FlowCollector<Any?>,
  val repository: AudiobookRepository,
  val map: Int,
) : FlowCollector<Any?> {
  public override suspend fun emit(value: Any?) {
    when (map) {
      0 -> {
        // The cast checks only that the value is a List, so a wrong element type shows up as a
        // ClassCastException inside the map below.
        val rows = value as List<NarrationRecord>
        val items = rows.map { row ->
          ContinueItem(
            WorkId(row.work_id),
            NarrationId(row.narration_id),
            row.variant_id?.let { VariantId(it) },
            row.title,
            AudiobookRepository.decodeStringList(row.authors_json),
            AudiobookRepository.decodeStringList(row.narrators_json),
            row.cover_url,
            row.global_ms,
            row.total_ms,
            row.chapter_idx.toInt(),
            row.speed.toFloat(),
          )
        }
        downstream.emit(items)
      }
      else -> {
        val rows = value as List<LibraryWorks>
        // A null narrators field gives an empty list. The local flag is true only when source_id
        // equals "local", and in-library is true only when in_library is exactly 1.
        val items = rows.map { row ->
          LibraryBook(
            WorkId(row.work_id),
            row.narration_id?.let { NarrationId(it) },
            row.variant_id?.let { VariantId(it) },
            row.title,
            AudiobookRepository.decodeStringList(row.authors_json),
            row.narrators_json?.let { AudiobookRepository.decodeStringList(it) } ?: emptyList(),
            row.cover_url,
            row.duration_ms,
            row.source_id == "local",
            row.in_library == 1L,
          )
        }
        downstream.emit(items)
      }
    }
  }
}
