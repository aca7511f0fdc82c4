/*
 * Abstract base that stores a fixed label and integer code for subclasses.
 */
package app.streak;

public abstract class Descriptor {
    public final String label;
    public final int code;

    public Descriptor(String label, int code) {
        this.label = label;
        this.code = code;
    }
}
