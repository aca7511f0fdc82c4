/*
 * Holds one of two kinds of record, chosen by the constructor. Kind 0 describes a tensor's shape,
 * element type, ONNX type and element count. Kind 1 stores a source in shape and a single-thread
 * scheduled executor in javaType. toString formats only kind 0.
 */
package onnxruntime.core;

import common.DownloadCancelled;
import common.Threads;

import java.util.Arrays;
import java.util.concurrent.Executors;

import content.ChapterSource;

/** Kind 0 describes a tensor; kind 1 holds a watchdog timer executor. */
public final class TensorInfo {
  public final int kind;
  public final Object shape;
  public final Object javaType;
  public Comparable onnxType;
  public final long elementCount;

  public TensorInfo(long elementCount, ChapterSource source) {
    this.kind = 1;
    this.elementCount = elementCount;
    this.shape = source;
    // reading the field makes sure the class is initialised
    String tag = Threads.TAG;
    this.javaType = Executors.newSingleThreadScheduledExecutor(new DownloadCancelled("WatchdogTimer", 1));
  }

  public TensorInfo(long[] shape, TensorElementType javaType, ApiClient onnxType) {
    this.kind = 0;
    this.shape = shape;
    String[] symbolicDim = new String[shape.length];
    Arrays.fill(symbolicDim, "");
    this.javaType = javaType;
    this.onnxType = onnxType;
    long count = 1L;

    for (int i = 0; i < shape.length; ++i) {
      // The element count is the product of the dimensions, e.g. {2, 3, 4} gives 24; an empty
      // shape leaves it at 1.
      count *= shape[i];
    }

    this.elementCount = count;
  }

  @Override
  public String toString() {
    switch (this.kind) {
      case 0:
        return StringFormatter.plus("TensorInfo(javaType=" + ((TensorElementType) this.javaType).toString()
            + ",onnxType=" + ((ApiClient) this.onnxType).toString() + ",shape="
            + Arrays.toString((long[]) this.shape), ")");
      default:
        return super.toString();
    }
  }
}
