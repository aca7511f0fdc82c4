/*
 * Packs many two-argument callbacks into one Function2 class. Each instance holds a receiver and
 * an integer kind, and invoke casts the receiver and both arguments to the types that kind expects
 * before running its branch. The branches cover composition calls, header copying and merging,
 * list checks, change-set notifications, packing layout offsets and flow context checks. An
 * instance keeps no state of its own beyond those two fields, so each kind must be paired with a
 * receiver of the matching type, or the casts throw ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui

import android.content.Context
import androidx.compose.ui.platform.LocalContext
import com.example.myapplication.MainActivity
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.flow.internal.transitiveCoroutineParent
import kotlinx.coroutines.launch
import main.MainContent
import okhttp3.Request
import p1.h_2
import preferences.PreferencesRepository
import app.settings.ui.SettingsUiState
import settings.SettingsViewModel
import theme.Theme

/**
 * The receiver is fixed for every call, and kind picks the branch; nothing checks the receiver's
 * type against kind before casting.
 */
class SwitchLambda2(@JvmField val receiver: Any?, @JvmField val kind: Int) : Function2<Any?, Any?, Any?> {

    /**
     * The tag argument is accepted and discarded, so instances built with different tags but the
     * same receiver and kind behave the same.
     */
    constructor(receiver: Any?, tag: Int, kind: Int) : this(receiver, kind)

    /**
     * Any kind outside 0 to 17, including a negative one, falls into the else branch.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            (receiver as a0.q0_2).a(o1.h_2.B(1), p1 as o1.j0_2)
            Unit
        }
        1 -> {
            (receiver as a0.z2_2).e(p1 as String, p2 as List<String>)
            Unit
        }
        2 -> {
            val scope = p1 as b2.a_2
            // The receiver builds the list from the scope and p2. When the scope's h is set, each
            // non-null entry must then pass h's b check.
            val items = (receiver as Function2<Any?, Any?, Any?>).invoke(scope, p2) as List<Any?>
            val size = items.size
            for (i in 0 until size) {
                val item = items[i]
                if (item != null) {
                    val canBeSaved = scope.h
                    if (canBeSaved != null && !canBeSaved.b(item)) {
                        // The first rejected entry aborts the whole call, so a list that fails
                        // partway returns nothing.
                        throw IllegalArgumentException("item at index $i can't be saved: $item")
                    }
                }
            }
            // An empty list yields null rather than an empty copy. A non-empty list is copied into
            // a new ArrayList, so later changes to the original do not reach the copy.
            if (!items.isEmpty()) ArrayList(items) else null
        }
        3 -> {
            val block = receiver as SwitchLambda2
            val name = p1 as String
            val values = p2 as List<String>
            // Length and type headers are left out of the merge.
            if ("Content-Length" != name) {
                if ("Content-Type" != name) {
                    // Each value for names in bl.p_2.a is passed in its own call.
                    if (bl.p_2.a.contains(name)) {
                        for (value in values) {
                            block.invoke(name, value)
                        }
                    } else {
                        // Other names get one call with all values joined. For example, Accept
                        // with [a, b] gives a,b, while Cookie with [x=1, y=2] gives x=1; y=2.
                        val separator = if ("Cookie" == name) "; " else ","
                        block.invoke(name, values.joinToString(separator))
                    }
                }
            }
            Unit
        }
        4 -> {
            val observer = receiver as c2.e0_2
            val changed = p1 as Set<Any?>
            val registered = observer.b_3
            // When the compare-and-set loses to a different stored value, control returns here and
            // new is rebuilt from the fresh value.
            while (true) {
                val old = registered.get()
                // A null stored value becomes the changed set itself, and a single set becomes a
                // two-element list. An existing list gets the changed set added at its front, so a
                // stored [s1] with changed s2 becomes [s2, s1].
                val new: Collection<Any?> = when (old) {
                    null -> changed
                    is Set<*> -> listOf(old, changed)
                    is List<*> -> listOf(changed) + (old as Collection<Any?>)
                    else -> {
                        o1.n.b("Unexpected notification")
                        throw KotlinNothingValueException()
                    }
                }
                // Retries only while nobody else changed the pending value meanwhile.
                do {
                    if (registered.compareAndSet(old, new)) {
                        // The notification goes out only after the new value is stored, and only
                        // when observer.c() returns true.
                        if (observer.c()) {
                            observer.a.invoke(a0.n0_2(observer, 10))
                        }
                        return Unit
                    }
                } while (registered.get() === old)
            }
        }
        5 -> {
            val builder = receiver as Request.Builder
            val key = p1 as String
            val value = p2 as String
            // The comparison is exact and case-sensitive, so only the spelling Content-Length is
            // dropped. Every other header, repeats included, is appended rather than replaced.
            if (key != "Content-Length") {
                builder.addHeader(key, value)
            }
            Unit
        }
        6 -> {
            val node = receiver as e0.c4_2
            val dx = p1 as Float
            val dy = p2 as Float
            // The coroutine starts in the scope from node.M0() and is not awaited, so true comes
            // back before dx and dy are handled.
            node.M0().launch(block = e0.a4_2(node, dx, dy, null, 0) as suspend CoroutineScope.() -> Unit)
            true
        }
        7 -> {
            val activity = receiver as MainActivity
            val composer = p1 as o1.j0_2
            val changed = p2 as Int
            // Bit 0 and the low two bits of changed feed the S check. When it fails, the else
            // branch calls composer.V() instead of the body.
            if (composer.S(changed and 1, (changed and 3) != 2)) {
                var darkTheme = c0.p_2.k(composer)
                val context = composer.j(LocalContext) as Context
                // Each b0 call in this block is matched by a later composer.p(false), and these
                // pairs must keep their order and nesting.
                composer.b0(-1614864554)
                val extras = r0.z0_2.i(activity)
                val koinScope = eo.b_2.a(composer)
                val model = r1.c_2.r(SettingsViewModel::class, activity.viewModelStore, null, extras, koinScope, null)
                composer.p(false)
                val viewModel = model as SettingsViewModel
                val uiState = r0.h0_2.o(viewModel.uiState, composer)
                composer.b0(-1168520582)
                val scope = eo.b_2.a(composer)
                composer.b0(-1633490746)
                val invalid = composer.f(null) or composer.f(scope)
                var cached = composer.P()
                // The repository is fetched again only when either f check is true or P() returns
                // o1.m.a. Otherwise the value stored through l0 on an earlier pass is reused.
                if (invalid || cached === o1.m.a) {
                    cached = scope.a(PreferencesRepository::class, null, null)
                    composer.l0(cached)
                }
                composer.p(false)
                composer.p(false)
                val preferences = cached as PreferencesRepository
                val enabled = r0.h0_2.m(preferences.enabledFlow(), false, composer)
                // The third theme mode keeps the system setting.
                when ((uiState.value as SettingsUiState).themeMode.ordinal) {
                    // Ordinal 0 forces false and ordinal 1 forces true, overriding the value read
                    // from c0.p_2.k.
                    0 -> darkTheme = false
                    1 -> darkTheme = true
                    2 -> {}
                    else -> throw NoWhenBranchMatchedException()
                }
                // MainContent receives the final darkTheme, so the content and the theme always
                // get the same value.
                Theme.AppTheme(
                    darkTheme,
                    y1.s_2.d(127297160, MainContent(darkTheme, activity, preferences, enabled, uiState, viewModel, context), composer),
                    composer,
                    48
                )
            } else {
                composer.V()
            }
            Unit
        }
        8 -> {
            val alignment = receiver as e2.f_2
            val size = p1 as b4.l_2
            // Packs two 32-bit halves into a Long: the high half is always zero, and the low half
            // holds alignment.a's result for the low 32 bits of size.a. A result of 5 gives 5L,
            // and -1 gives 0xffffffffL because the mask stops sign extension.
            val offset = (0L shl 32) or (alignment.a(0, (size.a and 0xffffffffL).toInt()).toLong() and 0xffffffffL)
            b4.j_2(offset)
        }
        9 -> {
            val alignment = receiver as e2.g_2
            val size = p1 as b4.l_2
            val direction = p2 as b4.m
            // Unlike kind 8, this branch passes the whole packed size and the direction from p2,
            // then wraps the returned Long unchanged.
            b4.j_2(alignment.a(0L, size.a, direction))
        }
        10 -> {
            jg.g_2.c(receiver as e2.o_2, p1 as o1.j0_2, o1.h_2.B(1))
            Unit
        }
        11 -> {
            jg.x_2.A(receiver as bd.n, p1 as o1.j0_2, o1.h_2.B(1))
            Unit
        }
        12 -> {
            val collector = receiver as SafeCollector<*>
            // Count rises for each element that matches the collector's context and is set to
            // Int.MIN_VALUE at the first mismatch. Later increments leave it far below any real
            // match count.
            var count = p1 as Int
            val element = p2 as CoroutineContext.Element
            val key = element.key
            val collectElement = collector.collectContext[key]
            // A Job is accepted when its transitive parent is the collector's job, not only when
            // it is the same object.
            if (key !== Job.Key) {
                if (element !== collectElement) {
                    count = Int.MIN_VALUE
                } else {
                    count++
                }
            } else {
                val collectJob = collectElement as Job?
                val emissionParentJob = (element as Job).transitiveCoroutineParent(collectJob)
                if (emissionParentJob !== collectJob) {
                    throw IllegalStateException(
                        "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $emissionParentJob, expected child of $collectJob.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                    )
                }
                // When there is no collector job, the Job element adds nothing to the count.
                if (collectJob != null) {
                    count++
                }
            }
            count
        }
        13 -> {
            val lambda = receiver as y1.t_2
            // The three type checks are independent, so a value of more than one type runs every
            // branch it matches.
            if (p2 is o1.i_2) {
                var scopes = lambda.h
                // The h set is created on first use and kept on the lambda, so later calls add to
                // the same set.
                if (scopes == null) {
                    scopes = x.r0_2()
                    lambda.h = scopes
                }
                scopes.j(p2)
                lambda.f.c(p2)
            }
            if (p2 is o1.k2_2) {
                lambda.e(p2)
            }
            if (p2 is o1.z1_2) {
                p2.d()
            }
            Unit
        }
        14 -> {
            val recomposer = receiver as o1.h2_2
            val changed = p1 as Set<Any?>
            var continuation: CancellableContinuation<Unit>? = null
            // Invalidations are recorded while holding recomposer.c, but the continuation is
            // resumed only after the lock is released.
            synchronized(recomposer.c) {
                // Changes that arrive while the state is below Idle are dropped, and no
                // continuation is taken.
                if ((recomposer.u.value as o1.e2_2) >= o1.e2_2.Idle) {
                    val invalidations = recomposer.h
                    // An h_2 set is walked through its backing arrays directly rather than through
                    // an iterator.
                    if (changed is h_2) {
                        val scatterSet = changed.e
                        val elements = scatterSet.b
                        val metadata = scatterSet.a
                        val lastIndex = metadata.size - 2
                        // Walks the occupied slots of the scatter set, eight per metadata word.
                        if (lastIndex >= 0) {
                            var i = 0
                            while (true) {
                                var slot = metadata[i]
                                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                                    // Every word except the last covers eight slots. On the last
                                    // word, i - lastIndex is 0, its inverse is -1 and the shift
                                    // gives 1, so count is 7; on earlier words the shift gives 0,
                                    // so count is 8.
                                    val count = 8 - ((i - lastIndex).inv() ushr 31)
                                    for (j in 0 until count) {
                                        // A low byte below 128 marks a slot that holds an element,
                                        // and shifting by 8 brings the next slot's byte down.
                                        if ((slot and 0xffL) < 128L) {
                                            val element = elements[(i shl 3) + j]
                                            // c2.l0_2 elements are recorded only when b(1) returns
                                            // true; all other elements are always recorded.
                                            if (element !is c2.l0_2 || element.b(1)) {
                                                invalidations.d(element)
                                            }
                                        }
                                        slot = slot shr 8
                                    }
                                    // A count below 8 means the last word has been read, so the
                                    // walk ends.
                                    if (count != 8) {
                                        break
                                    }
                                }
                                if (i == lastIndex) {
                                    break
                                }
                                i++
                            }
                        }
                    } else {
                        for (element in changed) {
                            if (element is c2.l0_2 && !element.b(1)) {
                                continue
                            }
                            invalidations.d(element)
                        }
                    }
                    continuation = recomposer.y()
                }
            }
            continuation?.resume(Unit)
            Unit
        }
        15 -> {
            val recomposer = receiver as o1.q2_2
            val changed = p1 as Set<Any?>
            var channel: SendChannel<Unit>? = null
            synchronized(recomposer.e) {
                val observed = recomposer.u
                // With no observed set, only recomposer.h is looked up in the changed set.
                if (observed == null) {
                    if ((changed as Iterable<Any?>).contains(recomposer.h)) {
                        channel = recomposer.w
                    }
                } else {
                    val elements = observed.b
                    val metadata = observed.a
                    val lastIndex = metadata.size - 2
                    // Stops at the first observed element that is in the changed set.
                    if (lastIndex >= 0) {
                        var i = 0
                        scan@ while (true) {
                            var slot = metadata[i]
                            if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                                val count = 8 - ((i - lastIndex).inv() ushr 31)
                                for (j in 0 until count) {
                                    if ((slot and 0xffL) < 128L && changed.contains(elements[(i shl 3) + j])) {
                                        channel = recomposer.w
                                        break@scan
                                    }
                                    slot = slot shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (i == lastIndex) {
                                break
                            }
                            i++
                        }
                    }
                }
            }
            // trySend runs outside the lock and does not suspend, and its result is ignored.
            channel?.trySend(Unit)
            Unit
        }
        16 -> {
            (receiver as Function1<Any?, Any?>).invoke(p1)
            Unit
        }
        17 -> {
            (receiver as rl.t0_2).i.e(p1 as String, p2 as List<String>)
            Unit
        }
        else -> {
            // Every kind not listed above ends here and casts the receiver to z8.n.
            r1.c_2.a(receiver as z8.n, p1 as o1.j0_2, o1.h_2.B(1))
            Unit
        }
    }
}
