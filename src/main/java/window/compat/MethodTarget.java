package window.compat;

import java.lang.reflect.Method;

/**
 * Bundles a method with its target object and an argument.
 */
public final class MethodTarget {
    /**
     * Reflected method; the other two fields are its receiver and single argument.
     */
    public final Method method;
    public final Object target;
    public final Object argument;

    public MethodTarget(Method method, Object target, Object argument) {
        this.method = method;
        this.target = target;
        this.argument = argument;
    }
}
