/*
 * Exposes the seven DayOfWeek constants, Monday through Sunday, as a shared static entries list.
 */
package app.animation2;

import java.time.DayOfWeek;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public abstract class DayOfWeekEntries {
    public static final EnumEntries dayOfWeekEntries = EnumEntriesKt.enumEntries(DayOfWeek.values());
}
