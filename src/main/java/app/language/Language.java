/*
 * Marker interface exposing the LanguageCompanion singleton as Companion.
 */
package app.language;

public interface Language {
    public static final LanguageCompanion Companion = LanguageCompanion.INSTANCE;
}
