/*
 * Unchecked exception that carries any value. When that value is a Throwable, it also becomes the
 * cause.
 */
package app.error;

public final class ValueException extends WrappedException {
    public final Object value;

    public ValueException(String str, Object obj) {
        super(str, obj instanceof Throwable ? (Throwable) obj : null);
        this.value = obj;
    }
}
