package options;

/**
 * An option of a configuration. NullOption and WrappedOption are its kinds; it declares no
 * members of its own.
 */
public interface ConfigOption {
}
