package ai.provider;

/**
 * Thrown when no AI provider is connected.
 */
public final class NoProviderException extends Exception {
    /**
     * True selects the message for a vision-capable provider.
     */
    public NoProviderException(boolean lean) {
        super(lean ? "No vision-capable AI provider connected" : "No AI provider connected");
    }
}
