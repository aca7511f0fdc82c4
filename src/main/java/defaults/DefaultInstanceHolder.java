/*
 * Holds one shared INSTANCE of a class that declares no fields or methods of its own.
 */
package defaults;

public final class DefaultInstanceHolder {
    public static final DefaultInstanceHolder INSTANCE = new DefaultInstanceHolder();
}
