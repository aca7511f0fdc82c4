package payload

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

/**
 * Fills the image object of an AI request from a [mimeType] and base64 [data]; [kind] selects
 * the provider's shape: 4 Gemini inline_data, 5 OpenAI image_url (data URL), 6 Anthropic source.
 */
class ImagePartBuilder(
    private val kind: Int,
    private val mimeType: String?,
    private val data: String?,
) : (JsonObjectBuilder) -> Unit {
    override fun invoke(target: JsonObjectBuilder) {
        when (kind) {
            4 -> {
                target.put("mime_type", mimeType)
                target.put("data", data)
            }
            5 -> target.put("url", "data:$mimeType;base64,$data")
            else -> {
                target.put("type", "base64")
                target.put("media_type", mimeType)
                target.put("data", data)
            }
        }
    }
}
