/*
 * Implementers supply getLabel; Companion is a static constant holding MagnetBuilder.INSTANCE.
 */
package app.audiobooks.providers;

public interface Labeled {
    MagnetBuilder Companion = MagnetBuilder.INSTANCE;

    String getLabel();
}
