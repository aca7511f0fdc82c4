package app.errors;

/**
 * Checked exception carrying the FetchMode of the failed search as its payload.
 */
public final class ErrorWrapperException extends Exception {
   public final FetchMode error;

   public ErrorWrapperException(FetchMode error) {
      this.error = error;
   }
}
