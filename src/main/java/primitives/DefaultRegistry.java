/*
 * Declares a final subclass of si.RegistryBase with no members of its own.
 */
package primitives;

public final class DefaultRegistry extends si.RegistryBase {}
