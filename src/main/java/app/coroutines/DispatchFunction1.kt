/*
 * Packs many unrelated single-argument callbacks into one function object. The constructor
 * captures a receiver and an opcode, and each call to invoke casts the receiver and the argument
 * to the types that opcode expects, then runs that branch. Some branches act only for their side
 * effects and return Unit. Others return a value: a Boolean, a String, an Int index, a packed
 * point, a title identity or a disposable callback. If the receiver or argument has the wrong type
 * for the opcode, the cast throws a ClassCastException, and any opcode outside 0 to 28 falls into
 * the map-entry formatting branch.
 */
package app.coroutines

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.animation.LambdaAdapter
import app.animation.OffsetMapper
import app.animation.ResponseHolder
import app.animation.SelectionLayout
import app.binaryformat.IdType
import app.binaryformat.MediaType2
import app.binaryformat.TitleExternalId
import app.binaryformat.TitleIdentity
import app.cast.RemotePlayer
import app.compose.lambdas.ComposeDialog
import app.drawing.DrawScope
import app.effects.DisposableCallback
import app.enrichment.TitleCandidate
import app.episodes.EpisodeRowMapper
import app.geometry.PackedPoint
import app.home.ValueHolder
import app.imaging.StringTable
import app.input.TextAnnotation
import app.layout.LayoutCoordinates
import app.manga.reader.ReaderAmbient
import app.manga.source.MangaSourceResults
import app.media.ResamplingProcessor
import app.nodes.NodeInvalidation
import app.platform.HapticFeedback
import app.pointer.Change
import app.pointer.ChangeMath
import app.pointer.PointerInputHandler
import app.pointer.PointerInputScope
import app.registry.KeyCollection
import app.remote.LinkIdentityScope
import app.remote.SignInScope
import app.restriction.BookSource
import app.restriction.SourceBook
import app.strings.HashHelper
import app.text.ThemeMode
import theme.RippleNode
import app.ui.DeferredAction
import app.ui.TextUtils2
import app.units.PackedIntSize
import app.update.AppUpdater
import app.update.NeedsPermissionState
import app.widgets.CoordinatesHolder
import com.example.myapplication.audiobooks.data.AudiobookRepository
import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.manga.domain.MangaItem
import java.io.FileOutputStream
import java.util.Base64
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import okhttp3.WebSocket
import okhttp3.internal.assertionsEnabled
import okhttp3.internal.cache.DiskLruCache

/**
 * Single-argument function whose behaviour is selected by [opcode] and applied to [receiver].
 */
internal class DispatchFunction1(
    @JvmField val `receiver`: Any,
    @JvmField val `opcode`: Int
) : (Any?) -> Any? {

    /**
     * The receiver is fixed at construction, but the argument's expected type changes with the
     * opcode, e.g. a Change for 5 and 8, a Float for 14 and 17, and an Int for 12 and 22.
     */
    override fun invoke(arg: Any?): Any? {
        val target: Any = this.receiver
        when (this.opcode) {
            0 -> {
                (target as EpisodeKey).handleCommand(arg as TextAnnotation)
                return Unit
            }
            1 -> {
                NodeInvalidation.invalidate(target as RippleNode)
                return Unit
            }
            2 -> {
                // Acts as a predicate that is true only when the bundle has no entry for the key.
                return !(target as Bundle).containsKey(arg as String)
            }
            3 -> {
                // Same rule as opcode 2, checked against the collection's key list instead of a
                // bundle.
                return !(target as KeyCollection).keys().contains(arg as String)
            }
            4 -> {
                val source = target as SignInScope
                val scope = arg as LinkIdentityScope
                // Merges the sign-in scope's items and extras into the argument scope rather than
                // replacing what the argument scope already holds.
                scope.items.addAll(source.items)
                scope.extras.putAll(source.extras)
                return Unit
            }
            5 -> {
                val layout: SelectionLayout = target as SelectionLayout
                val change: Change = arg as Change
                val position: Long = change.position
                val holder = layout.state as ResponseHolder
                var consumed = false
                // Selection is updated only when the field has focus, its text is non-empty and a
                // current text layout exists; in any other case the change stays unconsumed.
                if (holder.hasFocus() && holder.currentValue().annotatedString.text.length != 0) {
                    val textState = holder.textState
                    if (textState != null && textState.currentLayout() != null) {
                        layout.updateSelection(holder.currentValue(), position, false, OffsetMapper.startComparator)
                        consumed = true
                    }
                }

                if (consumed) {
                    change.consume()
                }

                return Unit
            }
            6 -> {
                val updater = target as AppUpdater
                val state = updater.mutableState
                // Acts only while the updater is in the needs-permission state; any other state is
                // left untouched.
                val current = state.value as? NeedsPermissionState
                if (current != null) {
                    // Once the app is allowed to request package installs, the downloaded package
                    // is installed; otherwise the current state object is written back to the
                    // state holder.
                    if (updater.installer.context.packageManager.canRequestPackageInstalls()) {
                        updater.installDownloaded()
                    } else {
                        state.value = current
                    }
                }

                return Unit
            }
            7 -> {
                val context = target as Context
                val url = arg as String
                // runCatching absorbs any exception thrown by startActivity, such as no activity
                // being able to handle the intent, so opening the link never fails the caller.
                runCatching {
                    context.startActivity(
                        Intent("android.intent.action.VIEW", Uri.parse(url)).addFlags(268435456)
                    )
                }

                return Unit
            }
            8 -> {
                // Only the high 32 bits of the packed position delta are read back as a float and
                // passed to the adapter, and the change is then consumed unconditionally.
                val change: Change = arg as Change
                (target as LambdaAdapter).invoke(
                    change,
                    Float.fromBits((ChangeMath.positionDelta(change, false) shr 32).toInt())
                )
                change.consume()
                return Unit
            }
            9 -> {
                HapticFeedback.applyThemeMode(target as View, arg as ThemeMode)
                return Unit
            }
            10 -> {
                val cache = target as DiskLruCache
                // When okhttp's internal assertions are on, the caller must already hold the
                // cache's monitor before this flag is set.
                if (assertionsEnabled && !Thread.holdsLock(cache)) {
                    throw AssertionError("Thread " + Thread.currentThread().name + " MUST hold lock on " + cache)
                }
                cache.D = true
                return Unit
            }
            11 -> {
                (target as WebSocket).close(1001, null)
                return Unit
            }
            12 -> {
                // Reads the line at the given index and strips a leading "##" only if it is
                // present.
                return ((target as StringTable).lines[arg as Int] as String).removePrefix("##")
            }
            13 -> {
                val builder = arg as JsonObjectBuilder
                // The whole byte array is encoded as standard padded Base64 under "data", next to
                // a fixed "wav" format tag.
                builder.put("data", Base64.getEncoder().encodeToString(target as ByteArray))
                builder.put("format", "wav")
                return Unit
            }
            14 -> {
                val processor: ResamplingProcessor = target as ResamplingProcessor
                val sample: Float = arg as Float
                // grow the buffer when it is full
                if (processor.frames == processor.buffer.size) {
                    // Doubling keeps appends cheap on average; e.g. a full 4-slot buffer becomes 8
                    // slots, and the slots past frames are filled with 0f.
                    processor.buffer = processor.buffer.copyOf(processor.buffer.size * 2)
                }

                // frames serves as both the write index and the count of stored samples, so it
                // must stay at or below buffer.size.
                processor.buffer[processor.frames++] = sample
                return Unit
            }
            15 -> {
                val holder: ValueHolder = target as ValueHolder
                // A null key returns null without consulting the holder.
                val key: String? = arg as String?
                return if (key != null) holder.resolve(key) else null
            }
            16 -> {
                // Produces a key of the form prefix_id, one per manga item within this source.
                return TextUtils2.concat((target as MangaSourceResults).prefix, "_", (arg as MangaItem).id)
            }
            17 -> {
                val scope = target as PointerInputScope
                val scale = arg as Float
                val size: Long = (scope as PointerInputHandler).size
                // For a packed size of 200 (high half) by 100 (low half) and a scale of 1.5,
                // factor is 0.5, which gives an offset of 50 and 25: half of the 100 by 50 growth.
                val factor = scale - 1.0f
                // half of the growth of each dimension, packed as two floats
                val packed: Long = ((size shr 32).toInt() * factor / 2.0f).toRawBits().toLong() shl 32 or
                    (((size and 4294967295L).toInt() * factor / 2.0f).toRawBits().toLong() and 4294967295L)
                return PackedPoint(packed)
            }
            18 -> {
                (arg as DrawScope).drawRect((target as ReaderAmbient).backgroundColor)
                return Unit
            }
            19 -> {
                return DisposableCallback(target as RemotePlayer, 4)
            }
            20 -> {
                val kind: MediaType2 = target as MediaType2
                val candidate: TitleCandidate = arg as TitleCandidate
                // The English title comes first and the Russian one second, with either dropped
                // when it is null.
                val titles = listOfNotNull(candidate.titleEn, candidate.titleRu)
                val externalIds = buildSet {
                    // External ids are collected only for anime and manga; every other kind gets
                    // an empty set.
                    if (kind == MediaType2.ANIME || kind == MediaType2.MANGA) {
                        val malId = candidate.malId
                        // Ids of zero or below count as absent, and the id type follows the kind;
                        // e.g. a manga with malId 21 yields MAL_MANGA with "21".
                        if (malId != null && malId.toInt() > 0) {
                            add(
                                TitleExternalId(
                                    if (kind == MediaType2.MANGA) IdType.MAL_MANGA else IdType.MAL_ANIME,
                                    malId.toInt().toString()
                                )
                            )
                        }

                        val anilistId = candidate.anilistId
                        if (anilistId != null && anilistId.toInt() > 0) {
                            add(
                                TitleExternalId(
                                    if (kind == MediaType2.MANGA) IdType.ANILIST_MANGA else IdType.ANILIST_ANIME,
                                    anilistId.toInt().toString()
                                )
                            )
                        }
                    }
                }

                val year = candidate.year
                // A year of zero or below is stored as null.
                return TitleIdentity(titles, kind, externalIds, if (year != null && year > 0) year else null)
            }
            21 -> {
                (target as EpisodeRowMapper).width = ((arg as PackedIntSize).packed shr 32).toInt()
                return Unit
            }
            22 -> {
                // The argument is a zero-based index, so season 2 with index 0 passes 2 and 1 to
                // the formatter.
                return HashHelper.formatKey("ep_", "_", (target as SeasonInfo).seasonNumber, (arg as Int) + 1)
            }
            23 -> {
                (target as DeferredAction).invoke()
                return Unit
            }
            24 -> {
                val stream = target as FileOutputStream
                // Flushing after each chunk pushes the written bytes out instead of leaving them
                // buffered.
                stream.write(arg as ByteArray)
                stream.flush()
                return Unit
            }
            25 -> {
                (target as CoordinatesHolder).coordinates = arg as LayoutCoordinates
                return Unit
            }
            26 -> {
                val dialog: ComposeDialog = target as ComposeDialog
                // The dialog is shown at once, and the returned callback is bound to that same
                // dialog.
                dialog.show()
                return DisposableCallback(dialog, 6)
            }
            27 -> {
                val repository: AudiobookRepository = target as AudiobookRepository
                val book: SourceBook = arg as SourceBook
                val ref = book.ref
                val aggregator = repository.aggregator
                // When an aggregator exists, it supplies the index directly; otherwise the source
                // list is scanned linearly.
                if (aggregator != null) {
                    return aggregator.indexOfSource(ref.source)
                }

                var index = 0
                val iterator = repository.sources.iterator()
                while (true) {
                    if (!iterator.hasNext()) {
                        index = -1
                        break
                    }
                    // The first source whose name equals the book's source wins, so duplicate
                    // names resolve to the earliest index, and no match yields -1.
                    if ((iterator.next() as BookSource).name == ref.source) {
                        break
                    }
                    index++
                }

                return index
            }
            28 -> {
                // The identity check stops infinite recursion when a collection contains itself.
                return if (arg === target) "(this Collection)" else arg.toString()
            }
            else -> {
                // Formats a map entry as key=value, printing "(this Map)" in place of a key or
                // value that is the map itself; a null key or value prints as "null".
                val entry: Map.Entry<*, *> = arg as Map.Entry<*, *>
                val builder = StringBuilder()
                val key: Any? = entry.key
                builder.append(if (key === target) "(this Map)" else key.toString()).append('=')
                val value: Any? = entry.value
                return builder.append(if (value !== target) value.toString() else "(this Map)").toString()
            }
        }
    }

}
