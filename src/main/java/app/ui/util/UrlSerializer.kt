/*
 * Lets kotlinx.serialization handle a ktor Url as a plain string: serialize writes the Url's
 * toString form, and deserialize parses the decoded string through URLBuilder.
 */
package app.ui.util

import io.ktor.http.URLBuilder
import io.ktor.http.Url
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object UrlSerializer : KSerializer<Url> {
  /**
   * The STRING primitive kind makes formats encode a Url as a bare string, not an object.
   */
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("io.ktor.http.Url", PrimitiveKind.STRING)

  /**
   * Parsing failures in URLBuilder propagate out of deserialization.
   */
  override fun deserialize(decoder: Decoder): Url = URLBuilder(decoder.decodeString()).build()

  override fun serialize(encoder: Encoder, value: Url) = encoder.encodeString(value.toString())
}
