/*
 * A pull-style JSON reader: callers peek at the next token, enter and leave arrays and objects
 * with the begin and end calls (which return the reader for chaining), and read names and scalar
 * values one at a time.
 */
package json;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/**
 * Streaming JSON reader.
 */
public interface JsonReader extends Closeable {
    void skipValue();

    ArrayList readList();

    JsonValue readValue();

    int readInto(List tokens);

    void skipName();

    JsonReader beginArray();

    JsonReader beginObject();

    JsonReader endArray();

    JsonReader endObject();

    boolean hasNext();

    String readName();

    void nextNull();

    boolean nextBoolean();

    double nextDouble();

    int nextInt();

    long nextLong();

    JsonToken peek();

    String nextString();
}
