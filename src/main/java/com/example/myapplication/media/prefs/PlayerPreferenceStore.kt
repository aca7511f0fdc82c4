package com.example.myapplication.media.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.anilist.JsonConfig
import kotlinx.coroutines.flow.first

/** The player's choices ([PlaybackChoice]) of each title, kept in the playback preferences. */
class PlayerPreferenceStore(private val store: DataStore<Preferences>) {

    /** A title is stored under its id; one without an id under its name. */
    private fun keyOf(id: String?, title: String?) = stringPreferencesKey("player_choice:" + (id ?: "title:$title"))

    suspend fun choice(id: String?, title: String?): PlaybackChoice =
        store.data.first()[keyOf(id, title)]?.let { JsonConfig.json.decodeFromString(PlaybackChoice.serializer(), it) }
            ?: PlaybackChoice()

    /** Stores [transform] of the title's current choice. */
    suspend fun update(id: String?, title: String?, transform: (PlaybackChoice) -> PlaybackChoice) {
        store.edit { prefs ->
            val key = keyOf(id, title)
            val current = prefs[key]?.let { JsonConfig.json.decodeFromString(PlaybackChoice.serializer(), it) } ?: PlaybackChoice()
            prefs[key] = JsonConfig.json.encodeToString(PlaybackChoice.serializer(), transform(current))
        }
    }
}
