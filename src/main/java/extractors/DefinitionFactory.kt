/*
 * One Function2 builds many object types, choosing by index. Branches 0–28 take a resolver
 * (so.a_2) and an oo.a_2, fetch each constructor dependency by class through resolver.a(KClass,
 * null, null), and return a new instance. Any other index renders a ProgressIndicatorRow and
 * returns Unit. Dependencies form layers: b_2 feeds the extractors and KinoboxPlayersClient, and
 * those in turn feed the sources and providers, so a lookup succeeds only if the resolver can
 * supply that type.
 */
package extractors

import o1.B
import o1.j0_2
import ui.ProgressIndicatorRow
import yk.b_2

/**
 * index is fixed at construction and selects the branch on every call; marker is accepted but
 * never read.
 */
class DefinitionFactory(val index: Int, marker: Byte) : Function2<Any?, Any?, Any?> {

    // Instances built with this constructor always run the composable branch.
    constructor(unused: Int) : this(29, 0)

    /**
     * Returns the built object, or Unit for the fallback branch. Every call constructs fresh
     * instances, and this class does no caching. A wrong argument type makes the casts throw
     * ClassCastException, and a null argument also throws.
     */
    override fun invoke(a: Any?, b: Any?): Any? {
        return when (index) {
            0 -> {
                a as so.a_2
                // The cast enforces b's type: a null or non-oo.a_2 value throws here, before any
                // dependency is looked up.
                b as oo.a_2
                // Branches 0, 1, 3, 4 and 21–27 share one shape: a PlayerJsExtractor and a
                // KinoboxPlayersClient, resolved in argument order.
                KinobaseSource(
                    a.a(PlayerJsExtractor::class, null, null) as PlayerJsExtractor,
                    a.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            1 -> {
                a as so.a_2
                b as oo.a_2
                SourceFilters(
                    a.a(PlayerJsExtractor::class, null, null) as PlayerJsExtractor,
                    a.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            2 -> {
                a as so.a_2
                b as oo.a_2
                // AnimeStatsResult needs only b_2; branch 8 asks the resolver for this type when
                // it builds CdnVideoHubProvider.
                AnimeStatsResult(a.a(b_2::class, null, null) as b_2)
            }

            3 -> {
                a as so.a_2
                b as oo.a_2
                AnimeLibSource(
                    a.a(PlayerJsExtractor::class, null, null) as PlayerJsExtractor,
                    a.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            4 -> {
                a as so.a_2
                b as oo.a_2
                SourceStatus(
                    a.a(PlayerJsExtractor::class, null, null) as PlayerJsExtractor,
                    a.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            5 -> {
                a as so.a_2
                b as oo.a_2
                // Same pairing as the PlayerJs-based sources, but the first dependency is
                // AniboomExtractor, the type that branch 19 creates.
                AniboomSource(
                    a.a(AniboomExtractor::class, null, null) as AniboomExtractor,
                    a.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }
            6 -> {
                a as so.a_2
                b as oo.a_2
                // LabelSet is the type that branch 18 builds from b_2.
                SourceCapabilities(
                    a.a(LabelSet::class, null, null) as LabelSet,
                    a.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            7 -> {
                a as so.a_2
                b as oo.a_2
                // Book is the type that branch 20 builds from b_2.
                SourceArtwork(
                    a.a(Book::class, null, null) as Book,
                    a.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            8 -> {
                a as so.a_2
                b as oo.a_2
                // Only one resolved dependency here, AnimeStatsResult, the type that branch 2
                // constructs from b_2.
                CdnVideoHubProvider(a.a(AnimeStatsResult::class, null, null) as AnimeStatsResult)
            }

            9 -> {
                a as so.a_2
                b as oo.a_2
                // HdvbExtractor is the type branch 13 builds; the client is the type branch 10
                // builds.
                HdvbProvider(
                    a.a(HdvbExtractor::class, null, null) as HdvbExtractor,
                    a.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            10 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                // KinoboxPlayersClient depends on b_2 alone, yet every branch from 0 to 28 that
                // takes two dependencies resolves it as the second one, so failing to supply b_2
                // reaches all of them.
                KinoboxPlayersClient(context.a(b_2::class, null, null) as b_2)
            }

            11 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                // Branches 11 and 12 mirror branch 9: their own extractor type comes first, then
                // the shared client.
                AllohaProvider(
                    context.a(AllohaExtractor::class, null, null) as AllohaExtractor,
                    context.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            12 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                VeoVeoProvider(
                    context.a(VeoVeoExtractor::class, null, null) as VeoVeoExtractor,
                    context.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            13 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                // Branches 13 to 20 each build one leaf type from b_2 alone. These are the types
                // that other branches request; for example, PlayerJsExtractor from branch 16
                // serves eleven source branches.
                HdvbExtractor(context.a(b_2::class, null, null) as b_2)
            }

            14 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                AllohaExtractor(context.a(b_2::class, null, null) as b_2)
            }

            15 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                VeoVeoExtractor(context.a(b_2::class, null, null) as b_2)
            }

            16 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                PlayerJsExtractor(context.a(b_2::class, null, null) as b_2)
            }

            17 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                // Among the branches, only branch 28 resolves DockUpdater, using it for
                // SourceAuth.
                DockUpdater(context.a(b_2::class, null, null) as b_2)
            }

            18 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                LabelSet(context.a(b_2::class, null, null) as b_2)
            }

            19 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                AniboomExtractor(context.a(b_2::class, null, null) as b_2)
            }

            20 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                Book(context.a(b_2::class, null, null) as b_2)
            }

            21 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                RedHeadSoundProvider(
                    context.a(PlayerJsExtractor::class, null, null) as PlayerJsExtractor,
                    context.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            22 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                SourceMetadata(
                    context.a(PlayerJsExtractor::class, null, null) as PlayerJsExtractor,
                    context.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            23 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                SourcePlayback(
                    context.a(PlayerJsExtractor::class, null, null) as PlayerJsExtractor,
                    context.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            24 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                SourceRegistry(
                    context.a(PlayerJsExtractor::class, null, null) as PlayerJsExtractor,
                    context.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            25 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                VibixSource(
                    context.a(PlayerJsExtractor::class, null, null) as PlayerJsExtractor,
                    context.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            26 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                SourceHistory(
                    context.a(PlayerJsExtractor::class, null, null) as PlayerJsExtractor,
                    context.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            27 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                SourceCache(
                    context.a(PlayerJsExtractor::class, null, null) as PlayerJsExtractor,
                    context.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            28 -> {
                val context = a as so.a_2
                val parameterDef = b as oo.a_2
                SourceAuth(
                    context.a(DockUpdater::class, null, null) as DockUpdater,
                    context.a(KinoboxPlayersClient::class, null, null) as KinoboxPlayersClient
                )
            }

            else -> {
                // Reached for index 29 and for any index outside 0–28, including negatives. a must
                // be a j0_2 and b must be a non-null Int.
                val context = a as j0_2
                b as Int
                // A new B(1) is built on each call and passed to ProgressIndicatorRow with the
                // j0_2 context; the row's own return value is discarded.
                ProgressIndicatorRow(B(1), context)
                // Returning Unit lets the fallback still satisfy Function2's Any? result.
                Unit
            }
        }
    }
}
