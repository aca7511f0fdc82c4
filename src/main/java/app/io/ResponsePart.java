/*
 * Groups an int index, an untyped ArrayList and an okio BufferedSource in final fields that the
 * constructor sets once.
 */
package app.io;

import java.util.ArrayList;

import okio.BufferedSource;

public final class ResponsePart {
    public final int index;
    public final ArrayList items;
    public final BufferedSource source;

    public ResponsePart(int index, ArrayList items, BufferedSource source) {
        this.index = index;
        this.items = items;
        this.source = source;
    }
}
