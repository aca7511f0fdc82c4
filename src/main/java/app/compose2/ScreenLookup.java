package app.compose2;

import java.util.List;

public final class ScreenLookup {
    // Out-of-range indexes fall back to the default screen.
    public static HomePage fromIndex(int index) {
        List entries = HomePage.getEntries();
        if (index >= 0 && index < entries.size()) {
            return (HomePage) entries.get(index);
        }
        return HomePage.Default;
    }
}
