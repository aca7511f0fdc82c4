package app.ops

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** How [SmotrimProvider] reads smotrim.ru's JSON. */
internal object SmotrimJson {
    val json = Json { ignoreUnknownKeys = true }

    /** The string under [key] of [obj], trimmed; null when it is missing, no string or blank. */
    fun getTrimmedString(key: String, obj: JsonObject): String? =
        (obj[key] as? JsonPrimitive)?.takeIf { it.isString }?.content?.trim()?.takeIf { it.isNotEmpty() }
}
