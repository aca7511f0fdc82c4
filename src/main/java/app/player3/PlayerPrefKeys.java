/*
 * Boolean DataStore preference keys for the player's auto-skip and auto-next-episode settings.
 */
package app.player3;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public abstract class PlayerPrefKeys {
    /**
     * The key strings are the names under which the values are stored, so changing one leaves
     * already saved values unread.
     */
    public static final Preferences.Key<Boolean> autoSkipPref = PreferencesKeys.booleanKey("local_player_auto_skip");
    public static final Preferences.Key<Boolean> autoNextPref = PreferencesKeys.booleanKey("player_auto_next_episode");
}
