/*
 * Has no members besides INSTANCE, which is created once when the class is initialized.
 */
package logging;

/** Stateless singleton. */
public final class NoOpLogger {
    public static final NoOpLogger INSTANCE = new NoOpLogger();
}
