/*
 * Runnable that passes a stored handle and scope to OrtEnvironment.b, reporting any OrtException
 * on standard error instead of throwing it.
 */
package onnxruntime.core;

import ai.onnxruntime.OrtEnvironment;

public final class EnvironmentCloser implements Runnable {
  public final long handle;
  public final long scope;

  public EnvironmentCloser(long handle, long scope) {
    this.handle = handle;
    this.scope = scope;
  }

  @Override
  public final void run() {
    try {
      OrtEnvironment.b(this.handle, this.scope);
    } catch (OrtException e) {
      System.err.println("Error closing OrtEnvironment, " + e);
    }

  }
}
