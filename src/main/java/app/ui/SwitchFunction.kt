/*
 * Holds one integer kind, fixed at construction, that picks which of twenty-nine small behaviours,
 * plus a fallback, runs each time the function is invoked on its untyped argument. Every branch
 * first casts the argument to the type it expects, so the wrong type or null for a kind throws
 * instead of falling through. Some branches only check the type, some set options on a builder in
 * place, two register singleton definitions into a dependency module, and the rest convert a
 * value: hex digits, uppercase text, base-36 text, or a packed point to and from a pair of floats.
 * Side-effect branches return Unit, so the result is always an Any? value.
 */
package app.ui

import app.animation.Unspecified
import app.backdrop.BackdropLayer
import app.di.KoinQualifier
import app.di.ModuleAccess
import app.di.ModuleDefinition
import app.di.ModuleRegistrar
import app.di.RootQualifier
import app.di.ScopeKind
import app.di.modules.SingleDefinitions
import app.di.modules.TorrentFileScanner
import app.di.modules.TorrentSearcher
import app.di.modules.TorrentStreamServer
import app.di.modules.VftPrefs
import app.di.modules.VftTorrentSource
import app.geometry.PackedPoint
import app.jallero.JalleroClient
import app.jallero.JalleroSource
import app.lambdas.BookItem
import app.media.EmbyClient
import app.media.MediaApiClient
import app.media.SessionClient
import app.media.TokenClient
import app.nav.NavDestination
import app.nav.NavOptionsBuilder
import app.nav.NavRouteDestination
import app.player.TrackEntry
import app.player.TrackState
import app.viewmodel.InitializerScope
import app.viewmodel.ViewModelHolder
import extractors.AllohaExtractor
import extractors.AllohaProvider
import extractors.AniboomExtractor
import extractors.AniboomSource
import extractors.AnimeLibSource
import extractors.CdnVideoHubProvider
import extractors.DefinitionFactory
import extractors.HdvbExtractor
import extractors.HdvbProvider
import extractors.KinobaseSource
import extractors.KinoboxPlayersClient
import extractors.PlayerJsExtractor
import extractors.RedHeadSoundProvider
import app.ops.SearchProvider
import extractors.SourceArtwork
import extractors.SourceAuth
import extractors.SourceCache
import extractors.SourceCapabilities
import extractors.SourceDescriptor
import extractors.SourceEntry
import extractors.SourceFilters
import extractors.SourceHistory
import extractors.SourceMetadata
import extractors.SourcePlayback
import extractors.SourceRegistry
import extractors.SourceSearch
import extractors.SourceStatus
import extractors.VeoVeoExtractor
import extractors.VeoVeoProvider
import extractors.VibixSource
import prompts.StringFormatter
import androidx.lifecycle.a1_2
import androidx.lifecycle.w0_2
import com.example.myapplication.manga.extensions.CatalogExtension
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonObject
import kotlin.reflect.KClass

/**
 * Kind is a read-only property, so one instance always runs the same branch, and instances share
 * no state with each other.
 */
class SwitchFunction(val kind: Int) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? = when (kind) {
        0 -> {
            // The cast result is discarded, so the only effect is the type check: anything but a
            // Labels throws.
            v as Labels
            Unit
        }
        1 -> {
            // A boxed Int does not pass, because a cast does no numeric conversion.
            v as Long
            Unit
        }
        2 -> {
            // Erasure means only the List type is checked, never the element types.
            v as List<*>
            Unit
        }
        3 -> {
            v as TrackEntry
            Unit
        }
        4 -> {
            // Unknown keys in the input are skipped instead of failing the decode, and
            // explicitNulls = false leaves null properties out when encoding. All other builder
            // settings are left as they are.
            val builder = v as JsonBuilder
            builder.ignoreUnknownKeys = true
            builder.explicitNulls = false
            Unit
        }
        // A negative Byte is formatted as its unsigned value, so 10 gives "0a" and -1 gives "ff",
        // always two lowercase digits.
        5 -> "%02x".format(v as Byte)
        6 -> {
            val builder = v as JsonBuilder
            builder.ignoreUnknownKeys = true
            builder.explicitNulls = false
            Unit
        }
        7 -> "%02x".format(v as Byte)
        8 -> {
            // Registers twenty-nine classes as root-scoped singletons with no qualifier. Each
            // class gets a DefinitionFactory whose index from 0 to 28 is used exactly once, so
            // changing an index changes which factory builds that class.
            val module = v as ModuleAccess
            val scopeKind = ScopeKind.Singleton
            // One empty list is shared by every definition here, so each instance is bound only
            // under its own class.
            val secondaryTypes: List<KClass<*>> = emptyList()
            val scopeQualifier: KoinQualifier = RootQualifier.rootScope
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, AllohaExtractor::class, null, DefinitionFactory(10, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, AllohaProvider::class, null, DefinitionFactory(2, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, AniboomExtractor::class, null, DefinitionFactory(13, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, AniboomSource::class, null, DefinitionFactory(14, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, AnimeLibSource::class, null, DefinitionFactory(15, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, CdnVideoHubProvider::class, null, DefinitionFactory(16, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, HdvbExtractor::class, null, DefinitionFactory(17, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, HdvbProvider::class, null, DefinitionFactory(18, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, KinobaseSource::class, null, DefinitionFactory(19, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, KinoboxPlayersClient::class, null, DefinitionFactory(20, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, PlayerJsExtractor::class, null, DefinitionFactory(21, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, RedHeadSoundProvider::class, null, DefinitionFactory(22, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, SearchProvider::class, null, DefinitionFactory(23, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, SourceArtwork::class, null, DefinitionFactory(24, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, SourceAuth::class, null, DefinitionFactory(25, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, SourceCache::class, null, DefinitionFactory(26, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, SourceCapabilities::class, null, DefinitionFactory(27, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, SourceDescriptor::class, null, DefinitionFactory(28, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, SourceEntry::class, null, DefinitionFactory(0, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, SourceFilters::class, null, DefinitionFactory(1, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, SourceHistory::class, null, DefinitionFactory(3, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, SourceMetadata::class, null, DefinitionFactory(4, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, SourcePlayback::class, null, DefinitionFactory(5, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, SourceRegistry::class, null, DefinitionFactory(6, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, SourceSearch::class, null, DefinitionFactory(7, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, SourceStatus::class, null, DefinitionFactory(8, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, VeoVeoExtractor::class, null, DefinitionFactory(9, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, VeoVeoProvider::class, null, DefinitionFactory(11, 0.toByte()), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, VibixSource::class, null, DefinitionFactory(12, 0.toByte()), scopeKind, secondaryTypes), 0))
            Unit
        }
        9 -> {
            val scope = v as InitializerScope
            val handle: w0_2 = a1_2.a(scope)
            // A new holder is created on every call from the handle obtained for this scope, and
            // the holder is the function's result.
            ViewModelHolder(handle)
        }
        10 -> {
            val options = v as NavOptionsBuilder
            // Only this flag is set; every other option on the builder keeps its current value.
            options.launchSingleTop = true
            Unit
        }
        // Returns the id stored on the destination's impl, the same id that kinds 12 and 13
        // compare against the parent's start destination.
        11 -> (v as NavDestination).impl.id
        12 -> {
            val destination = v as NavDestination
            val parent: NavRouteDestination? = destination.parent
            // the parent is only followed while this destination is its start destination
            if (parent == null || parent.graphImpl.startDestinationId != destination.impl.id) null else parent
        }
        13 -> {
            val destination = v as NavDestination
            val parent: NavRouteDestination? = destination.parent
            // Same rule as kind 12. A root destination returns null, and so does one that is not
            // its parent's start. For example, if the parent's start id is 5, a destination with
            // id 5 returns the parent and one with id 7 returns null. Applying this repeatedly
            // therefore climbs only while each level is its graph's start destination.
            if (parent == null || parent.graphImpl.startDestinationId != destination.impl.id) null else parent
        }
        // uppercase() ignores the device locale, so "i" always becomes "I".
        14 -> (v as String).uppercase()
        15 -> (v as String).uppercase()
        // Builds the key from the literal prefix "c_" and the extension's id through
        // StringFormatter.concat.
        16 -> StringFormatter.concat("c_", (v as CatalogExtension).id)
        17 -> {
            // A second registration group in the same shape as kind 8: eleven root-scoped
            // singletons, each built by SingleDefinitions with an index from 0 to 10 used exactly
            // once.
            val module = v as ModuleAccess
            val scopeKind = ScopeKind.Singleton
            val secondaryTypes: List<KClass<*>> = emptyList()
            val scopeQualifier: KoinQualifier = RootQualifier.rootScope
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, TorrentFileScanner::class, null, SingleDefinitions(2), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, TorrentSearcher::class, null, SingleDefinitions(4), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, TorrentStreamServer::class, null, SingleDefinitions(5), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, EmbyClient::class, null, SingleDefinitions(6), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, MediaApiClient::class, null, SingleDefinitions(7), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, SessionClient::class, null, SingleDefinitions(8), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, TokenClient::class, null, SingleDefinitions(9), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, JalleroClient::class, null, SingleDefinitions(10), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, JalleroSource::class, null, SingleDefinitions(0), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, VftPrefs::class, null, SingleDefinitions(1), scopeKind, secondaryTypes), 0))
            module.register(ModuleRegistrar(ModuleDefinition(scopeQualifier, VftTorrentSource::class, null, SingleDefinitions(3), scopeKind, secondaryTypes), 0))
            Unit
        }
        18 -> {
            (v as BackdropLayer).drawContent()
            Unit
        }
        19 -> {
            v as Long
            Unit
        }
        // Each call wraps the Int in a new BookItem.
        20 -> BookItem(v as Int)
        21 -> {
            val point = v as PackedPoint
            val packed = point.packedValue
            // both halves NaN (sign ignored) marks an unspecified point
            if (packed and 0x7fffffff7fffffffL != 9205357640488583168L) {
                // Shifting right and then calling toInt keeps exactly the high 32 bits as x, and
                // masking keeps the low 32 bits as y. For example, 0x3F80000040000000 gives x =
                // 1.0f and y = 2.0f.
                val x = java.lang.Float.intBitsToFloat((packed shr 32).toInt())
                val y = java.lang.Float.intBitsToFloat((point.packedValue and 0xffffffffL).toInt())
                DockUpdater(x, y)
            } else {
                // Unspecified points map to the shared Unspecified.vector instead of a DockUpdater
                // holding the raw bits.
                Unspecified.vector
            }
        }
        22 -> {
            // This is the inverse of kind 21. floatToRawIntBits keeps NaN bit patterns exactly,
            // and masking y stops its sign extension from overwriting the x half. For example, x =
            // 1f and y = -2f pack to 0x3F800000C0000000.
            val vector = v as DockUpdater
            val x = vector.x
            val y = vector.y
            // x in the high 32 bits, y in the low 32 bits
            PackedPoint((java.lang.Float.floatToRawIntBits(x).toLong() shl 32) or (java.lang.Float.floatToRawIntBits(y).toLong() and 0xffffffffL))
        }
        23 -> {
            // Another check-only branch, which throws for anything but a TrackState.
            v as TrackState
            Unit
        }
        // Uppercase variant of kind 5: 10 gives "0A" and -1 gives "FF".
        24 -> "%02X".format(v as Byte)
        // Returns the first capture group. It throws if the regex has no group, and an optional
        // group that did not take part in the match yields an empty string.
        25 -> (v as MatchResult).groupValues[1]
        26 -> {
            val builder = v as JsonBuilder
            // Kinds 26 and 27 set only ignoreUnknownKeys and leave explicitNulls at its current
            // value, unlike kinds 4 and 6.
            builder.ignoreUnknownKeys = true
            Unit
        }
        27 -> {
            val builder = v as JsonBuilder
            builder.ignoreUnknownKeys = true
            Unit
        }
        // Uses the digits 0-9 and then lowercase a-z, keeping the sign: 35 gives "z", 36 gives
        // "10" and -36 gives "-10".
        28 -> (v as Int).toString(36)
        else -> {
            // Every other kind, negatives included, lands here. The branch adds one element with a
            // JsonObject descriptor, no annotations and isOptional false, so decoding requires
            // that key to be present.
            val builder = v as ClassSerialDescriptorBuilder
            builder.element("gotrue_meta_security", JsonObject.serializer().descriptor, emptyList(), false)
            Unit
        }
    }
}
