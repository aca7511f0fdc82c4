/*
 * Packs four three-argument bodies into one class, chosen by caseIndex. Each body reads its
 * captured values from first, second and third and its call arguments from p1 to p3. Case 0 lays
 * out an empty-state view, case 1 passes an undelivered channel element to the channel's handler,
 * case 2 draws an unlock button, and any other case draws a catalog card with two cached actions.
 * The secondary constructor reorders its arguments and selects case 2.
 */
package app.home

import app.art.EmptyStateArt
import app.catalog.CatalogItem
import app.catalog.ui.CatalogItemAction
import app.catalog.ui.CatalogItemCard
import app.catalog.ui.CatalogRowState
import app.library.model.AnimeDetails
import app.lock.LockStateAction
import app.player.PlayerIconButton
import app.player.PlayerLocale
import app.settings.AppLanguage
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.BufferedChannelKt
import kotlinx.coroutines.internal.callUndeliveredElement
import kotlinx.coroutines.selects.SelectInstance

class MultiStepContent(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val caseIndex: Int
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val empty = o1.m.a
        when (caseIndex) {
            0 -> {
                val texts = first as AnimeDetails
                val loadedState = second as o1.c3_2<*>
                val languageState = third as o1.e1<*>
                val scope = p1 as k0.d_2
                val composer = p2 as o1.j0_2
                var changed = p3 as Int
                // When the bits with values 2 and 4 are both clear, f(scope) decides whether 4 or
                // 2 is added. A caller that already set either bit skips this check.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.f(scope)) 4 else 2
                }
                // The mask is 0x13, so the value 2 set above counts. With changed = 2 + 16 = 18
                // the test is false, while 4 + 16 = 20 gives 20 and 19 = 16, which is true.
                if (composer.S(changed and 1, (changed and 0x13) != 18)) {
                    val modifier = i0.k_2.z(k0.d_2.c(scope), 0.0f, 0.0f, 0.0f, 120, 7)
                    val measurePolicy = i0.q_2.d(e2.b_2.e, false)
                    val keyHash = java.lang.Long.hashCode(composer.T)
                    val locals = composer.l()
                    val materialized = ko.c_2.H(modifier, composer)
                    val factory = e3.h_2.b
                    composer.e0()
                    if (composer.S) {
                        composer.k(factory)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(measurePolicy, e3.h_2.f, composer)
                    o1.h_2.z(locals, e3.h_2.e, composer)
                    o1.h_2.z(keyHash, e3.h_2.g, composer)
                    o1.h_2.w(composer, e3.h_2.h)
                    o1.h_2.z(materialized, e3.h_2.d, composer)
                    // A null or false loadedState value counts as not loaded. languageState must
                    // hold an AppLanguage, or the cast throws.
                    val loaded = (loadedState.value as Boolean?) == true
                    val isRussian = (languageState.value as AppLanguage) == AppLanguage.RU
                    // Until loaded, texts supplies the title and message, shown with
                    // EmptyStateArt.Empty. Once loaded, fixed strings are shown with
                    // EmptyStateArt.Hello: the escaped pair for AppLanguage.RU and the English
                    // pair otherwise. For example, loaded = false with RU still shows
                    // texts.emptyTitle.
                    EmptyStateView.show(
                        if (!loaded) texts.emptyTitle
                        else if (isRussian) "\u041a\u043e\u043b\u043b\u0435\u043a\u0446\u0438\u044f \u043f\u043e\u043a\u0430 \u043f\u0443\u0441\u0442\u0430"
                        else "Your collection is empty",
                        if (!loaded) texts.emptyMessage
                        else if (isRussian) "\u0414\u043e\u0431\u0430\u0432\u044c \u043f\u0435\u0440\u0432\u044b\u0439 \u0442\u0430\u0439\u0442\u043b \u0447\u0435\u0440\u0435\u0437 \u043f\u043e\u0438\u0441\u043a \u2014 \u0438 \u043e\u043d \u043f\u043e\u044f\u0432\u0438\u0442\u0441\u044f \u0437\u0434\u0435\u0441\u044c."
                        else "Add your first title from search \u2014 it will show up here.",
                        if (loaded) EmptyStateArt.Hello else EmptyStateArt.Empty,
                        composer,
                        0
                    )
                    composer.p(true)
                } else {
                    composer.V()
                }
                return Unit
            }
            1 -> {
                // Hands an element that a cancelled select clause did not receive to the undelivered-element handler.
                @Suppress("UNCHECKED_CAST")
                val channel = second as BufferedChannel<Any?>
                val select = third as SelectInstance<*>
                // Values identical to BufferedChannelKt.j are skipped. For any other value, the !!
                // throws if the channel has no onUndeliveredElement handler.
                if (first !== BufferedChannelKt.j) {
                    channel.onUndeliveredElement!!.callUndeliveredElement(first, select.context)
                }
                return Unit
            }
            2 -> {
                // LockStateAction receives the states in the same order that the secondary
                // constructor takes them: third, first, second.
                val lockState = third as o1.e1<*>
                val firstState = first as o1.e1<*>
                val secondState = second as o1.e1<*>
                val composer = p2 as o1.j0_2
                val changed = p3 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    val painter = zc.r0_2.D(com.phnem.vetro.R.drawable.ic_player_lock_open, 0, composer)
                    // The escaped label is used when PlayerLocale.isRussian returns true;
                    // otherwise the label is Unlock.
                    val label = if (PlayerLocale.isRussian(composer))
                        "\u0420\u0430\u0437\u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u0430\u0442\u044c"
                    else
                        "Unlock"
                    val tint = l2.w_2.e
                    // LockStateAction is built only while the read value is the empty marker.
                    // Later changes to the three state references do not rebuild it.
                    var onClick = composer.P()
                    if (onClick === empty) {
                        onClick = LockStateAction(lockState, firstState, secondState, 2)
                        composer.l0(onClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    PlayerIconButton.draw(painter, onClick as Function0<Unit>, null, tint, label, 0.0f, composer, 3128, 36)
                } else {
                    composer.V()
                }
                return Unit
            }
            else -> {
                val item = first as CatalogItem
                val rowState = second as CatalogRowState
                val onAction = third as Function2<*, *, *>
                val composer = p2 as o1.j0_2
                val changed = p3 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    // Both actions are rebuilt when f reports onAction or h reports item as
                    // changed. They differ only in the last argument: 0 for the first action and 1
                    // for the second.
                    val firstChanged = composer.f(onAction) or composer.h(item)
                    var firstAction = composer.P()
                    if (firstChanged || firstAction === empty) {
                        firstAction = CatalogItemAction(onAction, item, 0)
                        composer.l0(firstAction)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onFirst = firstAction as Function0<Unit>
                    val secondChanged = composer.f(onAction) or composer.h(item)
                    var secondAction = composer.P()
                    if (secondChanged || secondAction === empty) {
                        secondAction = CatalogItemAction(onAction, item, 1)
                        composer.l0(secondAction)
                    }
                    @Suppress("UNCHECKED_CAST")
                    CatalogItemCard.draw(item, rowState, onFirst, secondAction as Function0<Unit>, null, composer, 0)
                } else {
                    composer.V()
                }
                return Unit
            }
        }
    }

    /**
     * For example, MultiStepContent(a, b, c) stores b as first, c as second and a as third, and
     * selects case 2.
     */
    constructor(third: o1.e1<*>, first: o1.e1<*>, second: o1.e1<*>) : this(first, second, third, 2)
}
