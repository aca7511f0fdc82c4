/*
 * Builds a table at class load, indexed by UnicodeScript ordinal: Latin 1, Cyrillic 2, Han 3,
 * Hiragana 4, Katakana 5, and every other script 0.
 */
package app.binaryformat;

public abstract class ScriptSwitchMap {
    public static final int[] $SwitchMap$java$lang$Character$UnicodeScript;

    static {
        int[] ordinals = new int[Character.UnicodeScript.values().length];
        // Each entry has its own try, so a constant missing at run time leaves only that slot at 0
        // and the rest are still filled.
        try {
            ordinals[Character.UnicodeScript.LATIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Character.UnicodeScript.CYRILLIC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Character.UnicodeScript.HAN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Character.UnicodeScript.HIRAGANA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Character.UnicodeScript.KATAKANA.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$java$lang$Character$UnicodeScript = ordinals;
    }
}
