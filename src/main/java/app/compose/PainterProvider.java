package app.compose;

import q2.b_2;

/**
 * Supplies the painter to draw, which may be null.
 */
public interface PainterProvider {
    public abstract b_2 getPainter();
}
