package primitives;

/** Holds a raw Class reference. */
public final class PrimitiveClassRef {
    public final Class primitiveClass;
    /**
     * Any class can be held, including null, because nothing is checked.
     */
    public PrimitiveClassRef(Class primitiveClass) { this.primitiveClass = primitiveClass; }
}
