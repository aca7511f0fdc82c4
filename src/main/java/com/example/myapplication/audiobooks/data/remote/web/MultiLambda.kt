/*
 * Each instance holds one fixed `kind` chosen at construction, and each call runs only the body
 * that `kind` selects. The bodies cover JSON builder flags, parsing an HTML element's data as
 * JSON, a content transition, a two-field timestamp descriptor, dependency registrations,
 * byte-to-hex text, and model-download progress and time labels in Russian and English. Every body
 * first casts its argument to the type it expects, so a caller must pair each `kind` with the
 * matching argument type. The instance keeps no other state, so one object can be called any
 * number of times.
 */
package com.example.myapplication.audiobooks.data.remote.web

import app.di.DefinitionFactory2
import app.di.QuantityRes
import app.di.SingletonFactory
import app.media.ApiResponse
import app.media.ApiSession
import app.media.AudioDecoder
import app.media.ModelStore
import app.media.StateMarker
import app.media.TranscriptionRouter
import app.audiobook.BookMetadataFetcher
import app.cast.ActivityViewModel
import app.cast.ProxySession
import app.data.ReleaseObservationStore
import app.details.AnimeStatsResult
import app.enrichment.MetadataEnricher
import app.proxy.RemoteApi
import app.wikidata.AnimeIdRepository
import app.wikidata.ArmIdsSource
import app.wikidata.MetadataAggregator
import app.wikidata.Marker
import app.wikidata.PoiskKinoClient
import app.wikidata.TmdbClient
import app.wikidata.WikidataClient
import app.wikidata.WikipediaSummaryFetcher
import app.remote.SignInScope
import com.example.myapplication.media.subtitles.whisper.WhisperTranscriber
import app.media2.AnimeSkipClient
import app.media2.BookApi
import app.media2.CachedHttp
import app.media2.ClientIdentity
import app.media2.Debouncer
import app.media2.DiskCache
import app.media2.FanartLoader
import app.media2.FetchTarget
import app.media2.IntroDbSegments
import app.media2.ITunesSearch
import app.media2.ModelResolver
import app.media2.ModelSort
import app.media2.ModelSummary
import app.media2.OmdbSource
import app.media2.OpenLibraryProvider
import app.media2.ScheduleRepository
import app.media2.TasteDiveSource
import app.media2.TmdbProvider
import app.media2.YouTubeApi
import theme.IndicatorMotion
import app.ui.AnimationSpecs
import images.ImageLoader
import animation.AnimatedContentScope
import animation.AnimatedContentTransforms
import animation.ContentTransformSpecs
import geometry.PackedPoint
import modules.ModuleAccess
import definitions.ModuleDefinition
import definitions.ScopeKind
import instances.InstanceHolder
import qualifiers.KoinQualifier
import registry.RootQualifier
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.json.JsonBuilder
import org.jsoup.nodes.Element

// Several small function bodies merged into one class; `kind` selects the body to run.
class MultiLambda(private val kind: Int) : (Any?) -> Any? {
    /**
     * The cast at the start of a body throws when the argument is null or of another type, so a
     * wrong pairing fails at once instead of returning a value. Any `kind` outside 0 to 28,
     * including a negative one, reaches the final branch, which accepts only a SignInScope and
     * yields Unit. Bodies that end in an assignment or a cast also yield Unit.
     */
    override operator fun invoke(p1: Any?): Any? = when (kind) {
        // Kinds 0 and 2 run the same body. Kinds 3 and 27 set only `c`, and kind 17 sets `c` and
        // `a`.
        0 -> { p1 as JsonBuilder; p1.c = true; p1.d = true }
        1 -> {
            p1 as Element
            // `data()` returns the element's data content, such as the text inside a script tag.
            // Every Throwable is caught, so malformed input yields null instead of an exception.
            // For example, `{"a":1}` gives a JsonObject, while `not json` gives null.
            try {
                JsonConfig.json.parseToJsonElement(p1.data())
            } catch (e: Throwable) {
                null
            }
        }
        2 -> { p1 as JsonBuilder; p1.c = true; p1.d = true }
        3 -> { p1 as JsonBuilder; p1.c = true }
        4 -> {
            p1 as AnimatedContentScope
            // Combines an enter transition, built from IndicatorMotion's delayed tween, with an
            // exit transition that uses an easeInOut tween spec. The result is returned as one
            // transform for the animated content scope.
            AnimatedContentTransforms.combine(
                ContentTransformSpecs.enterTransition(
                    IndicatorMotion.delayedTween(2),
                    2
                ),
                ContentTransformSpecs.exitTransition(
                    AnimationSpecs.tweenSpec(100, 0, IndicatorMotion.easeInOut, 2),
                    2
                )
            )
        }
        5 -> {
            p1 as ClassSerialDescriptorBuilder
            // The order of the `element` calls sets the descriptor indices, so `epochSeconds` is
            // index 0 and `nanosecondsOfSecond` is index 1. The final flag marks only the second
            // field as optional, so input may leave out the nanoseconds but must include the
            // seconds.
            p1.element("epochSeconds", LongSerializer.a, emptyList(), false)
            p1.element("nanosecondsOfSecond", LongSerializer.a, emptyList(), true)
        }
        // Halves the float, so 24f gives 12f.
        6 -> (p1 as Float) / 2.0f
        // Kinds 7 to 13 return a constant. Only kind 9 skips the cast and accepts any argument,
        // including null. Kind 8 returns NaN for every Int.
        7 -> { p1 as ImageLoader; true }
        8 -> { p1 as Int; Float.NaN }
        9 -> true
        10 -> { p1 as PackedPoint; Unit }
        11 -> { p1 as PackedPoint; Unit }
        12 -> { p1 as Long; Unit }
        13 -> { p1 as Float; Unit }
        14 -> {
            p1 as ModuleAccess
            // Kind 14 registers 32 definitions in the root scope. Each is a singleton with an
            // empty list as the last constructor argument. Each call wraps a ModuleDefinition in
            // an InstanceHolder and passes it to `register`.
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, DiskCache::class, null, DefinitionFactory2(23), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, ModelSort::class, null, DefinitionFactory2(15), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, ClientIdentity::class, null, DefinitionFactory2(27), ScopeKind.Singleton, emptyList()), 0))
            // This CachedHttp is unqualified. The second CachedHttp, registered further down with
            // the qualifier "id_map_http", forms a separate key, so both definitions coexist.
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, CachedHttp::class, null, SingletonFactory(0), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, TmdbProvider::class, null, SingletonFactory(1), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, ModelSummary::class, null, SingletonFactory(2), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, IntroDbSegments::class, null, SingletonFactory(3), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, AnimeSkipClient::class, null, SingletonFactory(5), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, FetchTarget::class, null, SingletonFactory(6), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, OmdbSource::class, null, SingletonFactory(7), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, FanartLoader::class, null, SingletonFactory(4), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, YouTubeApi::class, null, SingletonFactory(8), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, OpenLibraryProvider::class, null, SingletonFactory(9), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, BookApi::class, null, SingletonFactory(10), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, ModelResolver::class, null, SingletonFactory(11), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, ITunesSearch::class, null, SingletonFactory(12), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, Debouncer::class, null, SingletonFactory(13), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, TasteDiveSource::class, null, SingletonFactory(14), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, ScheduleRepository::class, null, DefinitionFactory2(13), ScopeKind.Singleton, emptyList()), 0))
            // Only a lookup that passes the "id_map_http" qualifier reaches this definition. An
            // unqualified request for CachedHttp matches the one registered above.
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, CachedHttp::class, KoinQualifier("id_map_http"), DefinitionFactory2(14), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, WikidataClient::class, null, DefinitionFactory2(16), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, AnimeIdRepository::class, null, DefinitionFactory2(17), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, ArmIdsSource::class, null, DefinitionFactory2(18), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, PoiskKinoClient::class, null, DefinitionFactory2(19), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, WikipediaSummaryFetcher::class, null, DefinitionFactory2(20), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, TmdbClient::class, null, DefinitionFactory2(21), ScopeKind.Singleton, emptyList()), 0))
            // Marker is registered only under this qualifier, so a lookup must name
            // "vfmodule-id-contributor" to reach it.
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, Marker::class, KoinQualifier("vfmodule-id-contributor"), DefinitionFactory2(22), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, MetadataAggregator::class, null, DefinitionFactory2(24), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, MetadataEnricher::class, null, DefinitionFactory2(25), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, BookMetadataFetcher::class, null, DefinitionFactory2(26), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, AnimeStatsResult::class, null, DefinitionFactory2(28), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, ReleaseObservationStore::class, null, DefinitionFactory2(29), ScopeKind.Singleton, emptyList()), 0))
            // Registration happens only as a side effect, so the body returns Unit.
            Unit
        }
        15 -> {
            p1 as ModuleAccess
            // Kind 15 registers three root-scope singletons with the same pattern as kind 14.
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, RemoteApi::class, null, SingletonFactory(15), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, ProxySession::class, null, SingletonFactory(16), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, ActivityViewModel::class, null, SingletonFactory(17), ScopeKind.Singleton, emptyList()), 0))
            Unit
        }
        16 -> {
            p1 as ModuleAccess
            // Kind 16 registers seven root-scope singletons, each built by a QuantityRes factory
            // instead of the factories used in kinds 14 and 15.
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, ModelStore::class, null, QuantityRes(2), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, StateMarker::class, null, QuantityRes(3), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, ApiResponse::class, null, QuantityRes(4), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, TranscriptionRouter::class, null, QuantityRes(5), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, AudioDecoder::class, null, QuantityRes(6), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, WhisperTranscriber::class, null, QuantityRes(7), ScopeKind.Singleton, emptyList()), 0))
            p1.register(InstanceHolder(ModuleDefinition(RootQualifier.root, ApiSession::class, null, QuantityRes(8), ScopeKind.Singleton, emptyList()), 0))
            Unit
        }
        17 -> { p1 as JsonBuilder; p1.c = true; p1.a = true }
        // Kinds 18, 23, 24 and 28 run this same body. `%02x` pads to two lowercase hex digits, and
        // Java's formatter treats a negative byte as unsigned. For example, 10 gives "0a" and -1
        // gives "ff".
        18 -> { p1 as Byte; String.format("%02x", p1) }
        // This is the Russian counterpart of kind 21, so 42 gives "Загрузка моделей… 42%".
        19 -> { p1 as Int; "Загрузка моделей… $p1%" }
        // This is the Russian counterpart of kind 22 and uses the same thresholds. Only the words
        // and unit suffixes differ.
        20 -> {
            val secs = p1 as Long
            // Any value under 5, including a negative one, gives the "almost done" phrase. Values
            // from 5 to 59 show seconds only.
            when {
                secs < 5L -> "почти готово"
                secs < 60L -> "≈ $secs с"
                else -> {
                    // 125 seconds gives m = 2 with 5 left over, so the text reads "≈ 2 мин 5 с".
                    // The seconds are not zero-padded.
                    val m = secs / 60L
                    "≈ ${m} мин ${secs % 60L} с"
                }
            }
        }
        // The percentage is shown exactly as passed, with no clamping, so 42 gives "Downloading
        // models… 42%" and 130 gives "… 130%".
        21 -> { p1 as Int; "Downloading models… $p1%" }
        22 -> {
            val secs = p1 as Long
            // With 3 the result is "almost done", with 42 it is "≈ 42s", and with 125 it is "≈ 2m
            // 5s", because 125 / 60 = 2 and 125 % 60 = 5.
            when {
                secs < 5L -> "almost done"
                secs < 60L -> "≈ ${secs}s"
                else -> {
                    val m = secs / 60L
                    "≈ ${m}m ${secs % 60L}s"
                }
            }
        }
        23 -> { p1 as Byte; String.format("%02x", p1) }
        24 -> { p1 as Byte; String.format("%02x", p1) }
        // Wraps the number in square brackets, so 3 gives "[3]".
        25 -> { p1 as Int; "[$p1]" }
        // Leading whitespace is trimmed first, so "  ```json" gives true, while text with the
        // backticks anywhere after its start gives false.
        26 -> { p1 as String; p1.trim().startsWith("```") }
        27 -> { p1 as JsonBuilder; p1.c = true }
        28 -> { p1 as Byte; String.format("%02x", p1) }
        else -> { p1 as SignInScope; Unit }
    }
}
