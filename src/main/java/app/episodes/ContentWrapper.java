/*
 * Function2 that forwards its stored selection-menu inputs to SuggestionMenus.showSelectionMenu,
 * passing its first argument as the composer and ignoring its second.
 */
package app.episodes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContentWrapper implements Function2 {

    public final EpisodeQualityPickerState details;

    public final k2.c_2 options;

    public final Integer maxLines;

    public final boolean isSelected;

    public final boolean isFavorite;

    public final Function0 onDismiss;

    public final Function1 onSelect;

    public final int flags;

   public ContentWrapper(final EpisodeQualityPickerState details, final Integer maxLines, final k2.c_2 options2, final boolean isSelected, final boolean isFavorite, final Function1 onSelect, final Function0 onDismiss, final int flags) {
       this.details = details;
       this.maxLines = maxLines;
       this.options = options2;
       this.isSelected = isSelected;
       this.isFavorite = isFavorite;
       this.onSelect = onSelect;
       this.onDismiss = onDismiss;
       this.flags = flags;
   }

   @Override
   public final Object invoke(final Object p0, final Object p1) {
       final o1.j0_2 $composer = (o1.j0_2)p0;
       // The incoming flag word is not used. The stored flags get bit 0 set before going through
       // B, so for example flags 4 becomes B(5).
       final int $changed = o1.h_2.B(this.flags | 0x1);
       SuggestionMenus.showSelectionMenu(this.details, this.maxLines, this.options, this.isSelected, this.isFavorite, this.onSelect, this.onDismiss, $composer, $changed);
       return Unit.INSTANCE;
   }
}
