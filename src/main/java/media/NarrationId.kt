package media

import java.util.UUID

// Identifies a narration; always a UUID.
@JvmInline
value class NarrationId( val value: String){
    init {
        // Any string UUID.fromString rejects fails construction, so every NarrationId holds a
        // parsable UUID.
        val result = runCatching { UUID.fromString(value) }
        if(result.isFailure){ throw IllegalArgumentException("NarrationId must be a UUID") }
    }

    companion object
}
