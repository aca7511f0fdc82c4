/*
 * Compose item lambda for a lazy list of books. For each index it builds an AnimeCardState from
 * the Anime at that position and draws it with MediaItemViews.AnimeCard. The card state is cached
 * in a composer slot and rebuilt only when the book or the Language ordinal changes. The two click
 * lambdas are cached the same way and rebuilt only when the view, the click controller or the book
 * changes. The Language ordinal picks the title and the tag translation; the view model's image
 * storage turns the file name into a cover URL.
 */
package ui2;

import android.view.View;

import app.anilist.Language;

import app.core.work.AsyncImage;

import app.flow.EpisodeSelection;

import app.home.AnimeCardState;
import app.home.LoadCacheContinuation;
import app.home.MediaItemViews;

import app.library.model.Anime;
import app.library.model.AnimeDetails;
import app.library.model.MediaType2;

import app.log.LazyItemScope;

import app.ui.TextUtils2;

import banner.BannerController;

import card.CardShapeState;
import card.CardStyle;

import genres.GenreList;

import layout.Paddings;

import lists.ListUtils;

import modifier.Modifier2;
import modifier.ModifierCompanion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import kotlin.text.StringsKt;

import runtime.ComposerDefaults;
import runtime.EmptyMarker;
import runtime.UiComposer;

public final class BookListItemRenderer implements Function4 {
    public final List items;
    public final AnimeDetails resources;
    public final Language sortOrder;
    public final CardStyle colors;
    public final EpisodeSelection titleFormatter;
    public final RefreshViewModel data;
    public final CardShapeState shape;
    public final View view;
    public final BannerController onClick;

    public BookListItemRenderer(List items, AnimeDetails strings, Language languageState, CardStyle bookColors, EpisodeSelection tagTranslationState, RefreshViewModel viewModel, CardShapeState cardShapeState, View view, BannerController bookClickState) {
        this.items = items;
        this.resources = strings;
        this.sortOrder = languageState;
        this.colors = bookColors;
        this.titleFormatter = tagTranslationState;
        this.data = viewModel;
        this.shape = cardShapeState;
        this.view = view;
        this.onClick = bookClickState;
    }

    @Override
    public final Object invoke(Object scopeArg, Object indexArg, Object composerArg, Object changedArg) {
        String typeLabel;
        LazyItemScope itemScope = (LazyItemScope) scopeArg;
        int index = ((Number) indexArg).intValue();
        UiComposer composer = (UiComposer) composerArg;
        int changed = ((Number) changedArg).intValue();
        int dirty;
        // When the caller left the scope bits (mask 6) unset, this asks the composer and records 4
        // if the scope changed or 2 if it did not.
        if ((changed & 6) == 0) {
            dirty = (composer.changed(itemScope) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // The index uses bits under mask 48: 32 marks a changed index and 16 an unchanged one.
        if ((changed & 48) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // The second argument to shouldExecute is false only when dirty masked with 147 equals
        // 146, which needs bits 2 and 16 (scope and index unchanged). The composer may then skip
        // the whole item.
        if (!composer.shouldExecute(dirty & 1, (dirty & 147) != 146)) {
            composer.skipToGroupEnd();
        } else {
            // index must lie within items, otherwise List.get throws.
            Anime book = (Anime) this.items.get(index);
            composer.startGroup(-665916558);
            MediaType2 mediaType = book.mediaType;
            String title = book.title;
            // The type label follows the mediaType ordinal. Ordinal 0 reads defaultTypeLabel
            // directly; ordinals past 3 throw NoWhenBranchMatchedException.
            switch (mediaType.ordinal()) {
                case 0:
                    typeLabel = this.resources.defaultTypeLabel;
                    break;
                case 1:
                    typeLabel = AsyncImage.typeLabel1(this.resources);
                    break;
                case 2:
                    typeLabel = AsyncImage.typeLabel2(this.resources);
                    break;
                case 3:
                    typeLabel = AsyncImage.typeLabel3(this.resources);
                    break;
                default:
                    throw new NoWhenBranchMatchedException(0);
            }
            // The card state is rebuilt when the book or the language ordinal changed, or on first
            // composition, when the slot still holds the empty marker.
            boolean zChanged = composer.changed(book) | composer.changed(this.sortOrder.ordinal());
            Object objUpdateRememberedValue = composer.rememberedValue();
            EmptyMarker empty = ComposerDefaults.empty;
            if (zChanged || objUpdateRememberedValue == empty) {
                String imageFileName = book.imageFileName;
                RefreshViewModel viewModel = this.data;
                // A null imageFileName yields a null cover URL, and storage is not consulted.
                String coverUrl = imageFileName != null ? viewModel.imageStorage.resolve(imageFileName) : null;
                int iOrdinal = this.sortOrder.ordinal();
                String displayTitle;
                // Language ordinal 0 prefers titleRu and ordinal 1 prefers titleEn; any other
                // ordinal throws.
                if (iOrdinal != 0) {
                    if (iOrdinal != 1) {
                        throw new NoWhenBranchMatchedException(0);
                    }
                    displayTitle = book.titleEn;
                    // A missing or blank localized title falls back to the base title. For
                    // example, a titleEn of only spaces becomes null at the blank check and is
                    // then replaced by title.
                    if (displayTitle == null) {
                        displayTitle = title;
                    } else if (StringsKt.isBlank(displayTitle)) {
                        displayTitle = null;
                    }
                    if (displayTitle == null) {
                        displayTitle = title;
                    }
                } else {
                    displayTitle = book.titleRu;
                    if (displayTitle == null) {
                        displayTitle = title;
                    } else if (StringsKt.isBlank(displayTitle)) {
                        displayTitle = null;
                    }
                    if (displayTitle == null) {
                        displayTitle = title;
                    }
                }
                // Only the first three tags are translated, and tags whose translation is blank
                // are dropped. The genre list can therefore hold three, fewer, or no entries.
                Iterable firstTags = CollectionsKt.take(book.tags, 3);
                ArrayList translatedTags = new ArrayList<>();
                for (String tag : (Iterable<String>) firstTags) {
                    String translated = this.titleFormatter.translate(tag, this.sortOrder);
                    if (StringsKt.isBlank(translated)) {
                        translated = null;
                    }
                    if (translated != null) {
                        translatedTags.add(translated);
                    }
                }
                String[] tagArray = (String[]) translatedTags.toArray(new String[0]);
                GenreList genres = ListUtils.toGenreList(Arrays.copyOf(tagArray, tagArray.length));
                // Manga counts get the " ch." suffix; every other media type gets " eps.".
                String countLabel = TextUtils2.formatCount(book.episodes, book.mediaType == MediaType2.MANGA ? " ch." : " eps.");
                AnimeCardState animeCardState = new AnimeCardState(book.id, displayTitle, book.rating, genres, countLabel, coverUrl, typeLabel, book.mediaType, book.isFavorite, this.sortOrder);
                composer.updateRememberedValue(animeCardState);
                objUpdateRememberedValue = animeCardState;
            }
            AnimeCardState cardData = (AnimeCardState) objUpdateRememberedValue;
            composer.startGroup(394177495);
            View view = this.view;
            boolean zChanged2 = composer.changedInstance(view);
            BannerController bannerController = this.onClick;
            boolean zChanged3 = zChanged2 | composer.changedInstance(bannerController) | composer.changedInstance(book);
            Object objUpdateRememberedValue2 = composer.rememberedValue();
            // The first click lambda (LoadCacheContinuation mode 1) is rebuilt only when the view,
            // the click controller or the book instance changes. Otherwise AnimeCard receives the
            // same reference as before.
            if (zChanged3 || objUpdateRememberedValue2 == empty) {
                objUpdateRememberedValue2 = new LoadCacheContinuation(view, bannerController, book, 1);
                composer.updateRememberedValue(objUpdateRememberedValue2);
            }
            Function0 function0 = (Function0) objUpdateRememberedValue2;
            boolean zChanged4 = composer.changedInstance(view) | composer.changedInstance(bannerController) | composer.changedInstance(book);
            Object objUpdateRememberedValue3 = composer.rememberedValue();
            // The second lambda uses mode 2 with the same inputs and the same rebuild rule as the
            // first.
            if (zChanged4 || objUpdateRememberedValue3 == empty) {
                objUpdateRememberedValue3 = new LoadCacheContinuation(view, bannerController, book, 2);
                composer.updateRememberedValue(objUpdateRememberedValue3);
            }
            Function0 function02 = (Function0) objUpdateRememberedValue3;
            Modifier2 itemModifier = Paddings.padding(ModifierCompanion.INSTANCE, 16, 0.0f, 2);
            MediaItemViews.AnimeCard(this.colors, cardData, this.shape, function0, function02, itemModifier, null, null, composer, 196608, 96);
            // These two endGroup calls must pair with the two startGroup calls above, innermost
            // first, to keep the composer's groups balanced.
            composer.endGroup(false);
            composer.endGroup(false);
        }
        return Unit.INSTANCE;
    }
}
