package app.hls;

/**
 * Thrown internally when a download job has been cancelled or its worker stopped.
 */
public final class JobCancelledException extends Exception {
}
