/*
 * Immutable value holding a list of boxes to clear, one box for text and an outlined flag, with
 * field-by-field equality, hashing and a readable string form.
 */
package app.layout;

import com.example.myapplication.manga.translate.pipeline.Box;

import java.util.List;

import app.compose.ComposeUtils;

public final class TextPlacement {
    public final List clearBoxes;
    public final Box textBox;
    public final boolean outlined;

    public TextPlacement(List clearBoxes, Box textBox, boolean outlined) {
        this.clearBoxes = clearBoxes;
        this.textBox = textBox;
        this.outlined = outlined;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof TextPlacement)) return false;
            TextPlacement o = (TextPlacement) other;
            if (!this.clearBoxes.equals(o.clearBoxes) || !this.textBox.equals(o.textBox) || this.outlined != o.outlined) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Polynomial hash with factor 31, ((clearBoxes * 31) + textBox) * 31 + outlined, so
        // placements that are equal by equals give the same value.
        return Boolean.hashCode(this.outlined) + (this.textBox.hashCode() + (this.clearBoxes.hashCode() * 31)) * 31;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("TextPlacement(clearBoxes=");
        sb.append(this.clearBoxes);
        sb.append(", textBox=");
        sb.append(this.textBox);
        sb.append(", outlined=");
        // The helper receives the builder after the outlined= prefix, the closing parenthesis and
        // the flag.
        return ComposeUtils.appendBoolAndString(sb, ")", this.outlined);
    }
}
