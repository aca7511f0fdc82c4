/*
 * Selects one call on the owner's repository by block index and returns its result untyped.
 */
package app.enrichment

import app.anilist.Language

/** Repository calls used as lookup blocks; a failed result becomes null. */
internal suspend fun authRepository(owner: AnimeResolver, index: Int, code: String): Any? =
    when (index) {
        0 -> owner.repository.setActive(code, Language.EN, true).getOrNull()
        1 -> owner.repository.updateEntry(8, code, Language.EN).getOrNull()
        2 -> owner.repository.patchEntry(8, code, Language.EN).getOrNull()
        3 -> owner.repository.updateEntry(4, code, Language.EN).getOrNull()
        // Same call as index 0, but only the first four elements of the result are kept.
        4 -> owner.repository.setActive(code, Language.EN, true).getOrNull()?.take(4)
        5 -> owner.repository.patchEntry(4, code, Language.EN).getOrNull()
        // Every other index, negatives included, reaches removeByKey.
        6 -> owner.repository.lookupCode(code, 4).getOrNull()
        else -> owner.repository.removeByKey(code, 3).getOrNull()
    }
