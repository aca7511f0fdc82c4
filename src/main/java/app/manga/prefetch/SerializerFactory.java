/*
 * A Function0 whose invoke returns a different object for each id. Ids 0–15 and 17–25 give
 * kotlinx.serialization serializers for the list, map, set and enum fields of the manga,
 * streaming-source and provider-package models. Id 16 gives a window layout adapter chosen by
 * vendor API level. Ids 26–28 and every other id give vector paths built from path strings or from
 * the gauge outline points. invoke keeps no cache of its own, so calling it again repeats the
 * work.
 */
package app.manga.prefetch;

import androidx.window.extensions.layout.WindowLayoutComponent;

import com.example.myapplication.data.local.FranchiseCacheEntry;
import com.example.myapplication.data.local.FranchiseCacheFile;
import com.example.myapplication.manga.domain.MangaItem;
import com.example.myapplication.manga.domain.MangaPage;
import com.example.myapplication.manga.domain.PageDecode;
import com.example.myapplication.manga.domain.PageDecode$GigaScramble;
import com.example.myapplication.manga.domain.PageDecode$SpeedBinb;
import com.example.myapplication.media.source.movieseries.custom.InstalledSource;
import com.example.myapplication.media.source.movieseries.custom.ManifestAuth;
import com.example.myapplication.media.source.movieseries.custom.ManifestPagination;
import com.example.myapplication.media.source.movieseries.custom.StremioManifest;
import com.example.myapplication.media.source.movieseries.custom.StremioProxyHeaders;
import com.example.myapplication.media.source.movieseries.custom.StremioStream;
import com.example.myapplication.media.source.movieseries.custom.StremioStreamResponse;
import com.example.myapplication.media.source.movieseries.custom.StremioSubtitle;
import com.example.myapplication.media.source.movieseries.custom.VetroSourceManifest;
import com.example.myapplication.media.source.sdk.ProviderPackage;
import com.example.myapplication.media.source.sdk.SearchOperation;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.List;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.EnumsKt;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.LinkedHashSetSerializer;
import kotlinx.serialization.internal.ObjectSerializer;
import kotlinx.serialization.internal.StringSerializer;

import movieseries.ProviderCapability;

import custom.AuthKind;
import custom.PaginationKind;
import custom.SourceDefinition;

import sdk.ExternalIdKind;
import sdk.PackageCapability;
import sdk.PackageMediaType;

import graphics.GraphicsPath;
import graphics.PathFactory;

import app.drawing.GaugeRenderer;
import app.drawing.PathIcons;

import extensions.ComponentFactory;
import extensions.ExtensionLoader;

import consumer.ConsumerAdapter;

import layout.Level1Adapter;
import layout.Level2Adapter;
import layout.Level6Adapter;
import layout.Level9Adapter;
import layout.WindowAdapter;

import androidx.window.core.ExtensionsUtil;

/**
 * Lazily builds serializers, the window layout adapter and path shapes,
 * selected by [id].
 */
public final class SerializerFactory implements Function0 {
    /**
     * Selects the branch of invoke and is fixed at construction, so an instance always produces
     * the same kind of result. Any id outside 0–28, including negative ones, takes the default
     * path.
     */
    public final int id;

    public SerializerFactory(int id) {
        this.id = id;
    }

    /**
     * Returns Object because the branches produce unrelated types: serializers, a WindowAdapter or
     * null, and graphics paths.
     */
    @Override
    public final Object invoke() {
        int id = this.id;
        WindowAdapter adapter = null;
        switch (id) {
            case 0:
                {
                    MangaItem.Companion companion = MangaItem.Companion;
                    return new ArrayListSerializer<>(StringSerializer.INSTANCE);
                }
            // Both keys and values are strings here, so the single StringSerializer instance is
            // passed twice.
            case 1:
                {
                    MangaPage.Companion companion = MangaPage.Companion;
                    StringSerializer serializer1;
                    return new LinkedHashMapSerializer<>(serializer1 = StringSerializer.INSTANCE, serializer1);
                }
            case 2:
                {
                    MangaPage.Companion companion = MangaPage.Companion;
                    return PageDecode.Companion.serializer();
                }
            // Describes the GigaScramble singleton under serial name "giga" with no annotations,
            // so it is written and read with no fields of its own.
            case 3:
                return new ObjectSerializer<>("giga", PageDecode$GigaScramble.INSTANCE, new Annotation[0]);
            case 4:
                {
                    PageDecode$SpeedBinb.Companion companion = PageDecode$SpeedBinb.Companion;
                    return new ArrayListSerializer<>(StringSerializer.INSTANCE);
                }
            case 5:
                {
                    PageDecode$SpeedBinb.Companion companion = PageDecode$SpeedBinb.Companion;
                    return new ArrayListSerializer<>(StringSerializer.INSTANCE);
                }
            case 6:
                {
                    InstalledSource.Companion companion = InstalledSource.Companion;
                    return SourceDefinition.Companion.serializer();
                }
            case 7:
                {
                    ManifestAuth.Companion companion = ManifestAuth.Companion;
                    // Builds an enum serializer from the fully qualified name and the constants in
                    // declaration order. Renaming or moving AuthKind without updating this string
                    // changes its serial descriptor name.
                    return EnumsKt.createSimpleEnumSerializer("com.example.myapplication.media.source.movieseries.custom.AuthKind",
                            AuthKind.values());
                }
            case 8:
                {
                    ManifestPagination.Companion companion = ManifestPagination.Companion;
                    return EnumsKt.createSimpleEnumSerializer("com.example.myapplication.media.source.movieseries.custom.PaginationKind",
                            PaginationKind.values());
                }
            case 9:
                {
                    StremioManifest.Companion companion = StremioManifest.Companion;
                    return new ArrayListSerializer<>(StringSerializer.INSTANCE);
                }
            case 10:
                {
                    StremioManifest.Companion companion = StremioManifest.Companion;
                    return new ArrayListSerializer<>(StringSerializer.INSTANCE);
                }
            case 11:
                {
                    StremioManifest.Companion companion = StremioManifest.Companion;
                    return new ArrayListSerializer<>(StringSerializer.INSTANCE);
                }
            case 12:
                {
                    StremioProxyHeaders.Companion companion = StremioProxyHeaders.Companion;
                    StringSerializer serializer1;
                    return new LinkedHashMapSerializer<>(serializer1 = StringSerializer.INSTANCE, serializer1);
                }
            case 13:
                {
                    StremioStream.Companion companion = StremioStream.Companion;
                    // Lists of subtitles reuse the generated StremioSubtitle serializer for each
                    // element. Case 14 does the same for streams inside a response.
                    return new ArrayListSerializer<>(StremioSubtitle.$serializer.INSTANCE);
                }
            case 14:
                {
                    StremioStreamResponse.Companion companion = StremioStreamResponse.Companion;
                    return new ArrayListSerializer<>(StremioStream.$serializer.INSTANCE);
                }
            case 15:
                {
                    VetroSourceManifest.Companion companion = VetroSourceManifest.Companion;
                    // Wraps an enum serializer in a set serializer, so capabilities decode into an
                    // insertion-ordered set with duplicates collapsed.
                    return new LinkedHashSetSerializer<>(EnumsKt.createSimpleEnumSerializer("com.example.myapplication.media.source.movieseries.ProviderCapability",
                            ProviderCapability.values()));
                }
            case 16:
                // Picks the adapter matching the vendor API level; any failure yields null.
                try {
                    // The extension classes are loaded through the class loader that loaded
                    // ExtensionLoader. When that loader is null, no factory is made and the result
                    // stays null.
                    ClassLoader classLoader = ExtensionLoader.class.getClassLoader();
                    ComponentFactory factory;
                    if (classLoader != null) {
                        factory = new ComponentFactory(classLoader, new ConsumerAdapter(classLoader, 1));
                    } else {
                        factory = null;
                    }
                    if (factory != null) {
                        WindowLayoutComponent component = factory.getWindowLayoutComponent();
                        if (component != null) {
                            // A fresh ConsumerAdapter is built for the adapter itself, separate
                            // from the one handed to ComponentFactory, and both use the same class
                            // loader.
                            ConsumerAdapter consumerAdapter = new ConsumerAdapter(classLoader, 1);
                            int level = ExtensionsUtil.INSTANCE.getSafeVendorApiLevel();
                            // Thresholds are checked from the highest down, so level 9 or above
                            // gives Level9Adapter, 6–8 gives Level6Adapter, 2–5 gives
                            // Level2Adapter and exactly 1 gives Level1Adapter. Anything else, such
                            // as 0, gives a plain WindowAdapter. For example, level 7 fails the >=
                            // 9 test and passes >= 6.
                            adapter = level >= 9 ? new Level9Adapter(component, consumerAdapter)
                                    : level >= 6 ? new Level6Adapter(component, consumerAdapter)
                                    : level >= 2 ? new Level2Adapter(component, consumerAdapter)
                                    : level == 1 ? new Level1Adapter(component, consumerAdapter) : new WindowAdapter();
                        }
                    }
                } catch (Throwable e1) {}
                // adapter is assigned only after the whole chain succeeds. A Throwable thrown
                // earlier, or a null component, therefore leaves it null.
                return adapter;
            case 17:
                {
                    FranchiseCacheFile.Companion companion = FranchiseCacheFile.Companion;
                    return new ArrayListSerializer<>(FranchiseCacheEntry.$serializer.INSTANCE);
                }
            case 18:
                // The six serial names are matched to ExternalIdKind constants by position, so the
                // array order must follow the enum's declaration order. The null entries mean no
                // constant carries extra annotations.
                return EnumsKt.createAnnotatedEnumSerializer("com.example.myapplication.media.source.sdk.ExternalIdKind",
                        ExternalIdKind.values(), new String[]{"tmdb", "imdb", "anilist", "mal", "kinopoisk", "shikimori"},
                        new Annotation[][]{null, null, null, null, null, null}, null);
            case 19:
                return EnumsKt.createSimpleEnumSerializer("com.example.myapplication.media.source.sdk.PackageCapability",
                        PackageCapability.values());
            case 20:
                return EnumsKt.createSimpleEnumSerializer("com.example.myapplication.media.source.sdk.PackageMediaType",
                        PackageMediaType.values());
            case 21:
                {
                    ProviderPackage.Companion companion = ProviderPackage.Companion;
                    // Cases 21–23 reuse each enum's own companion serializer inside a set, instead
                    // of creating another enum serializer here.
                    return new LinkedHashSetSerializer<>(PackageMediaType.Companion.serializer());
                }
            case 22:
                {
                    ProviderPackage.Companion companion = ProviderPackage.Companion;
                    return new LinkedHashSetSerializer<>(PackageCapability.Companion.serializer());
                }
            case 23:
                {
                    ProviderPackage.Companion companion = ProviderPackage.Companion;
                    return new LinkedHashSetSerializer<>(ExternalIdKind.Companion.serializer());
                }
            case 24:
                {
                    ProviderPackage.Companion companion = ProviderPackage.Companion;
                    return new ArrayListSerializer<>(StringSerializer.INSTANCE);
                }
            case 25:
                {
                    SearchOperation.Companion companion = SearchOperation.Companion;
                    // Encodes a map keyed by ExternalIdKind through its companion serializer, with
                    // plain string values.
                    return new LinkedHashMapSerializer<>(ExternalIdKind.Companion.serializer(), StringSerializer.INSTANCE);
                }
            case 26:
                // Path data with a move followed by one cubic curve, parsed on every call.
                return PathIcons.parse("M-17,-13 C3,-16 3,9 -21,6");
            case 27:
                {
                    Lazy points = GaugeRenderer.outline;
                    Collection first = (Collection) ((Pair) points.getValue()).getFirst();
                    // Reverses the second outline list and appends the first. For example, first
                    // [a, b] and second [c, d] give the points [d, c, a, b], so the run goes back
                    // along one side and then follows the other.
                    return PathIcons.fromPoints(CollectionsKt.plus(CollectionsKt.asReversed((List) ((Pair) points.getValue()).getSecond()), first));
                }
            case 28:
                {
                    GraphicsPath path = PathFactory.create();
                    Lazy points = GaugeRenderer.outline;
                    // subList(3, 18) takes 15 points, indices 3 through 17, from each list. Both
                    // lists therefore need at least 18 points, or an IndexOutOfBoundsException is
                    // thrown. Both runs are added to the same path.
                    PathIcons.addPoints(((List) ((Pair) points.getValue()).getFirst()).subList(3, 18), false, path);
                    PathIcons.addPoints(((List) ((Pair) points.getValue()).getSecond()).subList(3, 18), false, path);
                    return path;
                }
            default:
                // The fallback for every id not handled above is a closed four-point outline
                // parsed from path data.
                return PathIcons.parse("M-51,14 L-31,14 L-28,20 L-54,20 Z");
        }
    }
}
