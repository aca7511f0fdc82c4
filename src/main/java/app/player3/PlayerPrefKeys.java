package app.player3;

import n5.c_2;

/**
 * Preference keys for the player. Changing a key string means previously saved values will no
 * longer be found.
 */
public abstract class PlayerPrefKeys {
    public static final c_2 autoSkipPref = new c_2("local_player_auto_skip");
    public static final c_2 autoNextPref = new c_2("player_auto_next_episode");
}
