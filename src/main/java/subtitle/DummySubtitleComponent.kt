/*
 * Provides a placeholder that implements many unrelated interfaces. Many overrides do nothing,
 * return a fixed zero, false or null, or throw. The real logic sits in a few places. Subtitle MIME
 * handling is spread over supportsFormat, createDecoder and getRoleFlags, which all cover the same
 * nine types. Typeface creation builds a weight-suffixed family name and falls back to the plain
 * family. Static helpers append to parallel arrays, classify brackets and quotes, and look up
 * character properties. A one-time clock sync is guarded by two nested locks.
 */
package subtitle

import android.graphics.Typeface
import android.media.MediaDrmException
import android.os.Handler
import android.os.SystemClock
import chars.CharType
import chartypes.CharTypes
import clock.ClockState
import codec.Decoder
import dispatch.Dispatcher
import drm.DrmSession
import dvb.DvbDecoder
import extract.Extractor
import extract.Seeker
import font.AnimeStatsResult
import font.FontFamily
import font.FontWeight
import layout.Arrangements
import layout.LayoutPolicy
import loader.Composer
import loader.Loader
import loader.Mp4VttDecoder
import loader.SeekTable
import media.Listener
import parse.Parser
import parse.SubtitleDecoder
import query.AuthRepository
import query.CountQuery
import render.Renderer
import repository.AnimeRepository
import slot.ContentSlot
import ssa.SsaDecoder
import state.ArrayState
import style.Color2
import style.Format
import subrip.SubRipDecoder
import tables.CharTables
import ttml.TtmlDecoder
import tx3g.QuickTimeDecoder
import typeface.computeLayoutDirection
import ui.Sink
import unit.Density
import unit.LayoutDirection
import vobsub.VobSubDecoder
import webvtt.WebVttDecoder
import work.WorkInfo
import work.WorkListener
import work.WorkRequest
import work.WorkerResult

/**
 * index is fixed at construction and only changes toString; any caller of a throwing stub such as
 * parseDrmInit, signRequest or getResult must expect IllegalStateException.
 */
open class DummySubtitleComponent(@JvmField val index: Int) : Decoder, Renderer, Extractor, Sink, Seeker, Parser, LayoutPolicy, Loader, CountQuery, AuthRepository, Color2, WorkListener, AnimeStatsResult {

    override fun onStart() {
    }

    override fun parseDrmInit(bytes: ByteArray): DrmSession {
        throw IllegalStateException()
    }

    override fun signRequest(data: ByteArray, key: ByteArray): ByteArray {
        throw IllegalStateException()
    }

    override fun createRequest(bytes: ByteArray, list: List<*>, type: Int, map: HashMap<*, *>): WorkRequest {
        throw IllegalStateException()
    }

    override fun onScrollLimit(deviceId: Int, source: Int, axis: Int, isStart: Boolean) {
    }

    override fun computeRatio(a: Float, b: Float): Float {
        return 0f
    }

    override fun getResult(): WorkerResult {
        throw IllegalStateException()
    }

    override fun supportsFormat(listener: Listener): Boolean {
        // Returns true for exactly the nine MIME types that createDecoder and getRoleFlags accept,
        // so all three lists must change together or a supported type would throw later.
        return when (listener.mimeType) {
            "text/x-ssa", "text/vtt", "application/x-mp4-vtt", "application/x-subrip", "application/x-quicktime-tx3g", "application/pgs", "application/vobsub", "application/dvbsubs", "application/ttml+xml" -> {
                true
            }

            else -> {
                false
            }
        }
    }

    override fun createDecoder(listener: Listener): SubtitleDecoder {
        val mimeType = listener.mimeType
        val initData = listener.initData
        // Each call returns a new decoder; tx3g, DVB, SSA and VobSub decoders receive the
        // listener's initData, while the others take none or a fixed number. Unknown types throw
        // IllegalArgumentException, so callers should check supportsFormat first.
        when (mimeType) {
            "application/x-subrip" -> return SubRipDecoder()
            "text/vtt" -> return WebVttDecoder()
            "application/ttml+xml" -> return TtmlDecoder()
            "application/x-mp4-vtt" -> return Mp4VttDecoder(1)
            "application/x-quicktime-tx3g" -> return QuickTimeDecoder(initData)
            "application/dvbsubs" -> return DvbDecoder(initData)
            "application/pgs" -> return ContentSlot(6)
            "text/x-ssa" -> return SsaDecoder(initData)
            "application/vobsub" -> return VobSubDecoder(initData)
            else -> throw IllegalArgumentException("Unsupported MIME type: $mimeType")
        }
    }

    override fun getRoleFlags(listener: Listener): Int {
        // SubRip, WebVTT, TTML and SSA map to 1; mp4-vtt, tx3g, DVB, PGS and VobSub map to 2;
        // anything else throws like createDecoder.
        return when (listener.mimeType) {
            "application/x-subrip" -> 1
            "text/vtt" -> 1
            "application/ttml+xml" -> 1
            "application/x-mp4-vtt" -> 2
            "application/x-quicktime-tx3g" -> 2
            "application/dvbsubs" -> 2
            "application/pgs" -> 2
            "text/x-ssa" -> 1
            "application/vobsub" -> 2
            else -> throw IllegalArgumentException("Unsupported MIME type: " + listener.mimeType)
        }
    }

    override fun onWorkCancelled(work: WorkInfo) {
    }

    override fun toString(): String {
        return when (index) {
            // Only index 7 gets a custom name; every other index uses Any.toString.
            7 -> "AbsoluteArrangement#Left"
            else -> super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun appendIndex(state: ArrayState, shift: Int, ch: Char, flag: Boolean, hint: Int): ArrayState {
            // Each of the three parallel arrays is copied one slot longer, and the new last slot
            // is filled. The int slot stores shift plus state.offset, so shift 3 with offset 10
            // stores 13. The new slot index is taken from ints.size, so the chars and flags arrays
            // are sized from that length too.
            val empty = ArrayState.EMPTY
            val ints = state.ints
            val length = ints.size
            return state.withArrays(
                ints.copyOf(length + 1).apply { this[length] = shift + state.offset },
                state.chars.copyOf(length + 1).apply { this[length] = ch },
                state.flags.copyOf(length + 1).apply { this[length] = flag },
                hint,
            )
        }

        @JvmStatic
        fun createTypeface(familyName: String?, weight: FontWeight, style: Int): Typeface {
            // Returns Typeface.DEFAULT only for style 0, weight NORMAL and a null or empty family.
            // Otherwise it derives a style value from style and weight and applies it to the named
            // family, or to the default family when no name is given.
            if (style != 0 || weight != FontWeight.NORMAL || (familyName != null && familyName.isNotEmpty())) {
                val level = computeLayoutDirection(style, weight)
                if (familyName != null && familyName.isNotEmpty()) {
                    return Typeface.create(familyName, level)
                }
                return Typeface.defaultFromStyle(level)
            }
            return Typeface.DEFAULT
        }

        @JvmStatic
        fun classifyChar(ch: Char): CharType {
            val component: DummySubtitleComponent = CharTables.instance
            // The eight quote, parenthesis, bracket and angle characters each get their own type;
            // every other char is OTHER.
            return when (ch) {
                '\"' -> CharTypes.DOUBLE_QUOTE
                '\'' -> CharTypes.SINGLE_QUOTE
                '(' -> CharTypes.OPEN_PAREN
                ')' -> CharTypes.CLOSE_PAREN
                '[' -> CharTypes.OPEN_BRACKET
                ']' -> CharTypes.CLOSE_BRACKET
                '<' -> CharTypes.OPEN_ANGLE
                '>' -> CharTypes.CLOSE_ANGLE
                else -> CharTypes.OTHER
            }
        }

        @JvmStatic
        fun getCharProperty(codePoint: Int): Int {
            val component: DummySubtitleComponent = CharTables.instance
            // For example, 0x41 equals its own low byte and reads properties[0x41], while 0x1234
            // has low byte 0x34 and reads properties[indexes[0x12] or 0x34].
            val low = codePoint and 0xff
            // Values up to 0xff are looked up directly, higher ones through the index of their high bits.
            return if (low == codePoint) CharTables.properties[low] else CharTables.properties[CharTables.indexes[codePoint shr 8] or low]
        }
    }

    override fun updateKeys(first: ByteArray, second: ByteArray) {
        throw IllegalStateException()
    }

    override fun arrange(
        density: Density,
        totalSize: Int,
        sizes: IntArray,
        layoutDirection: LayoutDirection,
        outPositions: IntArray
    ) {
        // density, totalSize and layoutDirection are ignored; positions come only from the sizes,
        // with the false flag passed through.
        Arrangements.place(sizes, outPositions, false)
    }

    override fun seek() {
        throw UnsupportedOperationException()
    }

    override fun attachSeekTable(table: SeekTable) {
        throw UnsupportedOperationException()
    }

    override fun verifySignature(name: String, bytes: ByteArray): Boolean {
        throw IllegalStateException()
    }

    override fun setMuted(format: Format, enabled: Boolean) {
    }

    override fun getVolume(): Float {
        return 0f
    }

    override fun restoreSession(bytes: ByteArray) {
        throw IllegalStateException()
    }

    @Throws(MediaDrmException::class)
    override fun openSession(): ByteArray {
        // Opening a session always fails with MediaDrmException, so no DRM session can start
        // through this class.
        throw MediaDrmException("Attempting to open a session using a dummy ExoMediaDrm.")
    }

    override fun next(): Boolean {
        return false
    }

    override fun getRepository(): AnimeRepository? {
        return null
    }

    override fun getFirstTimeUs(): Long {
        throw NoSuchElementException()
    }

    override fun createTypeface(family: FontFamily, weight: FontWeight, style: Int): Typeface {
        var u: String = family.name
        // The weight is bucketed by hundreds. For example, 300 gives 3 and the suffix "-light".
        // 400 and 600 to 799 add nothing, 500 adds "-medium", 0 to 199 adds "-thin" and 800 to
        // 1099 adds "-black". Negative weights and those of 1100 or more add nothing.
        val i1 = weight.weight / 100
        if (0 <= i1 && i1 < 2) {
            u += "-thin"
        } else if (2 <= i1 && i1 < 4) {
            u += "-light"
        } else if (i1 == 4) {
            // NORMAL
        } else if (i1 == 5) {
            u += "-medium"
        } else if (6 <= i1 && i1 < 8) {
            // BOLD
        } else if (8 <= i1 && i1 < 11) {
            u += "-black"
        }
        var typeface: Typeface? = null
        // u is empty only when family.name is empty and the weight adds no suffix; in that case
        // the suffixed lookup is skipped.
        if (u.isNotEmpty()) {
            val candidate = createTypeface(u, weight, style)
            // The suffixed family is kept only if it resolves to something other than both the
            // platform default with this style and the static default path, which shows that the
            // suffixed name matched a real font.
            if (candidate != Typeface.create(
                    Typeface.DEFAULT,
                    computeLayoutDirection(style, weight)
                ) && candidate != createTypeface(null, weight, style)
            ) {
                typeface = candidate
            }
        }
        if (typeface == null) {
            // If the suffixed name failed or was skipped, the unsuffixed family name is used with
            // the same weight and style.
            return createTypeface(family.name, weight, style)
        }
        return typeface
    }

    override fun createDefaultTypeface(style: Int, weight: FontWeight): Typeface {
        // Passing a null family means style 0 with NORMAL weight gives Typeface.DEFAULT, and any
        // other combination gives the default family styled.
        return createTypeface(null, weight, style)
    }

    override fun parseMetadata(bytes: ByteArray): Map<*, *> {
        throw IllegalStateException()
    }

    /**
     * Reports one track even though isFormatSupported returns false for every format.
     */
    override fun getTrackCount(): Int {
        return 1
    }

    override fun isFormatSupported(format: Format): Boolean {
        return false
    }

    override fun release() {
    }

    override fun getBufferedDurationUs(): Long {
        return 0L
    }

    override fun createComposer(dayOfWeek: Int, numPages: Int): Composer {
        throw UnsupportedOperationException()
    }

    override fun getPosition(timeUs: Long, value: Float): Float {
        return 0f
    }

    override fun attachDispatcher(dispatcher: Dispatcher) {
    }

    override fun provideData(bytes: ByteArray) {
    }

    override fun onScrollProgress(deviceId: Int, source: Int, axis: Int, delta: Int) {
    }

    override fun getLastTimeUs(): Long {
        // Like getFirstTimeUs, this reports no timestamp by throwing NoSuchElementException
        // instead of returning a sentinel.
        throw NoSuchElementException()
    }

    override fun getDuration(value: Float): Long {
        return 0L
    }

    override fun addListener(handler: Handler, dispatcher: Dispatcher) {
    }

    override fun getPlaybackProgress(start: Float, end: Float, time: Long): Float {
        return 0f
    }

    override fun syncClock() {
        // syncLock serializes whole sync attempts, so readClock runs at most once until isSynced
        // is set. stateLock is held only briefly, for the flag check and the final write, so
        // readClock itself runs outside it.
        synchronized(ClockState.syncLock) {
            val lock = ClockState.stateLock
            synchronized(lock) {
                // After a successful sync, every later call returns here without reading the clock
                // again.
                if (ClockState.isSynced) return
            }
            val clock = ClockState.readClock()
            synchronized(lock) {
                SystemClock.elapsedRealtime()
                // clockValue is written before isSynced under the same lock, so any reader holding
                // stateLock that sees isSynced also sees the value.
                ClockState.clockValue = clock
                ClockState.isSynced = true
            }
        }
    }
}
