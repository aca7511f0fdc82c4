/*
 * Declares two ways to run a callback: a direct call that can raise reflection exceptions, and one
 * that receives a Context and an Executor.
 */
package app.invoker;

import android.content.Context;

import b5.a_2;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executor;

public interface ReflectiveInvoker {
    void invokeReflective(a_2 callback) throws IllegalAccessException, InvocationTargetException;

    void invokeAsync(Context context, Executor executor, a_2 callback);
}
