package app.home;

import layoutnode.LayoutCoordinates;

/**
 * Mutable holder for layout coordinates; the state is null until it is assigned.
 */
public final class ValueHolder {
    public LayoutCoordinates state;
}
