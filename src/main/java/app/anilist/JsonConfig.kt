package app.anilist

import kotlinx.serialization.json.Json

/**
 * The app's shared JSON settings.
 */
object JsonConfig {
    /** Accepts lenient input and skips keys the models do not declare. */
    val lenientJson: Json = Json {
        isLenient = true
        ignoreUnknownKeys = true
    }
}
