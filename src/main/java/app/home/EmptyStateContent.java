/*
 * Draws one icon whose look depends on whether a list is empty. A non-empty list takes the icon
 * returned by the b_2.n call and tints it with ThemeColors.surfaceColor. An empty list takes
 * AsyncImage.placeholder() and tints it with the stored fallback color. The content description
 * comes from the AnimeDetails passed in.
 */
package app.home;

import java.util.Collection;
import java.util.List;

import app.core.work.AsyncImage;
import app.compose.lambdas.IconButton;
import app.library.model.AnimeDetails;
import runtime.Composer;
import theme.ThemeColors;
import vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EmptyStateContent implements Function2 {
    public final AnimeDetails theme;
    public final List items;
    public final long fallbackColor;

    public EmptyStateContent(List list, long l, AnimeDetails episodeitem) {
        items = list;
        fallbackColor = l;
        theme = episodeitem;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer) object;
        int intValue = (Integer) object2;
        // When the low two bits of the changed mask equal 2, the composer may skip this body, and
        // skipToGroupEnd then keeps its group structure intact.
        if (composer.shouldRun(intValue & 1, (intValue & 3) != 2)) {
            Collection list = items;
            ImageVector icon = !list.isEmpty() ? android.support.v4.media.session.b_2.n() : AsyncImage.placeholder();
            long tint = !list.isEmpty() ? ThemeColors.surfaceColor : fallbackColor;
            IconButton.draw(icon, theme.contentDescription, null, tint, composer, 0, 4);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
