package app.tmdb

import android.net.Uri
import app.drawing.MascotScalarFunction
import entries.EpisodeEntry
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import urls.ParsedUrl
import urls.UrlParser

// Functions the build merged into TmdbMappers that no file calls (supabase-kt's PKCE and captcha body fields, a
// list-link check, a URI parse); moved here from TmdbMappers.kt with their lines.

/**
 * Проверяет, что запись [index] стыкуется с предыдущей записью списка
 * и что запись по её ссылке идёт сразу за записью [other].
 */
fun isLinkedToPrevious(entries: ArrayList<EpisodeEntry>, index: Int, other: Int): Boolean {
    val current = entries[index]
    val target = entries[other]
    // The first entry has no predecessor, so index 0 always yields false.
    if (index > 0) {
        val previous = entries[index - 1]
        // All four must hold: the previous entry's link is one past this one's, both share a
        // group, positions are consecutive, and the entry after this link sits right after other.
        if (previous.linkIndex == current.linkIndex + 1 && previous.group == current.group &&
            previous.position == current.position - 1 && entries[current.linkIndex + 1].position == target.position + 1
        ) {
            return true
        }
    }
    return false
}

fun putSecurityMeta(builder: JsonObjectBuilder) {
    builder.putJsonObject("gotrue_meta_security", MascotScalarFunction(7))
}

fun putCodeChallenge(builder: JsonObjectBuilder, codeChallenge: String) {
    builder.put("code_challenge", codeChallenge)
    // The method value is sent in lowercase, as written here.
    builder.put("code_challenge_method", "s256")
}

fun parseUri(uri: Uri): ParsedUrl = UrlParser.parse(uri.toString())
