/*
 * Empty final class with no fields or methods, so its instances carry no state.
 */
package anilist.model;

public final class EmptyMarker {
}
