/*
 * Empty interface with no members, so implementing it adds no behaviour.
 */
package app.cast;

public interface Capability {

}
