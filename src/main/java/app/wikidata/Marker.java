/*
 * Empty interface with no members to implement.
 */
package app.wikidata;

public interface Marker {

}
