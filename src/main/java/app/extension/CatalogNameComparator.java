/*
 * Orders catalog extensions alphabetically by name, ignoring case.
 */
package app.extension;

import com.example.myapplication.manga.extensions.CatalogExtension;
import java.util.Comparator;
import java.util.Locale;
import kotlin.comparisons.ComparisonsKt;

public final class CatalogNameComparator implements Comparator {
    @Override
    public final int compare(Object catalogExtension, Object catalogExtension2) {
        // Locale.ROOT keeps lowercasing independent of the device language, so "beta" and "Alpha"
        // compare as "alpha" before "beta" on every device.
        String lowerCase = ((CatalogExtension) catalogExtension).getName().toLowerCase(Locale.ROOT);
        String lowerCase2 = ((CatalogExtension) catalogExtension2).getName().toLowerCase(Locale.ROOT);
        return ComparisonsKt.compareValues(lowerCase, lowerCase2);
    }
}
