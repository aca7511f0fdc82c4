/*
 * Checked exception carrying only a message string.
 */
package onnxruntime.core;

public final class OrtException extends Exception {

  public OrtException(String message) {
    super(message);
    ErrorCode code = ErrorCode.ORT_JAVA_UNKNOWN;
  }
}
