/*
 * Suspend function object that runs a chain of DAO queries keyed by the workId string and shapes
 * the resulting rows into a model. Branches that build a model return null as soon as any row in
 * their chain is missing. The in-library check returns false instead, and the variant branch can
 * return an empty list.
 */
package app.library

import media.NarrationId
import media.VariantId
import media.WorkId

/** Runs one of several database lookups against [repository], chosen by [state]. */
internal class WorkLookupLambda(
  val repository: AudiobookRepository,
  val workId: String,
  val state: Int,
) : suspend () -> Any? {
  override suspend fun invoke(): Any? {
    when (state) {
      0 -> {
        // The string is used here as the narration key, and the progress row then supplies the
        // work id for the next lookup.
        val progressRow = repository.dao.progressByNarration(workId).executeAsOneOrNull() ?: return null
        val work = repository.dao.narrationsByWork(progressRow.workId).executeAsOneOrNull() ?: return null
        return NarrationBook(
          WorkId(work.workId),
          work.title,
          repository.decodeStringList(work.authorsJson),
          repository.decodeStringList(progressRow.narratorsJson),
          work.coverUrl,
          work.language,
          work.titleOriginal,
        )
      }
      1 -> {
        val work = repository.dao.narrationsByWork(workId).executeAsOneOrNull() ?: return null
        return ResolvedStreamFlow(
          work.title,
          repository.decodeStringList(work.authorsJson),
          work.coverUrl,
        )
      }
      2 -> {
        val work = repository.dao.narrationsByWork(workId).executeAsOneOrNull()
        // Returns false both when the work row is missing and when in_library holds any value
        // other than 1.
        return work != null && work.inLibrary == 1L
      }
      3 -> {
        val variantRow = repository.dao.narrationByVariant(workId).executeAsOneOrNull() ?: return null
        val progressRow = repository.dao.progressByNarration(variantRow.narrationId).executeAsOneOrNull() ?: return null
        val work = repository.dao.narrationsByWork(progressRow.workId).executeAsOneOrNull() ?: return null
        // Duration and chapter count come from the variant row and fall back to the progress row
        // when the variant value is null. Year is converted to Int only when it is present.
        return OpenedBook(
          VariantKey(
            WorkId(work.workId),
            NarrationId(progressRow.narrationId),
            VariantId(workId),
          ),
          work.title,
          repository.decodeStringList(work.authorsJson),
          repository.decodeStringList(progressRow.narratorsJson),
          work.coverUrl,
          work.description,
          repository.decodeStringList(work.genresJson),
          work.year?.toInt(),
          variantRow.durationMs ?: progressRow.durationMs,
          (variantRow.chapterCount ?: progressRow.chapterCount)?.toInt(),
        )
      }
      4 -> {
        val progressRow = repository.dao.playbackState(workId).executeAsOneOrNull() ?: return null
        // Any nonzero finished value counts as finished.
        return SavedProgress(progressRow.globalMs, progressRow.finished != 0L)
      }
      5 -> {
        // Sets the in-library flag to 1 for this id and returns Unit.
        repository.dao.setInLibrary(1, workId)
        return Unit
      }
      else -> {
        val rows = repository.dao.narrationWithVariants(workId).executeAsList()
        // Only the UNAVAILABLE status marks a variant unavailable, and any nonzero selected value
        // marks it selected.
        return rows.map { row ->
          VariantSummary(
            VariantId(row.variantId),
            row.label,
            row.subtitle,
            row.status != "UNAVAILABLE",
            row.timestamp,
            row.selected != 0L,
          )
        }
      }
    }
  }
}
