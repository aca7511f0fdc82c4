/*
 * Provides one shared lenient Json instance plus a helper that copies JsonObject entries into a
 * builder.
 */
package supabase.config

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder

@OptIn(ExperimentalSerializationApi::class)
object SupabaseJson {
    /**
     * Omits null properties on output, ignores unknown keys, writes default values, and coerces
     * invalid inputs to their defaults.
     */
    val json = Json {
        explicitNulls = false
        ignoreUnknownKeys = true
        encodeDefaults = true
        coerceInputValues = true
    }

    fun copyJsonObject(builder: JsonObjectBuilder, jsonObject: JsonObject) =
        jsonObject.forEach { (key, value) -> builder.put(key, value) }
}
