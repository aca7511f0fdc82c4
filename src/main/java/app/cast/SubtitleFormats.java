package app.cast;

import kotlin.text.StringsKt;

public final class SubtitleFormats {
    public static final boolean isSubtitleFile(SubtitleFormats formats, String format) {
        // It matches if the format equals `vtt`, `srt` or `subrip` as decided by `StringsKt.l`.
        // The `formats` argument is unused.
        return StringsKt.l(format, "vtt") || StringsKt.l(format, "srt") || StringsKt.l(format, "subrip");
    }

}
