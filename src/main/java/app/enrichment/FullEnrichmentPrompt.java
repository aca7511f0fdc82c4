/*
 * Value holder whose equals and hashCode depend on gapCount alone, so two prompts with equal
 * counts are interchangeable as map keys or in comparisons.
 */
package app.enrichment;

import app.log.MiscUtils;

/**
 * Prompt carrying the number of gaps that still need enrichment.
 */
public final class FullEnrichmentPrompt {

    public final int gapCount;

    public FullEnrichmentPrompt(int gapCount) {
        this.gapCount = gapCount;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A null or non-prompt argument fails the instanceof test and compares unequal.
        if (!(o instanceof FullEnrichmentPrompt)) {
            return false;
        }
        FullEnrichmentPrompt other = (FullEnrichmentPrompt) o;
        return gapCount == other.gapCount;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(gapCount);
    }

    @Override
    public final String toString() {
        return MiscUtils.concat(gapCount, "FullEnrichmentPrompt(gapCount=", ")");
    }
}
