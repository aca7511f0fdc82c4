/*
 * Immutable-reference value holding annotations, an entry list and an optional primary key id.
 * newBuilder returns a ConfigBuilder preset with an empty mutable ArrayList, the shared empty
 * annotations and no primary id. Equality compares all three fields.
 */
package keyset;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import builders.ConfigBuilder;

public final class Keyset {
    public final AttributeMap annotations;
    public final List entries;
    public final Integer primaryKeyId;

    public Keyset(AttributeMap annotations, List entries, Integer primaryKeyId) {
        this.annotations = annotations;
        this.entries = entries;
        this.primaryKeyId = primaryKeyId;
    }

    public static ConfigBuilder newBuilder() {
        ConfigBuilder builder = new ConfigBuilder(6, (byte) 0);
        builder.entries = new ArrayList<>();
        builder.annotations = AttributeMap.EMPTY;
        builder.primaryKeyId = null;
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof Keyset)) {
            return false;
        }
        Keyset that = (Keyset) other;
        // annotations and entries must be non-null because equals is called on them. primaryKeyId
        // goes through Objects.equals because it may be null.
        return this.annotations.equals(that.annotations)
                && this.entries.equals(that.entries)
                && Objects.equals(this.primaryKeyId, that.primaryKeyId);
    }

    @Override
    public final int hashCode() {
        // The hash covers only annotations and entries. Keysets that differ only in primaryKeyId
        // still hash alike, which keeps hashing consistent with equals.
        return Objects.hash(this.annotations, this.entries);
    }

    @Override
    public final String toString() {
        return String.format("(annotations=%s, entries=%s, primaryKeyId=%s)", new Object[]{this.annotations, this.entries, this.primaryKeyId});
    }
}
