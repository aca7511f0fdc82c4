/*
 * Stateless singleton whose getPainter always returns null. Any two instances are equal and share
 * one constant hash code, and toString returns Empty.
 */
package app.compose;

import androidx.compose.ui.graphics.painter.Painter;

public final class EmptyPainterProvider implements PainterProvider {
    public static final EmptyPainterProvider INSTANCE = new EmptyPainterProvider();

    @Override
    public final Painter getPainter() {
        return null;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EmptyPainterProvider)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return -1625786264;
    }

    @Override
    public final String toString() {
        return "Empty";
    }
}
