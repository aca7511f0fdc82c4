package media

import java.util.UUID

// Identifies a work; always a UUID.
@JvmInline
value class WorkId( val value: String){
    /**
     * Construction throws unless UUID.fromString accepts the value.
     */
    init {
        val result = runCatching { UUID.fromString(value) }
        if(result.isFailure){ throw IllegalArgumentException("WorkId must be a UUID") }
    }

    companion object
}
