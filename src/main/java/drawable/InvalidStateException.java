/*
 * IllegalStateException subclass that carries only a message.
 */
package drawable;

public final class InvalidStateException extends IllegalStateException {
    public InvalidStateException(String message) {
        super(message);
    }
}
