/*
 * Turns a JSON array of release objects into a GithubReleaseInfo for the first non-draft release.
 * Every field is read through getStringField, so a missing or non-primitive field becomes null or
 * a default instead of an error.
 */
package app.anilist

import java.util.Locale
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull

object ReleaseParser {
    val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
    }

    /**
     * Returns null when the response is not an array, has no non-draft element, or the chosen
     * release has no tag_name. Malformed JSON makes parseToJsonElement throw.
     */
    fun parseLatestRelease(response: String): GithubReleaseInfo? {
        val releases = json.parseToJsonElement(response) as? JsonArray ?: return null
        // A draft flag stored as JSON true has the content "true", so such releases are skipped.
        val release = releases.firstOrNull { release ->
            (release as? JsonObject)?.getStringField("draft") != "true"
        } ?: return null
        val obj = release.jsonObject
        val tagName = obj.getStringField("tag_name").orEmpty()
        if (tagName.isEmpty()) return null
        val htmlUrl = obj.getStringField("html_url").orEmpty()
        val body = obj.getStringField("body")
        val assets = (obj["assets"] as? JsonArray)?.filterIsInstance<JsonObject>().orEmpty()
        // Takes the first asset whose name ends in ".apk". Case matters, so "App.APK" is not
        // matched.
        val apkAsset = assets.firstOrNull { asset ->
            asset.getStringField("name").orEmpty().endsWith(".apk")
        }
        val apkUrl = apkAsset?.getStringField("browser_download_url").orEmpty()
        // A missing or non-numeric size becomes 0.
        val apkAssetInfo = if (apkUrl.isNotEmpty()) {
            GithubAsset(
                browserDownloadUrl = apkUrl,
                size = ((apkAsset?.get("size") as? JsonPrimitive)?.longOrNull) ?: 0L,
            )
        } else {
            null
        }
        // A digest such as "sha256:" followed by 64 uppercase hex digits is lowercased before the
        // check, so it is kept. Any other prefix or length gives null.
        val apkName = apkAsset?.getStringField("name")
        // Only a well-formed lowercase hex SHA-256 digest is accepted
        val apkSha256 = apkAsset?.getStringField("digest")
            ?.takeIf { it.startsWith("sha256:") }
            ?.removePrefix("sha256:")
            ?.lowercase(Locale.ROOT)
            ?.takeIf { it.length == 64 && it.all { char -> char in '0'..'9' || char in 'a'..'f' } }

        // downloadUrl is an empty string, not null, when no APK asset was found.
        return GithubReleaseInfo(
            tagName = tagName,
            htmlUrl = htmlUrl,
            downloadUrl = apkUrl,
            body = body,
            apkAsset = apkAssetInfo,
            apkName = apkName,
            sha256 = apkSha256,
        )
    }

    fun JsonObject.getStringField(key: String): String? {
        return (this[key] as? JsonPrimitive)?.contentOrNull
    }
}
