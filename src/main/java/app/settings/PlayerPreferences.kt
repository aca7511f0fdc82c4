package app.settings

import android.content.Context

/**
 * The audiobook player's options, kept in the preferences the playback service reads
 * ("audiobook_player_options").
 */
class PlayerPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("audiobook_player_options", 0)

    /** After a long pause the book steps back a little (AudiobookPlayerListener); on unless turned off. */
    var smartRewind: Boolean
        get() = prefs.getBoolean("smart_rewind", true)
        set(value) = prefs.edit().putBoolean("smart_rewind", value).apply()
}
