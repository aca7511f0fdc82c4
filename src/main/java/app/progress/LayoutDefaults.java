/*
 * Holds the default chapter progress direction, which is Rtl.
 */
package app.progress;

public abstract class LayoutDefaults {
    public static final ChapterProgressValue defaultDirection = ChapterProgressValue.Rtl;
}
