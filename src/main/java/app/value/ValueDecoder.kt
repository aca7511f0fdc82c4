/*
 * Decodes values that were saved as primitives, strings or lists and rebuilds typed objects from
 * them, and also serves as a module-registration callback and a set of small formatting and
 * character-test helpers, all chosen by the integer op fixed at construction. Nested values are
 * rebuilt by handing each list slot to another saver's decoder on DetailPanelContent or
 * ExtraSavers, so a list holds one entry per constructor argument. In those lists false or null
 * marks an absent optional value. A slot that is required but absent fails through a null
 * assertion rather than getting a default. Casts are unchecked until run time, so input of the
 * wrong shape throws ClassCastException or IndexOutOfBoundsException.
 */
package app.value

import auth.AuthManager
import app.background.tasks.RequestHeaders
import definition.ModuleDefinition
import definition.ScopeKind
import app.di2.DefaultsKeys
import app.di2.ModuleDefinitions
import font.StyleInt
import font.StyleLong
import font.WeightValue
import app.manga.reader.SwitchFunction
import geometry.PackedPoint
import graphics.Color2
import graphics.ColorMath
import graphics.GraphicsStyle
import app.util2.ModuleRegistrar
import app.locale.LocaleKey
import intl.LocaleList
import java.util.Locale
import kotlin.jvm.functions.Function1
import kotlin.reflect.KClass
import layout.LayoutHolder
import link.LinkClient
import locale.LocaleTags
import measure.UnitMath
import media.MediaManager
import module.ModuleAccess
import network.ConnectivityChecker
import network.NetworkMonitor
import okhttp3.OkHttpClient
import prefs.PreferenceStore
import qualifier.KoinQualifier
import registry.RootQualifier
import repository.ApiService
import app.anilist.AniListRemoteSource
import repository.ContentRepository
import repository.DataRepository
import repository.HistoryRepository
import repository.SettingsRepository
import repository.SyncRepository
import repository.UserRepository
import screen.ScreenInfo
import session.SessionManager
import app.stats2.BarChartEntry
import stats.ExternalIdsUnused
import stats.LoadingState
import com.apollographql.apollo.ApolloClient
import style.CountValue
import style.DecorationValue
import style.DimensionValue
import style.FloatValue
import style.ItemId
import style.ItemIndex
import style.ItemOffset
import style.ItemRefPair
import style.ItemSize
import style.LongPairValue
import style.ShiftValue
import style.SizeValue
import style.TransformValue
import sync.SyncManager
import units.TimeValue
import units.TimeValueArray

/**
 * Shared callback whose behaviour is selected by [op]: restoring saved values,
 * registering module definitions and small formatting helpers.
 */
class ValueDecoder(
    @JvmField val op: Int,
) : Function1<Any?, Any?> {

    /**
     * The owner argument is ignored, and the instance is fixed to op 19, which formats a
     * BarChartEntry as a string.
     */
    constructor(owner: ExternalIdsUnused) : this(19)

    /**
     * Dispatches on op. Op values with no branch of their own, including negative ones, fall
     * through to the final else branch, which runs the next-character test. Each branch returns
     * its own result type, so callers must know which op they built.
     */
    override fun invoke(p1: Any?): Any? {
        when (op) {
            0 -> {
                // A non-Int argument throws ClassCastException here. The same applies to op 1, op
                // 10 and op 12.
                val value = p1 as Int
                return StyleInt(value)
            }
            1 -> {
                val value = p1 as Int
                return StyleLong(value)
            }
            2 -> {
                // false is the saved form of an unspecified time value, so it is checked before
                // the list cast.
                if (p1 == false) return TimeValue(TimeValue.unspecified)
                // Expects [amount, saved unit]. The unit is decoded first, and its value is then
                // packed together with the amount by UnitMath.pack.
                val list = p1 as List<Any>
                val amount = (list[0] as Float?)!!
                val typeValue = list[1]
                // A null unit slot fails the null assertion. A false slot is not filtered here and
                // is passed on to the unit decoder.
                val type = (if (typeValue != null) {
                    DetailPanelContent.timeValueArraySaver.decoder.invoke(typeValue) as TimeValueArray
                } else null)!!
                return TimeValue(UnitMath.pack(type.value, amount))
            }
            3 -> {
                // Input 0 and input 1 each map to their own constant. Every other input, including
                // a non-Int one, gets the zero constant.
                if (p1 == 0) return TimeValueArray(8589934592L)
                if (p1 == 1) return TimeValueArray(4294967296L)
                return TimeValueArray(0L)
            }
            4 -> {
                // false restores the unset point without reading any list.
                if (p1 == false) return PackedPoint(9205357640488583168L)
                // Expects [x, y] as Floats. The low half is masked because a negative Float's raw
                // bits sign-extend when widened to Long and would overwrite x. For example, x =
                // 1.0f (0x3F800000) and y = 2.0f (0x40000000) give 0x3F80000040000000.
                val list = p1 as List<Any?>
                val left = (list[0] as Float?)!!
                val top = (list[1] as Float?)!!
                // x in the high 32 bits, y in the low 32 bits
                return PackedPoint((left.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xffffffffL))
            }
            5 -> {
                val list = p1 as List<Any>
                // The result keeps the input order, and the list is sized to the input. An empty
                // input gives an empty LocaleList.
                val locales = ArrayList<LocaleKey>(list.size)
                for (i in 0 until list.size) {
                    val item = list[i]
                    // A false or null entry becomes null and then fails the null assertion below,
                    // so every entry must be present.
                    val locale = if (item == false || item == null) {
                        null
                    } else {
                        (DetailPanelContent.localeKeySaver.decoder as Function1<Any?, Any?>).invoke(item) as LocaleKey?
                    }
                    locales.add(locale!!)
                }
                return LocaleList(locales)
            }
            6 -> {
                val key = p1 as String
                // The string is parsed into tags by LocaleTags.parse before it is wrapped. Only a
                // String is accepted here.
                return LocaleKey(LocaleTags.parse(key))
            }
            7 -> {
                // Expects [baseline, tolerance]. The baseline is required, while a false or null
                // tolerance gives an Accuracy with no tolerance.
                val list = p1 as List<Any?>
                val baseline = (list[0] as String?)!!
                val toleranceValue = list[1]
                val tolerance = if (toleranceValue != false && toleranceValue != null) {
                    (DetailPanelContent.heightSaver.decoder as Function1<Any?, Any?>).invoke(toleranceValue) as Height
                } else null
                return Accuracy(baseline, tolerance)
            }
            8 -> {
                // Expects three slots, and each one is decoded by its own saver and then unwrapped
                // to its raw value. All three are required. Only null is caught before decoding,
                // so false reaches the decoder.
                val list = p1 as List<Any>
                val flexBasisValue = list[0]
                val flexBasis = (if (flexBasisValue != null) {
                    DetailPanelContent.floatValueSaver.decoder.invoke(flexBasisValue) as FloatValue
                } else null)!!.value
                val flexGrowValue = list[1]
                val flexGrow = (if (flexGrowValue != null) {
                    DetailPanelContent.itemOffsetSaver.decoder.invoke(flexGrowValue) as ItemOffset
                } else null)!!.value
                val flexShrinkValue = list[2]
                val flexShrink = (if (flexShrinkValue != null) {
                    DetailPanelContent.itemIdSaver.decoder.invoke(flexShrinkValue) as ItemId
                } else null)!!.value
                return ItemSize(flexBasis, flexGrow, flexShrink)
            }
            9 -> {
                val width = p1 as Float
                // The Float is checked by FloatValue.check before it is wrapped, so any rejection
                // happens at decode time.
                FloatValue.check(width)
                return FloatValue(width)
            }
            10 -> {
                val loadingState = p1 as Int
                return ItemOffset(loadingState)
            }
            11 -> {
                // Expects five slots: [0] the AudioReader variant, [1] the variant's payload, [2]
                // the width, [3] the count, and [4] a String. Slots 0, 2, 3 and 4 are shared by
                // every variant. Only the decoding of slot 1 depends on the variant.
                val list = p1 as List<Any>
                val step = (list[0] as AudioReader?)!!
                val width = (list[2] as Int?)!!
                val itemCount = (list[3] as Int?)!!
                val left = (list[4] as String?)!!
                // The variant's ordinal picks the saver for slot 1. For example, ordinal 2 decodes
                // the payload as a BookStyle. An ordinal above 6 throws
                // NoWhenBranchMatchedException.
                val loadingState = when (step.ordinal) {
                    0 -> {
                        val item = list[1]
                        ItemValue(left, width, itemCount,
                            (if (item != false && item != null) {
                                (DetailPanelContent.activityCompanionSaver.decoder as Function1<Any?, Any?>).invoke(item) as ActivityCompanion
                            } else null)!!)
                    }
                    1 -> {
                        val item = list[1]
                        ItemValue(left, width, itemCount,
                            (if (item != false && item != null) {
                                (DetailPanelContent.episodeKeySaver.decoder as Function1<Any?, Any?>).invoke(item) as EpisodeKey
                            } else null)!!)
                    }
                    2 -> {
                        val item = list[1]
                        ItemValue(left, width, itemCount,
                            (if (item != false && item != null) {
                                (DetailPanelContent.bookStyleSaver.decoder as Function1<Any?, Any?>).invoke(item) as BookStyle
                            } else null)!!)
                    }
                    3 -> {
                        val item = list[1]
                        ItemValue(left, width, itemCount,
                            (if (item != false && item != null) {
                                (DetailPanelContent.downloadCancelledSaver.decoder as Function1<Any?, Any?>).invoke(item) as DownloadCancelled
                            } else null)!!)
                    }
                    4 -> {
                        val item = list[1]
                        ItemValue(left, width, itemCount,
                            (if (item != false && item != null) {
                                (DetailPanelContent.failureKindSaver.decoder as Function1<Any?, Any?>).invoke(item) as FailureKind
                            } else null)!!)
                    }
                    5 -> {
                        val item = list[1]
                        ItemValue(left, width, itemCount,
                            (if (item != false && item != null) {
                                (DetailPanelContent.accuracySaver.decoder as Function1<Any?, Any?>).invoke(item) as Accuracy
                            } else null)!!)
                    }
                    // Ordinal 6 stores its payload as a plain String, which goes straight to
                    // DiscoveryFound.of with no saver.
                    6 -> ItemValue(left, width, itemCount,
                        DiscoveryFound.of((list[1] as String?)!!))
                    else -> throw NoWhenBranchMatchedException()
                }
                return loadingState
            }
            12 -> {
                val id = p1 as Int
                return ItemId(id)
            }
            13 -> {
                // A null argument fails the null assertion, so a saved id must be present. The
                // same holds for op 14.
                val id = (p1 as String?)!!
                return BookStyle(id)
            }
            14 -> {
                val id = (p1 as String?)!!
                return DownloadCancelled(id)
            }
            15 -> {
                // Expects nine slots. Slots 0, 1, 2 and 7 are required and only null-checked.
                // Slots 3, 4, 5 and 8 are optional, with false or null becoming null. Slot 6
                // accepts false or null but then fails the assertion, so it is required as well.
                val list = p1 as List<Any?>
                val widthValue = list[0]
                val width = (if (widthValue != null) {
                    DetailPanelContent.sizeValueSaver.decoder.invoke(widthValue) as SizeValue
                } else null)!!.value
                val heightValue = list[1]
                val height = (if (heightValue != null) {
                    DetailPanelContent.dimensionValueSaver.decoder.invoke(heightValue) as DimensionValue
                } else null)!!.value
                val timeoutValue = list[2]
                val timeout = (if (timeoutValue != null) {
                    DetailPanelContent.timeValueSaver.decoder.invoke(timeoutValue) as TimeValue
                } else null)!!.value
                val stopTimeoutValue = list[3]
                // Slot 3 is decoded by longPairValueSaver, and a false or null slot leaves
                // stopTimeout null. Slots 4 and 5 follow the same rule with their own savers.
                val stopTimeout = if (stopTimeoutValue == false || stopTimeoutValue == null) null
                    else (DetailPanelContent.longPairValueSaver.decoder as Function1<Any?, Any?>).invoke(stopTimeoutValue) as LongPairValue
                val backgroundValue = list[4]
                val background = if (backgroundValue == false || backgroundValue == null) null
                    else (ExtraSavers.platformValueSaver.decoder as Function1<Any?, Any?>).invoke(backgroundValue) as PlatformValue
                val surfaceValue = list[5]
                val surface = if (surfaceValue == false || surfaceValue == null) null
                    else (DetailPanelContent.itemSizeSaver.decoder as Function1<Any?, Any?>).invoke(surfaceValue) as ItemSize
                val hideAnimationValue = list[6]
                // Unlike the other optional slots, this one is unwrapped with a null assertion, so
                // a false or null slot 6 throws instead of giving null.
                val hideAnimationBehavior = (if (hideAnimationValue == false || hideAnimationValue == null) null
                    else (ExtraSavers.itemIndexSaver.decoder as Function1<Any?, Any?>).invoke(hideAnimationValue) as ItemIndex)!!.value
                val alignmentValue = list[7]
                val fabAlignmentMode = (if (alignmentValue != null) {
                    DetailPanelContent.countValueSaver.decoder.invoke(alignmentValue) as CountValue
                } else null)!!.value
                val iconValue = list[8]
                val navigationIcon = if (iconValue != false && iconValue != null) {
                    (ExtraSavers.itemRefPairSaver.decoder as Function1<Any?, Any?>).invoke(iconValue) as ItemRefPair
                } else null
                return ActivityCompanion(width, height, timeout, stopTimeout, background, surface,
                    hideAnimationBehavior, fabAlignmentMode, navigationIcon)
            }
            16 -> {
                // Expects at least fourteen slots. Slot 5 is never read, and null is passed in its
                // constructor position.
                val list = p1 as List<Any?>
                val colorValue = list[0]
                val color = (if (colorValue != null) {
                    // Colors are saved as a raw Int or as false. false restores the unspecified
                    // color, an Int goes through ColorMath.fromInt, and null throws. Slot 11 uses
                    // the same rule.
                    if (colorValue == false) Color2(Color2.unspecified) else Color2(ColorMath.fromInt(colorValue as Int))
                } else null)!!.value
                // One time decoder is fetched once and reused for slot 1 and slot 7.
                val timeDecoder = DetailPanelContent.timeValueSaver.decoder
                val sizeValue = list[1]
                val size = (if (sizeValue != null) timeDecoder.invoke(sizeValue) as TimeValue else null)!!.value
                val weightValue = list[2]
                // Slots 2, 3, 4, 8, 9, 10, 12 and 13 are optional. For each, false or null gives a
                // null argument instead of a decoder call.
                val weight = if (weightValue == false || weightValue == null) null
                    else (DetailPanelContent.weightValueSaver.decoder as Function1<Any?, Any?>).invoke(weightValue) as WeightValue
                val styleValue = list[3]
                val style = if (styleValue == false || styleValue == null) null
                    else (DetailPanelContent.styleIntSaver.decoder as Function1<Any?, Any?>).invoke(styleValue) as StyleInt
                val synthesisValue = list[4]
                val synthesis = if (synthesisValue == false || synthesisValue == null) null
                    else (DetailPanelContent.styleLongSaver.decoder as Function1<Any?, Any?>).invoke(synthesisValue) as StyleLong
                // Slot 6 is a nullable String used as it is, with no decoding.
                val featureSettings = list[6] as String?
                val spacingValue = list[7]
                val spacing = (if (spacingValue != null) timeDecoder.invoke(spacingValue) as TimeValue else null)!!.value
                val shiftValue = list[8]
                val shift = if (shiftValue == false || shiftValue == null) null
                    else (DetailPanelContent.shiftValueSaver.decoder as Function1<Any?, Any?>).invoke(shiftValue) as ShiftValue
                val transformValue = list[9]
                val transform = if (transformValue == false || transformValue == null) null
                    else (DetailPanelContent.transformValueSaver.decoder as Function1<Any?, Any?>).invoke(transformValue) as TransformValue
                val localesValue = list[10]
                val locales = if (localesValue == false || localesValue == null) null
                    else (DetailPanelContent.localeListSaver.decoder as Function1<Any?, Any?>).invoke(localesValue) as LocaleList
                val backgroundValue = list[11]
                val background = (if (backgroundValue != null) {
                    if (backgroundValue == false) Color2(Color2.unspecified) else Color2(ColorMath.fromInt(backgroundValue as Int))
                } else null)!!.value
                val decorationValue = list[12]
                val decoration = if (decorationValue == false || decorationValue == null) null
                    else (DetailPanelContent.decorationValueSaver.decoder as Function1<Any?, Any?>).invoke(decorationValue) as DecorationValue
                val graphicsValue = list[13]
                val graphicsStyle = if (graphicsValue != false && graphicsValue != null) {
                    (DetailPanelContent.graphicsStyleSaver.decoder as Function1<Any?, Any?>).invoke(graphicsValue) as GraphicsStyle
                } else null
                // The arguments follow the slot order, except that null fills the position of the
                // skipped slot 5. The final constant is passed as it stands.
                return EpisodeKey(color, size, weight, style, synthesis, null, featureSettings, spacing,
                    shift, transform, locales, background, decoration, graphicsStyle, 49184)
            }

            17 -> {
                // Registers singleton definitions in the root scope, one add call each, in the
                // order listed, and returns Unit. Each definition pairs a type and an optional
                // qualifier with a numbered ModuleDefinitions or SwitchFunction entry.
                val module = p1 as ModuleAccess
                val kind = ScopeKind.Singleton
                val secondaryTypes = emptyList<KClass<*>>()
                val scope = RootQualifier.root
                module.add(ModuleRegistrar(ModuleDefinition(scope, OkHttpClient::class, null, ModuleDefinitions(6), kind, secondaryTypes), 0))
                // Eight ApiService definitions follow, told apart only by their DefaultsKeys
                // qualifiers. Two of them must not share a qualifier.
                module.add(ModuleRegistrar(ModuleDefinition(scope, ApiService::class, DefaultsKeys.apiQualifier, SwitchFunction(28, 0.toByte()), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, ApiService::class, DefaultsKeys.secondApiQualifier, ModuleDefinitions(7), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, ApiService::class, DefaultsKeys.thirdApiQualifier, ModuleDefinitions(8), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, ApiService::class, DefaultsKeys.fourthApiQualifier, ModuleDefinitions(9), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, ApiService::class, DefaultsKeys.fifthApiQualifier, ModuleDefinitions(10), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, ApiService::class, DefaultsKeys.sixthApiQualifier, ModuleDefinitions(11), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, ApiService::class, DefaultsKeys.seventhApiQualifier, ModuleDefinitions(12), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, ApiService::class, DefaultsKeys.eighthApiQualifier, ModuleDefinitions(13), kind, secondaryTypes), 0))
                // LinkClient is registered three times: once without a qualifier, once under
                // linkClientQualifier, and once further down under the "weblink" qualifier.
                // Lookups without a qualifier reach only this first one.
                module.add(ModuleRegistrar(ModuleDefinition(scope, LinkClient::class, null, ModuleDefinitions(14), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, LinkClient::class, DefaultsKeys.linkClientQualifier, ModuleDefinitions(15), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, ApolloClient::class, null, ModuleDefinitions(16), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, DataRepository::class, null, ModuleDefinitions(17), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, SyncRepository::class, null, ModuleDefinitions(18), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, AniListRemoteSource::class, null, ModuleDefinitions(19), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, UserRepository::class, null, ModuleDefinitions(20), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, ContentRepository::class, null, ModuleDefinitions(21), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, SessionManager::class, null, ModuleDefinitions(22), kind, secondaryTypes), 0))
                // These three entries use SwitchFunction factories with their own numbers instead
                // of ModuleDefinitions.
                module.add(ModuleRegistrar(ModuleDefinition(scope, PreferenceStore::class, null, SwitchFunction(26, 0.toByte()), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, SyncManager::class, null, SwitchFunction(27, 0.toByte()), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, MediaManager::class, null, SwitchFunction(29, 0.toByte()), kind, secondaryTypes), 0))
                // ModuleDefinitions numbers 0 to 5 are registered after 6 to 22, so the order of
                // add calls does not follow the factory numbering.
                module.add(ModuleRegistrar(ModuleDefinition(scope, NetworkMonitor::class, null, ModuleDefinitions(0), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, AuthManager::class, null, ModuleDefinitions(1), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, ConnectivityChecker::class, null, ModuleDefinitions(2), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, LinkClient::class, KoinQualifier("weblink"), ModuleDefinitions(3), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, SettingsRepository::class, null, ModuleDefinitions(4), kind, secondaryTypes), 0))
                module.add(ModuleRegistrar(ModuleDefinition(scope, HistoryRepository::class, null, ModuleDefinitions(5), kind, secondaryTypes), 0))
                return Unit
            }
            18 -> {
                val list = p1 as List<*>
                // Expects [flag, optional text]. A non-Boolean first slot throws
                // ClassCastException.
                return ScreenInfo(list[0] as Boolean, list[1] as String?)
            }
            19 -> {
                val stat = p1 as BarChartEntry
                // Locale.US makes the decimal separator a dot whatever the device locale, so the
                // colons stay unambiguous. For example, tagId 7, averageRating 4.256 and
                // titleCount 3 give "7:4.26:3".
                return stat.tagId + ":" + String.format(Locale.US, "%.2f", stat.averageRating) + ":" + stat.titleCount
            }
            20 -> {
                val state = p1 as LoadingState
                // Joins the pair's two parts with a colon. For example, 2 and 5 give "2:5".
                return "${state.first}:${state.second}"
            }
            21 -> {
                // Only checks that the argument is a LayoutHolder and returns Unit. A wrong type
                // throws ClassCastException.
                p1 as LayoutHolder
                return Unit
            }
            22 -> {
                val b = p1 as Byte
                // Formats one byte as two lowercase hex digits. A negative byte is printed as
                // unsigned, so 10 gives "0a" and -1 gives "ff".
                return String.format("%02x", b)
            }
            23 -> {
                // Ops 23, 24 and 25 each only check for a Boolean and return Unit.
                p1 as Boolean
                return Unit
            }
            24 -> {
                p1 as Boolean
                return Unit
            }
            25 -> {
                p1 as Boolean
                return Unit
            }
            // Ops 26 to 28 and the default branch each pass a Char to a RequestHeaders test and
            // return its result. Ops 27 and 28 both use hasPreviousChar, while op 26 and the
            // default branch use hasNextChars.
            26 -> return RequestHeaders.hasNextChars(p1 as Char)
            27 -> return RequestHeaders.hasPreviousChar(p1 as Char)
            28 -> return RequestHeaders.hasPreviousChar(p1 as Char)
            else -> return RequestHeaders.hasNextChars(p1 as Char)
        }
    }
}
