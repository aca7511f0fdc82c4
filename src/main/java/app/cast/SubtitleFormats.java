package app.cast;

import kotlin.text.StringsKt;

public final class SubtitleFormats {
    public static final boolean isSubtitleFile(SubtitleFormats formats, String format) {
        // It matches if the format contains `vtt`, `srt` or `subrip` (case-sensitive).
        // The `formats` argument is unused.
        return StringsKt.contains(format, "vtt", false) || StringsKt.contains(format, "srt", false) || StringsKt.contains(format, "subrip", false);
    }

}
