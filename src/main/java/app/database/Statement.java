/*
 * Declares a statement API: string and long binders take a parameter index, the double binder
 * takes only the value, plus close, a transaction taking a Function1 block, and execute returning
 * a long.
 */
package app.database;

import kotlin.jvm.functions.Function1;

public interface Statement {

    public void bindString(int i, String value);

    public void bindDouble(Double d);

    public void bindLong(int i, Long l);

    public void close();

    public Object transaction(Function1 function1);

    public long execute();
}
