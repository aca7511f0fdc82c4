/*
 * Empty final class with nothing declared inside its body.
 */
package extractors;

public final class PlaceholderThree {
}
