/*
 * Empty final class with no fields or methods.
 */
package app.wikidata;

public final class Holder {

}
