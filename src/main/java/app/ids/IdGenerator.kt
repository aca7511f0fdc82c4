package app.ids

import java.util.UUID

/** Makes the ids of new library entries. */
class IdGenerator {
    /** A random UUID string, unique for every call. */
    fun generateId(): String = UUID.randomUUID().toString()
}
