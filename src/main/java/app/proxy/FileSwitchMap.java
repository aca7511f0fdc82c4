package app.proxy;

/**
 * Switch table mapping SourceKind ordinals to case indices.
 */
public abstract class FileSwitchMap {
    public static final int[] $SwitchMap$app$proxy$SourceKind;

    static {
        // The array is sized to the SourceKind constant count. Ordinal 2 maps to case 1, ordinal 1
        // to case 2 and ordinal 0 to case 3; any other ordinal stays 0.
        int[] is = new int[SourceKind.values().length];
        // Each entry sits in its own try, so a NoSuchFieldError skips only that entry and leaves
        // it 0 rather than failing class initialization.
        try {
            SourceKind kind = SourceKind.FILE;
            is[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SourceKind kind = SourceKind.FILE;
            is[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SourceKind kind = SourceKind.FILE;
            is[0] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$proxy$SourceKind = is;
    }
}
