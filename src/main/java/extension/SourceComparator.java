/*
 * Declares no members; all of its behaviour comes from injekt's FullTypeReference.
 */
package extension;

import uy.kohesive.injekt.api.FullTypeReference;

public final class SourceComparator extends FullTypeReference {}
