/*
 * Immutable pair of a stroke width and an active flag used as a NodeElement. create builds a fresh
 * DragState from the two values, while equality and hashing use only those same two fields, so
 * toggles with equal width and flag count as one element.
 */
package theme;

import elements.Node;
import elements.NodeElement;

public final class AutoEnrichmentToggle implements NodeElement {
    public final boolean enrichmentActive;
    public final float strokeWidth;

    public AutoEnrichmentToggle(float width, boolean active) {
        this.enrichmentActive = active;
        this.strokeWidth = width;
    }

    @Override public Node create() {
        // Width goes first and the flag second here, the reverse of this class's constructor
        // order.
        return new DragState(this.strokeWidth, this.enrichmentActive);
    }

    @Override public boolean equals(Object other) {
        if (other instanceof AutoEnrichmentToggle) {
            AutoEnrichmentToggle toggle = (AutoEnrichmentToggle) other;
            if (toggle.enrichmentActive == this.enrichmentActive
                    && toggle.strokeWidth == this.strokeWidth) {
                return true;
            }
        }
        return false;
    }

    @Override public int hashCode() {
        int prime = 31;
        int hash = Boolean.hashCode(this.enrichmentActive) * prime;
        return Float.hashCode(this.strokeWidth) + hash;
    }
}
