/*
 * Turns the AniLibria week schedule into AniLibriaScheduleItem values by walking the raw JSON tree
 * instead of decoding into DTOs. An element of the wrong shape becomes null, and mapNotNull drops
 * it while the rest of the list is kept.
 */
package com.example.myapplication.network.enrichment

import app.media2.AniLibriaScheduleItem
import app.media2.ProviderDefaults
import java.time.DayOfWeek
import java.time.Instant
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/** Readers for enrichment payloads. */
object EnrichmentParser {
    /**
     * Reads the AniLibria week schedule: an array of {release, published_release_episode,
     * next_release_episode_number}. publish_day.value runs 1 (Monday) to 7; entries without a
     * release id are skipped.
     */
    fun parse(body: String): List<AniLibriaScheduleItem> {
        // If the body parses but is not an array, the result is an empty list. Malformed JSON
        // still throws from parseToJsonElement.
        val entries = ProviderDefaults.json.parseToJsonElement(body) as? JsonArray ?: return emptyList()
        return entries.mapNotNull { element ->
            val entry = element as? JsonObject ?: return@mapNotNull null
            // Without a release object there is no id to key the item by, so the entry is skipped.
            val release = entry["release"] as? JsonObject ?: return@mapNotNull null
            // This may be null. The item is still built, with lastEpisode and lastReleasedAt left
            // null.
            val published = entry["published_release_episode"] as? JsonObject
            // For example, publish_day.value 8 fails the 1..7 check and gives a null publishDay.
            // An updated_at that Instant.parse rejects gives a null lastReleasedAt instead of an
            // exception.
            AniLibriaScheduleItem(
                releaseId = release["id"].int() ?: return@mapNotNull null,
                shikimoriId = release["shikimori_id"].int(),
                malId = release["mal_id"].int(),
                ongoing = (release["is_ongoing"] as? JsonPrimitive)?.booleanOrNull ?: false,
                publishDay = (release["publish_day"] as? JsonObject)?.get("value").int()
                    ?.takeIf { it in 1..7 }?.let(DayOfWeek::of),
                nextEpisode = entry["next_release_episode_number"].int(),
                lastEpisode = published?.get("ordinal").int(),
                lastReleasedAt = (published?.get("updated_at") as? JsonPrimitive)?.contentOrNull
                    ?.let { runCatching { Instant.parse(it) }.getOrNull() },
            )
        }
    }

    /**
     * Null when the element is missing, is an object or array, or does not hold an integer.
     */
    private fun JsonElement?.int(): Int? = (this as? JsonPrimitive)?.intOrNull
}
