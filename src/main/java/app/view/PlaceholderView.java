/*
 * ColorMath subclass that adds no fields or behaviour of its own.
 */
package app.view;

import ui.ColorMath;

public final class PlaceholderView extends ColorMath {

}
