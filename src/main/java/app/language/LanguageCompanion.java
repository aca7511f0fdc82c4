/*
 * Empty class with one shared instance, reachable through Language.Companion.
 */
package app.language;

public final class LanguageCompanion {
    public static final LanguageCompanion INSTANCE = new LanguageCompanion();
}
