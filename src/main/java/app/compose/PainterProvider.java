/*
 * Single-method source of a Painter; EmptyPainterProvider returns null from it.
 */
package app.compose;

import androidx.compose.ui.graphics.painter.Painter;

public interface PainterProvider {
    public abstract Painter getPainter();
}
