package json;

import java.io.Closeable;

/**
 * Streaming JSON writer.
 */
public interface JsonWriter extends Closeable {
    /**
     * Every writer method returns this writer so calls can be chained, as in name(k).value(v).
     */
    JsonWriter writeValue(JsonValue value);

    /**
     * Call before close when buffered output must reach the destination.
     */
    JsonWriter flush();

    JsonWriter name(String name);

    JsonWriter beginArray();

    JsonWriter beginObject();

    JsonWriter endArray();

    JsonWriter endObject();

    /** Write a long value. */
    JsonWriter value(long v);

    /** Write an integer value. */
    JsonWriter value(int v);

    /** Write a double value. */
    JsonWriter value(double v);

    /** Write a boolean value. */
    JsonWriter value(boolean value);

    /** Write a string value. */
    JsonWriter value(String value);
}
