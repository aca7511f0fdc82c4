package ui2;

/**
 * Holder type with no members.
 */
public final class RefreshExtras {
}
