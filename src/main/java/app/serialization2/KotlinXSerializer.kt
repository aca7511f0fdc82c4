package app.serialization2

import kotlin.reflect.KType
import kotlinx.serialization.serializer
import kotlinx.serialization.json.Json
import supabase.config.g_2

/**
 * Implements [g_2] with [kotlinx.serialization.json.Json].
 *
 * Parses JSON string into Kotlin object using [kotlinx.serialization.json.Json] and generic
 * object type.
 *
 * @constructor takes the [Json] instance used for encoding and decoding.
 */
class KotlinXSerializer(val json: Json) : g_2 {
  /**
   * The cast is unchecked. serializer(type) throws when no serializer exists for the type, and a
   * mismatched T fails only where the result is used.
   */
  override fun <T : Any> decode(type: KType, value: String): T =
    @Suppress("UNCHECKED_CAST")
    (json.decodeFromString(serializer(type), value) as T)

  /**
   * type must describe the whole list, not its element type.
   */
  override fun b(type: KType, value: List<*>): String = json.encodeToString(
    serializer(type),
    value
  )
}
