/*
 * Holds lookup key names, a pattern capturing the name inside {letters} placeholders, and a 1-64
 * character identifier pattern.
 */
package app.sourceimport;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.text.Regex;

public abstract class LookupConstants {
    public static final Set lookupKeys = SetsKt.setOf("tmdbId", "imdbId", "kinopoiskId", "season", "episode", "title", "lookupId");
    public static final Regex placeholderPattern = new Regex("\\{([A-Za-z]+)\\}");
    public static final Regex identifierPattern = new Regex("[A-Za-z0-9._-]{1,64}");
}
