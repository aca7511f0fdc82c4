package app.errors;

/**
 * Checked exception carrying a BookPage as its payload.
 */
public final class ErrorWrapperException extends Exception {
   public final BookPage error;

   public ErrorWrapperException(BookPage error) {
      this.error = error;
   }
}
