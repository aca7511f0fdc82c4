package app.ids

import java.util.UUID

/** Makes the ids of new library entries (AnimeSaver: `params.animeId ?: idGenerator.generateId()`). */
class IdGenerator {
    fun generateId(): String = UUID.randomUUID().toString()
}
