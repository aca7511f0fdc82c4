/*
 * ConfigOption implementation with no fields or methods of its own.
 */
package options;

public final class NullOption implements ConfigOption {
}
