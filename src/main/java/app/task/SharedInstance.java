/*
 * Singleton whose one INSTANCE is created when the class initializes.
 */
package app.task;

public final class SharedInstance {
    public static final SharedInstance INSTANCE = new SharedInstance();
}
