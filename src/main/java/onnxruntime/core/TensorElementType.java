/*
 * Lists tensor element types, each with a numeric code and a per-element byte size. The static
 * block fills byCode so that a code indexes its constant, e.g. byCode[6] is INT64.
 */
package onnxruntime.core;

public enum TensorElementType {
  FLOAT(1, 4),
  DOUBLE(2, 8),
  INT8(3, 1),
  INT16(4, 2),
  INT32(5, 4),
  INT64(6, 8),
  BOOL(7, 1),
  STRING(8, 4),
  UINT8(9, 1),
  FLOAT16(10, 2),
  BFLOAT16(11, 2),
  UNKNOWN(0, 0);

  public final int typeCode;
  public final int byteSize;
  public static final TensorElementType[] byCode;

  private TensorElementType(int typeCode, int byteSize) {
    this.typeCode = typeCode;
    this.byteSize = byteSize;
  }

  static {
    // Codes run from 0 to 11, one per constant, so an array of values().length covers them all.
    byCode = new TensorElementType[values().length];
    TensorElementType[] types = values();
    int count = types.length;

    for(int i = 0; i < count; ++i) {
      TensorElementType typ = types[i];
      byCode[typ.typeCode] = typ;
    }
  }
}
