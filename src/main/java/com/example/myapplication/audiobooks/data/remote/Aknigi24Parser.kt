package com.example.myapplication.audiobooks.data.remote

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** The JSON an aknigi24 book page carries in `<script id="player-data">`, and helpers to read JSON fields. */
object Aknigi24Parser {

    /** Track files are relative to [baseUrl]; [coverUrl] may be absent. */
    @Serializable
    data class PlayerData(
        val title: String = "",
        val coverUrl: String? = null,
        val baseUrl: String = "",
        val chapters: List<PlayerChapter> = emptyList(),
    )

    /** One chapter's file name and its length in seconds, when known. */
    @Serializable
    data class PlayerChapter(
        val file: String,
        val duration: Long? = null,
    )

    /** The number under [key], or null when it is missing or not a number. */
    @JvmStatic
    fun optDouble(key: String, obj: JsonObject): Double? =
        (obj[key] as? JsonPrimitive)?.content?.toDoubleOrNull()
}
