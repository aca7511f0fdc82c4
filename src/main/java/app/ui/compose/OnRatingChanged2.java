/*
 * An immutable editor event that carries one float rating and compares by value.
 */
package app.ui.compose;

public final class OnRatingChanged2 implements EditorEvent {
    public final float rating;

    public OnRatingChanged2(float f) {
        this.rating = f;
    }

    public final float getRating() {
        return this.rating;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnRatingChanged2)) {
            return false;
        }
        OnRatingChanged2 onRatingChanged = (OnRatingChanged2) obj;
        // Float.compare, unlike ==, treats NaN as equal to NaN and 0.0f as different from -0.0f,
        // which keeps equals consistent with Float.hashCode.
        return Float.compare(this.rating, onRatingChanged.rating) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.rating);
    }

    @Override
    public final String toString() {
        // The printed name is OnRatingChanged, without the 2.
        return "OnRatingChanged(rating=" + this.rating + ")";
    }
}
