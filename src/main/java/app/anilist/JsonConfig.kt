package app.anilist

import kotlinx.serialization.json.Json

/** Shared Json instances of the app. */
object JsonConfig {
    /** Default reader and writer: unknown keys in a response are skipped. */
    @JvmField
    val json: Json = Json { ignoreUnknownKeys = true }

    /** For the app's own stored files, which it writes itself: standard strict format. */
    @JvmField
    val strictJson: Json = Json

    /** For outside data: unknown keys skipped, unquoted values and bad enum values tolerated. */
    @JvmField
    val lenientJson: Json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
    }
}
