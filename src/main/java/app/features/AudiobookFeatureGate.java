/*
 * Stateless marker: every instance equals every other, shares one constant hash and prints the
 * same fixed text, so instances are interchangeable in comparisons and hashed collections.
 */
package app.features;

/**
 * Feature gate for audiobook functionality; always enabled.
 */
public final class AudiobookFeatureGate {

    public AudiobookFeatureGate() {
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudiobookFeatureGate)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(true);
    }

    @Override
    public final String toString() {
        return "AudiobookFeatureGate(enabled=true)";
    }
}
