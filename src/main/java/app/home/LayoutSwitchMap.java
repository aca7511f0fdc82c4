/*
 * Builds, once at class load, an ordinal-to-case table for Language that a switch can index by
 * ordinal.
 */
package app.home;

import app.anilist.Language;
import app.library.model.MediaType2;

public abstract class LayoutSwitchMap {
    public static final int[] $SwitchMap$locale$Language;

    static {
        // Sized by the enum's constant count; slots left at 0 fall to a switch's default branch.
        // Ordinal 1 maps to case 1 and ordinal 0 to case 2. Each write sits in its own try, so a
        // NoSuchFieldError leaves only that slot at 0.
        int[] languageMap = new int[Language.values().length];
        try {
            languageMap[1] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            Language ru = Language.RU;
            languageMap[0] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        int[] typeMap = new int[MediaType2.values().length];
        try {
            typeMap[1] = 1;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            MediaType2.Companion companion = MediaType2.Companion;
            typeMap[0] = 2;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            MediaType2.Companion companion2 = MediaType2.Companion;
            typeMap[2] = 3;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            MediaType2.Companion companion3 = MediaType2.Companion;
            typeMap[3] = 4;
        } catch (NoSuchFieldError unused6) {
        }
        // Only the language table is published; the media-type table is built and dropped.
        $SwitchMap$locale$Language = languageMap;
    }
}
