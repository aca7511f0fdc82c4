/*
 * Runs one of many small callbacks chosen by a fixed integer: byte-to-hex formatting, subtitle
 * timing rewriting, negative offsets, backdrop drawing chains, regex match replacement, and
 * English and Russian status labels. Each branch casts its argument to the type it expects, so a
 * caller must pair each kind with a matching argument or the cast throws. Kind 1 builds a kind 2
 * instance to rewrite each pattern match, so those two work as a pair.
 */
package app.proxy

import app.player2.PlayerAction
import backdrop.BackdropDrawScope
import drawing.BackdropLayer
import drawscope.DrawHelpers
import effects.BackdropEffects
import filters.blur
import graphics.Color2
import graphics.GraphicsLayerScope
import refraction.lens

/** Several small function bodies in one class; [kind] selects which one [invoke] runs. */
class LambdaSwitch(val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        return when (kind) {
            // Gives two lowercase hex digits per byte; a negative byte prints as its unsigned
            // value, so -1 gives "ff".
            0 -> { val b = o as Byte; "%02x".format(b) }
            1 -> {
                val line = o as String
                @Suppress("UNCHECKED_CAST")
                if ("-->" in line) srtTimePattern.replace(line, LambdaSwitch(2) as (MatchResult) -> CharSequence) else line
            }
            // Joins capture groups 1 and 2 with a dot, so groups "00:00:01" and "500" give
            // "00:00:01.500".
            2 -> { val m = o as MatchResult; "${m.groupValues[1]}.${m.groupValues[2]}" }
            // Integer division is clamped to at least 1 and then negated: 140 gives -10, while 10,
            // 0 or any negative value gives -1, so the result is never above -1.
            3 -> { val value = o as Int; (-maxOf(1, value / 14)) }
            4 -> { val value = o as Int; (-maxOf(1, value / 14)) }
            // Applies the base effect first, then blur and lens, with each size scaled by density;
            // kinds 5 and 6 are identical.
            5 -> { val scope = o as BackdropDrawScope
                    BackdropEffects.applyBaseEffect(scope)
                    blur(scope, scope.density * 12f)
                    lens(scope, scope.density * 8f, scope.density * 40f)
                    kotlin.Unit
                }
            6 -> { val scope = o as BackdropDrawScope
                    BackdropEffects.applyBaseEffect(scope)
                    blur(scope, scope.density * 12f)
                    lens(scope, scope.density * 8f, scope.density * 40f)
                    kotlin.Unit
                }
            7 -> { val layer = o as BackdropLayer
                layer.drawContent()
                kotlin.Unit
            }
            8 -> { val layer = o as BackdropLayer
                layer.drawContent()
                kotlin.Unit
            }
            // Runs the same chain as kind 5, but with a lighter blur (2 instead of 12) and a
            // larger first lens size (14 instead of 8).
            9 -> { val scope = o as BackdropDrawScope
                    BackdropEffects.applyBaseEffect(scope)
                    blur(scope, scope.density * 2f)
                    lens(scope, scope.density * 14f, scope.density * 40f)
                    kotlin.Unit
                }
            // The cast only checks that the argument is a Long before returning Unit.
            10 -> { o as Long; kotlin.Unit }
            11 -> {
                val match = o as MatchResult
                val groups = match.groups
                // groups.size counts group 0, so group 5 exists only when the pattern has five or
                // more groups; a matched group 5 yields just its first character.
                if (groups.size > 5 && groups[5] != null) {
                    groups[5]!!.value[0].toString()
                } else if (groups[4] != null) {
                    match.value
                } else {
                    "&${match.value.substring(1)}"
                }
            }
            12 -> { val value = o as Long; value }
            // Kinds 15 to 20 are English and 21 to 26 are the Russian counterparts in the same
            // order; 13 and 14 form the same pair.
            13 -> { val name = o as String; "Найден: $name · нужна модель распознавания" }
            14 -> { val name = o as String; "Found: $name · a speech model is needed" }
            15 -> { val name = o as String; "$name · ready" }
            16 -> { val value = o as Int; "Recognising · $value%" }
            17 -> { val value = o as Int; "$value% · the rest as you listen" }
            18 -> { val value = o as Int; "Download model · $value MB" }
            19 -> { val value = o as Int; "Downloading model · $value%" }
            // The when has no else, so it compiles as an expression only while it covers every
            // PlayerAction value.
            20 -> { val action = o as PlayerAction; when (action) { PlayerAction.Off -> "Off"; PlayerAction.Transcript -> "Book text"; PlayerAction.Asr -> "On device" } }
            21 -> { val name = o as String; "$name · готово" }
            22 -> { val value = o as Int; "Распознаю · $value %" }
            23 -> { val value = o as Int; "$value % · остальное — по мере прослушивания" }
            24 -> { val value = o as Int; "Скачать модель · $value МБ" }
            25 -> { val value = o as Int; "Загрузка модели · $value %" }
            26 -> { val action = o as PlayerAction; when (action) { PlayerAction.Off -> "Выкл"; PlayerAction.Transcript -> "Текст книги"; PlayerAction.Asr -> "На устройстве" } }
            27 -> { val layerScope = o as GraphicsLayerScope
                layerScope.setCompositingStrategy(1)
                kotlin.Unit
            }
            28 -> { val layer = o as BackdropLayer
                    layer.drawContent()
                // After the content is drawn, a rectangle is drawn with these stops: transparent
                // at both ends and black from 22% to 78%.
                val stops = arrayOf(
                    Pair(0f, Color2(Color2.Transparent)),
                    Pair(0.22f, Color2(Color2.Black)),
                    Pair(0.78f, Color2(Color2.Black)),
                    Pair(1f, Color2(Color2.Transparent)),
                )
                    DrawHelpers.drawRect(layer, io.ktor.websocket.a_2.j(stops, 0f, 14), 0L, 0L, 0f, null, 62)
                    kotlin.Unit
                }
            else -> { val value = o as Int; "Finding pauses · $value%" }
        }
    }
}
