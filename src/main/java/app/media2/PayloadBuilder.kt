/*
 * Turns three nullable strings into one of several payload shapes, chosen by kind: an HTTP request
 * with a header and JSON body, JSON arrays of text and image parts, or three bound statement
 * parameters. Kinds 4 and 5 wrap a kind 3 or kind 1 builder of the same strings in an outer
 * object, so one instance drives nested array construction. invoke casts target to the type its
 * kind expects.
 */
package app.media2

import app.cash.sqldelight.db.SqlPreparedStatement
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import payload.ImagePartBuilder

/**
 * Builds one of several request bodies or statement bindings from three strings; [kind] selects
 * which one.
 */
class openAiPayloadBuilder(
    private val kind: Int,
    private val first: String?,
    private val second: String?,
    private val third: String?,
) : (Any?) -> Unit {
    /**
     * target must match the kind: kind 0 needs an HttpRequestBuilder, kinds 1 to 5 a
     * JsonArrayBuilder, and every other kind a SqlPreparedStatement. Any other type makes the cast
     * throw ClassCastException.
     */
    override fun invoke(target: Any?) {
        when (kind) {
            0 -> {
                // Api-Key header plus a JSON body carrying the username and password.
                val request = target as HttpRequestBuilder
                request.header("Api-Key", first)
                request.contentType(ContentType.Application.Json)
                request.setBody(
                    buildJsonObject {
                        // A null second or third is written as JSON null, not left out.
                        put("username", second)
                        put("password", third)
                    }.toString()
                )
            }
            1 -> {
                val content = target as JsonArrayBuilder
                // The image part is added only when both first and second are non-null. If first
                // is null, the array gets just the text part.
                if (first != null && second != null) {
                    content.add(
                        buildJsonObject {
                            put("type", "image")
                            putJsonObject("source", ImagePartBuilder(6, second, first))
                        }
                    )
                }
                content.add(
                    buildJsonObject {
                        put("type", "text")
                        put("text", third)
                    }
                )
            }
            2 -> {
                val content = target as JsonArrayBuilder
                content.add(
                    buildJsonObject {
                        put("type", "text")
                        put("text", first)
                    }
                )
                // Unlike kinds 1 and 3, there is no null check here, so the image_url part is
                // always added after the text.
                content.add(
                    buildJsonObject {
                        put("type", "image_url")
                        putJsonObject("image_url", ImagePartBuilder(5, second, third))
                    }
                )
            }
            3 -> {
                val parts = target as JsonArrayBuilder
                // Text comes first here and the image second, the reverse of kind 1.
                parts.add(
                    buildJsonObject {
                        put("text", third)
                    }
                )
                if (first != null && second != null) {
                    parts.add(
                        buildJsonObject {
                            putJsonObject("inline_data", ImagePartBuilder(4, second, first))
                        }
                    )
                }
            }
            4 -> {
                val contents = target as JsonArrayBuilder
                contents.add(
                    buildJsonObject {
                        // Reuses kind 3 with the same strings to fill parts, giving {parts: [text,
                        // optional inline_data]}.
                        putJsonArray("parts", openAiPayloadBuilder(3, first, second, third))
                    }
                )
            }
            5 -> {
                val messages = target as JsonArrayBuilder
                messages.add(
                    buildJsonObject {
                        put("role", "user")
                        // Reuses kind 1 to fill content, so the message is {role: user, content:
                        // [optional image, text]}.
                        putJsonArray("content", openAiPayloadBuilder(1, first, second, third))
                    }
                )
            }
            else -> {
                // Binds the three strings as statement parameters 0..2.
                val statement = target as SqlPreparedStatement
                // Any kind outside 0..5, negatives included, lands here.
                statement.bindString(0, first)
                statement.bindString(1, second)
                statement.bindString(2, third)
            }
        }
    }
}
