/*
 * A mutable holder for one LayoutCoordinates, which stays null until something assigns it.
 */
package app.home;

import androidx.compose.ui.layout.LayoutCoordinates;

public final class ValueHolder {
    public LayoutCoordinates state;
}
