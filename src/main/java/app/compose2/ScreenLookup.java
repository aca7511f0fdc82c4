package app.compose2;

import java.util.List;

public final class ScreenLookup {
    // Out-of-range indexes fall back to the default screen.
    public static ApiClient3 fromIndex(int index) {
        List entries = ApiClient3.ENTRIES;
        if (index >= 0 && index < entries.size()) {
            return (ApiClient3) entries.get(index);
        }
        ApiClient3.Companion.getClass();
        return ApiClient3.DEFAULT;
    }
}
