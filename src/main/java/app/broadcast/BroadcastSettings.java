/*
 * Holder interface exposing one shared default configuration constant, AnimeCard.INSTANCE.
 */
package app.broadcast;

import common.Holder;

public interface BroadcastSettings extends Holder {
    AnimeCard defaultConfig = AnimeCard.INSTANCE;
}
