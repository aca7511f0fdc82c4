/*
 * Holds one MediaRegexes instance, created once when this class initializes.
 */
package app.recommend;

public final class TitleCleanerHolder {
    public static final MediaRegexes Companion = new MediaRegexes();
}
