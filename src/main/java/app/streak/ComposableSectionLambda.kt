/*
 * Runs one of several function bodies picked by captureCountRaw. Branch 0 computes the next
 * support reminder state. Branches 1 to 7 draw UI sections: a page image, a "none of these" link
 * picker row, season chips, a title toggle, a source options sheet, an overview tile and a
 * ranked-sources tile. Any other value builds a scrolling modifier for a scroller position. Each
 * instance holds two captures, arg0 and arg1, which the chosen branch casts to its own types, plus
 * the captured Boolean. The UI branches read p2 as the composer and p3 as an Int of change bits,
 * and draw only when the S check on those bits passes.
 */
package app.streak

import app.insights.InsightWidgets
import app.lambdas.ActionLambda
import app.lambdas.DeltaLambda
import app.ops.SourceOption
import app.ranking.RankedSource
import app.reader.PageImageState
import app.reader.PageImages
import app.sources.SourceOptionContent
import app.stats.InsightTexts
import app.stats2.InsightsData
import app.theme.AppColors
import app.theme.CardShape
import app.theme.Scrolling
import app.title.LinkPickerState
import app.title.SeasonChips
import app.title.TitleScreenState
import app.title.TitleToggles
import app.title.TitleViewModel
import app.lambdas.b0_2
import app.lambdas.r0_2
import com.example.myapplication.domain.seasons.SeasonInfo
import app.remote.mapping.d4_2
import app.remote.mapping.t3_2
import f3.v1_2
import i0.a0_2
import i0.k2_2
import i0.q2_2
import i0.s1_2
import i0.v_2
import java.util.Locale
import app.compose.lambdas.a1_2
import app.compose.lambdas.f4_2
import app.compose.lambdas.g5_2
import app.compose.lambdas.h0_2
import app.compose.lambdas.h5_2
import app.compose.lambdas.q4_2
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import l2.w_2
import o1.c3_2
import o1.e1
import o1.j0_2
import o1.k1_2
import app.value.o0_2
import app.background.tasks.j1_2
import t3.t_2

/**
 * arg0 and arg1 are cast inside invoke, so a capture of the wrong type for the chosen
 * captureCountRaw fails with a ClassCastException only when invoked. captured has no single
 * meaning. In branch 0 it is the starting visibility. In branches 2 and 5 it picks between the
 * escaped literal text and the English text. Branches 1, 3, 4, 6 and 7 pass it on as a flag, and
 * the last branch uses it to gate scrolling.
 */
class ComposableSectionLambda(
    val arg0: Any?,
    val captured: Boolean,
    val arg1: Any?,
    val captureCountRaw: Int,
) : Function3<Any?, Any?, Any?, Any> {

    /**
     * Takes the same four values with the first two parameters swapped and only reorders them into
     * the primary constructor.
     */
    constructor(captured: Boolean, arg0: Any?, arg1: Any?, captureCountRaw: Int) :
        this(arg0, captured, arg1, captureCountRaw)

    /**
     * Fixes captureCountRaw at 2, the branch that casts arg0 to LinkPickerState and arg1 to a
     * Function0 click handler, so the capture types match that branch.
     */
    constructor(arg0: LinkPickerState, arg1: Function0<*>, captured: Boolean) :
        this(arg0, captured, arg1, 2)

    /**
     * The meaning of p1, p2 and p3 depends on the branch. Branch 0 takes a SupportReminderState
     * and a Long time and returns the new state. The UI branches take p2 as the composer and p3 as
     * change bits and return Unit; every UI branch except 1 ignores p1. The last branch ignores p1
     * and p3 and returns what t3_2.b builds.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val centerVertically = e2.b_2.k
        // Values returned by P are compared by identity with this marker. A match means nothing is
        // stored yet, so a new value is built and handed to l0.
        val empty = o1.m.a
        val modifier = e2.l_2.b
        val captured2 = captured
        // captureCountRaw selects which of the merged lambda bodies runs
        when (captureCountRaw) {
            // Support reminder: decides whether it is shown now and records the impression
            0 -> {
                // linksRef.element is written only when the reminder turns visible. On every
                // hidden outcome it keeps its previous value.
                val linksRef = arg0 as Ref.ObjectRef<Any?>
                val manager = arg1 as StreakManager
                val s = p1 as SupportReminderState
                val dj = p2 as Long
                // All checks below read the normalized state n, not the raw s. That same n is what
                // gets returned when nothing is shown.
                var n = StreakRules.normalized(s, dj)
                val notBefore = n.nextEligibleAt
                val inst = n.firstLaunchAt
                // visible starts from captured, and the checks below can only turn it off. When
                // captured is false the reminder is never shown, and n is returned only
                // normalized.
                var visible = captured2
                run {
                    // A first launch time of zero or less, or an empty link list for the state,
                    // hides the reminder at once.
                    if (inst <= 0L || StreakRules.linksFor(n).isEmpty()) {
                        visible = false
                        return@run
                    }
                    // After a confirmed donation the reminder stays hidden until
                    // donationCooldownUntil. A null cooldown counts as Long.MAX_VALUE, so it then
                    // stays hidden as long as donationConfirmed is true.
                    if (n.donationConfirmed && dj < (n.donationCooldownUntil ?: Long.MAX_VALUE)) {
                        visible = false
                        return@run
                    }
                    // Showing needs all of these: not yet shown this session, the session counted,
                    // at least three active sessions, a score at or above the larger of 20 and
                    // requiredScore, three days since first launch, and the time at or past
                    // nextEligibleAt. For example, requiredScore 25 with activityScore 22 fails.
                    // requiredScore 10 still needs 22 or more to pass, because the floor stays at
                    // 20.
                    if (!n.shownThisSession && n.sessionCounted && n.activeSessions >= 3) {
                        if (n.activityScore < maxOf(20, n.requiredScore) ||
                            dj < inst + 259200000L ||
                            dj < notBefore
                        ) {
                            visible = false
                        }
                    } else {
                        visible = false
                    }
                }
                if (visible) {
                    // linksFor is called again on the same normalized n that passed the
                    // empty-links check above.
                    linksRef.element = StreakRules.linksFor(n)
                    val rnd = manager.random
                    val impressions = n.totalImpressions + 1
                    // nextInt(20, 31) yields a value from 20 to 30 inclusive. Since it is never
                    // below 20, maxOf(20, requiredScore) in the next check returns this drawn
                    // value, as long as it is still in the state then.
                    val nextRequired = rnd.nextInt(20, 31)
                    // The activity score resets and the next showing waits at least three days
                    // from now, or longer if an earlier nextEligibleAt was later. For example, dj =
                    // 1_000_000 and nextEligibleAt = 0 give a new nextEligibleAt of 260_200_000.
                    n = n.copy(
                        lastShownAt = dj,
                        nextEligibleAt = maxOf(notBefore, dj + 259200000L),
                        activityScore = 0,
                        requiredScore = nextRequired,
                        totalImpressions = impressions,
                        shownThisSession = true,
                    )
                }
                // Returns n whether or not it was updated, so the caller always receives the
                // normalized state.
                return n
            }

            1 -> {
                // pageState is both captured by the ActionLambda and checked with f. The action is
                // rebuilt whenever f reports true for it.
                val pageState = arg0 as k1_2
                val host = arg1 as e1
                val pageItem = p1 as v_2
                val composer = p2 as j0_2
                var tmp = p3 as Int
                // When both bits of mask 6 (values 2 and 4) are clear in p3, they are filled in
                // from f: 4 when f(pageItem) is true, otherwise 2.
                if ((tmp and 6) == 0) {
                    tmp = tmp or if (!composer.f(pageItem)) 2 else 4
                }
                // S gets bit 0 of tmp and whether the bits under 0x13 differ from 18. For p3 = 0
                // with f false, tmp becomes 2, and 2 and 0x13 is 2, so true is passed. For p3 = 18
                // the fill step is skipped (18 and 6 is 2), and 18 and 0x13 is 18, so false is
                // passed.
                if (composer.S(tmp and 1, (tmp and 0x13) != 18)) {
                    // host.value is cast to PageImageState on every drawing call, so host must
                    // hold that type whenever this branch runs.
                    val currentPage = host.value as PageImageState
                    val stateChanged = composer.f(pageState)
                    var action = composer.P()
                    if (stateChanged || action === empty) {
                        action = ActionLambda(1, pageState)
                        composer.l0(action)
                    }
                    // tmp and 0xe forwards only the bit values 2, 4 and 8 to PageImage as its
                    // change bits.
                    PageImages.PageImage(
                        pageItem,
                        currentPage,
                        captured,
                        action as Function0<Unit>,
                        composer,
                        tmp and 0xe,
                    )
                } else {
                    // When S returns false, PageImage is not called and only V runs. The same
                    // holds for every UI branch below.
                    composer.V()
                }
                return Unit
            }

            2 -> {
                val p = arg0 as LinkPickerState
                val onClick = arg1 as Function0<Unit>
                val composer = p2 as j0_2
                val changed = p3 as Int
                // shouldRender is false only when bit 16 is set and bit 1 is clear. changed = 16
                // gives false, while 17 and 0 both give true.
                val shouldRender = (changed and 0x11) != 16
                if (composer.S(changed and 1, shouldRender)) {
                    val fillWidth = q2_2.e(modifier, 1.0f)
                    val radius = 16f
                    // The radius 16 goes both to q0.g_2.b for the clip shape and to w as its last
                    // argument. b0_2.c receives !p.busy together with onClick, so the row's click
                    // state follows busy on each call.
                    val rowModifier = i0.k_2.w(
                        b0_2.c(i2.i_2.a(fillWidth, q0.g_2.b(radius)), !p.busy, null, null, onClick, 14),
                        14f,
                        radius,
                    )
                    val rowPolicy = k2_2.a(i0.i_2.a, centerVertically, composer, 48)
                    val rowHash = composer.T.hashCode()
                    val rowLocals = composer.l()
                    val rowMaterialized = ko.c_2.H(rowModifier, composer)
                    val constructor = e3.h_2.b
                    // The row and the nested column each follow this sequence. First comes e0,
                    // then k with the constructor when the S property is true or o0 otherwise.
                    // Then come the setters in the order policy, locals, hash, hash-if-changed and
                    // modifier.
                    composer.e0()
                    if (composer.S) {
                        composer.k(constructor)
                    } else {
                        composer.o0()
                    }
                    val setPolicy = e3.h_2.f
                    o1.h_2.z(rowPolicy, setPolicy, composer)
                    val setLocals = e3.h_2.e
                    o1.h_2.z(rowLocals, setLocals, composer)
                    val setHash = e3.h_2.g
                    o1.h_2.z(rowHash, setHash, composer)
                    val setHashIfChanged = e3.h_2.h
                    o1.h_2.w(composer, setHashIfChanged)
                    val setModifier = e3.h_2.d
                    o1.h_2.z(rowMaterialized, setModifier, composer)
                    val icon = em.k_2.m()
                    val tint = AppColors.primaryText
                    // Draws the icon at size 22 in the primary text tint, followed by a width-12
                    // spacer between the icon and the text column.
                    a1_2.b(icon, null, q2_2.m(modifier, 22f), tint, composer, 432, 0)
                    i0.k_2.e(q2_2.q(modifier, 12f), composer)
                    val columnPolicy = a0_2.a(i0.i_2.c, e2.b_2.m, composer, 0)
                    val columnHash = composer.T.hashCode()
                    val columnLocals = composer.l()
                    val columnMaterialized = ko.c_2.H(modifier, composer)
                    composer.e0()
                    if (composer.S) {
                        composer.k(constructor)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(columnPolicy, setPolicy, composer)
                    o1.h_2.z(columnLocals, setLocals, composer)
                    // ab.b_2.n receives the hash together with both setHash and setHashIfChanged,
                    // where the row used separate z and w calls for them.
                    ab.b_2.n(columnHash, composer, setHash, composer, setHashIfChanged)
                    o1.h_2.z(columnMaterialized, setModifier, composer)
                    // When captured is true the escaped literal is used, otherwise the English
                    // text. The subtitle below follows the same choice.
                    val title = if (captured2) "\u041d\u0438 \u043e\u0434\u0438\u043d \u0438\u0437 \u043d\u0438\u0445"
                    else "None of these"
                    val semiBold = t_2.x
                    val fontFamily = t3.i_2.h
                    q4_2.b(
                        title, null, tint, 0L, semiBold, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, null,
                        composer, 1572864, 0, 261946,
                    )
                    // The subtitle is drawn at text size 12 in theme color s, while the title uses
                    // the semi-bold weight and the primary tint.
                    q4_2.b(
                        if (captured2)
                            "\u0421\u043d\u044f\u0442\u044c \u043f\u0440\u0438\u0432\u044f\u0437\u043a\u0443 \u0438 \u043f\u043e\u043c\u0435\u0442\u0438\u0442\u044c \u0442\u0430\u0439\u0442\u043b \u043a\u0430\u043a \u043e\u0448\u0438\u0431\u043a\u0443"
                        else "Clear the link and flag the title",
                        null, (composer.j(k1.i0_2.a) as h0_2).s, ga.t_2.x(12),
                        null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 24576, 0, 261994,
                    )
                    // These two p(true) calls match the two e0 calls above, the inner column first
                    // and then the row.
                    composer.p(true)
                    composer.p(true)
                } else {
                    composer.V()
                }
                return Unit
            }

            3 -> {
                val seasons = arg0 as List<SeasonInfo>
                val onClick = arg1 as Function0<Unit>
                val composer = p2 as j0_2
                val changed = p3 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    // Draws one chip per SeasonInfo in list order, all sharing the same onClick.
                    // An empty list draws no chips.
                    for (info in seasons) {
                        SeasonChips.SeasonChip(info, captured2, onClick, composer, 0)
                    }
                } else {
                    composer.V()
                }
                return Unit
            }

            4 -> {
                val viewModel = arg0 as TitleViewModel
                val uiState = arg1 as c3_2
                val composer = p2 as j0_2
                val changed = p3 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    // checked is read from uiState on every drawing call and cast to
                    // TitleScreenState.
                    val checked = (uiState.value as TitleScreenState).checked
                    val viewModelChanged = composer.h(viewModel)
                    val flag = captured
                    // The toggle function is rebuilt when h reports the view model changed, when g
                    // reports the flag changed, or when nothing is stored yet. Otherwise the
                    // stored function object is passed to ToggleRow again.
                    val invalid = viewModelChanged or composer.g(flag)
                    var onToggle = composer.P()
                    if (invalid || onToggle === empty) {
                        onToggle = d0.g_2(viewModel, flag, 2)
                        composer.l0(onToggle)
                    }
                    TitleToggles.ToggleRow(
                        checked,
                        flag,
                        onToggle as Function0<Unit>,
                        i0.k_2.z(e2.l_2.b, 0.0f, 4f, 0.0f, 0.0f, 13),
                        composer,
                        3072,
                    )
                } else {
                    composer.V()
                }
                return Unit
            }

            5 -> {
                val options = arg0 as List<SourceOption>
                val onSelect = arg1 as Function1<Any?, Unit>
                val composer = p2 as j0_2
                val changed = p3 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    // The sheet modifier starts at full width, passes through r0_2.g with the
                    // scroll state from r0_2.e and Scrolling.rememberFlingBehavior, and is then
                    // wrapped by two more i0.k_2 calls.
                    val sheetModifier = i0.k_2.E(
                        i0.k_2.x(
                            r0_2.g(q2_2.e(modifier, 1.0f), r0_2.e(composer), Scrolling.rememberFlingBehavior(composer), 10),
                            20f,
                            0.0f,
                            2,
                        ),
                        i0.k_2.f,
                    )
                    // The column policy is built with a spacing of 12 through i0.i_2.h, which
                    // places the same gap between the title, the description and each option card.
                    val columnPolicy = a0_2.a(i0.i_2.h(12f), e2.b_2.m, composer, 6)
                    val hash = composer.T.hashCode()
                    val locals = composer.l()
                    val materialized = ko.c_2.H(sheetModifier, composer)
                    val constructor = e3.h_2.b
                    composer.e0()
                    if (composer.S) {
                        composer.k(constructor)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(columnPolicy, e3.h_2.f, composer)
                    o1.h_2.z(locals, e3.h_2.e, composer)
                    o1.h_2.z(hash, e3.h_2.g, composer)
                    o1.h_2.w(composer, e3.h_2.h)
                    o1.h_2.z(materialized, e3.h_2.d, composer)
                    // Picks the escaped literal or the English title by captured, like the
                    // description below.
                    val title = if (captured2)
                        "\u0418\u0441\u0442\u043e\u0447\u043d\u0438\u043a \u0438 \u043e\u0437\u0432\u0443\u0447\u043a\u0430"
                    else "Source and audio"
                    val titleStyle = (composer.j(h5_2.a) as g5_2).f
                    val semiBold = t_2.x
                    val fontFamily = t3.i_2.h
                    q4_2.b(
                        title, null, 0L, 0L, semiBold, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, titleStyle,
                        composer, 1572864, 0, 130878,
                    )
                    q4_2.b(
                        if (captured2)
                            "\u041f\u043e \u0443\u043c\u043e\u043b\u0447\u0430\u043d\u0438\u044e \u0431\u0435\u0440\u0451\u0442\u0441\u044f \u043f\u0435\u0440\u0432\u044b\u0439 \u2014 \u043d\u0430\u0438\u0431\u043e\u043b\u0435\u0435 \u043f\u043e\u0434\u0445\u043e\u0434\u044f\u0449\u0438\u0439. \u0417\u0434\u0435\u0441\u044c \u043c\u043e\u0436\u043d\u043e \u0432\u044b\u0431\u0440\u0430\u0442\u044c \u0434\u0440\u0443\u0433\u043e\u0439 \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a \u0438\u043b\u0438 \u043e\u0437\u0432\u0443\u0447\u043a\u0443."
                        else "The first one, the best match, is used by default. Pick another source or audio here.",
                        null, (composer.j(k1.i0_2.a) as h0_2).s, 0L, null, fontFamily, 0L, null, 0L, 0, false, 0, 0,
                        null, null, composer, 0, 0, 262010,
                    )
                    // The group opened here around the option loop is matched by p(false) after
                    // the loop. The p(true) that follows then matches the column's e0.
                    composer.b0(-1857726644)
                    for (option in options) {
                        // Each option gets its own card with a new CardShape(18) and a background
                        // that w_2.b derives from theme color r with 0.55. The card content is
                        // SourceOptionContent for that option, with the shared onSelect and
                        // captured.
                        val shape = CardShape(18)
                        val background = w_2.b((composer.j(k1.i0_2.a) as h0_2).r, 0.55f)
                        f4_2.a(
                            q2_2.e(modifier, 1.0f), shape, background, 0L, 0.0f, 0.0f, null,
                            y1.s_2.d(-329241266, SourceOptionContent(option, onSelect, captured2), composer),
                            composer, 12582918, 120,
                        )
                    }
                    composer.p(false)
                    composer.p(true)
                } else {
                    composer.V()
                }
                return Unit
            }

            6 -> {
                val texts = arg0 as InsightTexts
                val data = arg1 as InsightsData
                val composer = p2 as j0_2
                val changed = p3 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    // Draws the title, the overview and the note in that order, with spacers of 12
                    // and then 10 between them, all given captured.
                    InsightWidgets.TileTitle(texts.overviewTitle, captured2, composer, 0)
                    i0.k_2.e(q2_2.g(modifier, 12f), composer)
                    InsightWidgets.TileOverview(data.overview, texts, captured2, composer, 0)
                    i0.k_2.e(q2_2.g(modifier, 10f), composer)
                    InsightWidgets.TileNote(texts.overviewNote, captured2, composer, 0)
                } else {
                    composer.V()
                }
                return Unit
            }

            7 -> {
                val texts = arg0 as InsightTexts
                val rankedState = arg1 as c3_2
                val composer = p2 as j0_2
                val changed = p3 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    val title = texts.sourcesTitle
                    val flag = captured
                    InsightWidgets.TileTitle(title, flag, composer, 0)
                    val gap = 10f
                    i0.k_2.e(q2_2.g(modifier, gap), composer)
                    // For an empty ranked list, the sourcesEmpty note replaces the rows. The
                    // function returns before the closing spacer and sourcesNote, so only one note
                    // is shown.
                    if ((rankedState.value as List<*>).isEmpty()) {
                        // Every b0 in this branch is followed by a p(false) on the same path,
                        // including the early return, so opened and closed groups pair up on each
                        // path.
                        composer.b0(-1407153247)
                        InsightWidgets.TileNote(texts.sourcesEmpty, flag, composer, 0)
                        composer.p(false)
                        return Unit
                    }
                    composer.b0(-1407062913)
                    composer.p(false)
                    composer.b0(1340086751)
                    // At most six ranked sources are listed
                    for ((index, item) in (rankedState.value as List<*>).take(6).withIndex()) {
                        val source = item as RankedSource
                        // A spacer comes only before the second and later rows, so six rows get
                        // five gaps of 10.
                        if (index > 0) {
                            composer.b0(458544593)
                            i0.k_2.e(q2_2.g(modifier, gap), composer)
                        } else {
                            composer.b0(1330009327)
                        }
                        composer.p(false)
                        val rowPolicy = k2_2.a(i0.i_2.a, centerVertically, composer, 48)
                        val hash = composer.T.hashCode()
                        val locals = composer.l()
                        val materialized = ko.c_2.H(modifier, composer)
                        val constructor = e3.h_2.b
                        composer.e0()
                        if (composer.S) {
                            composer.k(constructor)
                        } else {
                            composer.o0()
                        }
                        o1.h_2.z(rowPolicy, e3.h_2.f, composer)
                        o1.h_2.z(locals, e3.h_2.e, composer)
                        o1.h_2.z(hash, e3.h_2.g, composer)
                        o1.h_2.w(composer, e3.h_2.h)
                        o1.h_2.z(materialized, e3.h_2.d, composer)
                        val name = source.name
                        val stats = source.stats
                        val score = source.score
                        val percent = score.percent
                        val typography = h5_2.a
                        val nameBase = (composer.j(typography) as g5_2).k
                        val fontFamily = t3.i_2.h
                        val nameStyle = o0_2.a(
                            nameBase, 0L, 0L, t_2.w, fontFamily, 0L, 0L, 0L, null, null, 0, 0, 16777179,
                        )
                        // The name is drawn in w_2.e when flag is true, otherwise in theme color
                        // q.
                        val nameColor: Long
                        if (flag) {
                            composer.b0(-1600498020)
                            composer.p(false)
                            nameColor = w_2.e
                        } else {
                            composer.b0(-1600496832)
                            nameColor = (composer.j(k1.i0_2.a) as h0_2).q
                            composer.p(false)
                        }
                        if (!(1.0f > 0.0)) {
                            j0.a_2.a("invalid weight; must be greater than zero")
                        }
                        // The name takes the remaining row width through s1_2(1.0f, true) and is
                        // given 2 and 1 among its limit arguments, leaving room for the percent
                        // text on the right.
                        q4_2.b(
                            name, s1_2(1.0f, true), nameColor, 0L, null, null, 0L, null, 0L, 2, false, 1, 0, null,
                            nameStyle, composer, 0, 24960, 110584,
                        )
                        // percent is shown as its plain toString; this code adds no percent sign.
                        val percentText = percent.toString()
                        val percentStyle = o0_2.a(
                            (composer.j(typography) as g5_2).i, 0L, 0L, t_2.y, fontFamily, 0L, 0L, 0L, null, null, 0, 0,
                            16777179,
                        )
                        val percentColor: Long
                        // Only the first, top-ranked row uses the accent color, both for its
                        // percent here and for its progress bar below. Later rows use colors
                        // derived from flag.
                        if (index == 0) {
                            composer.b0(-1600483708)
                            composer.p(false)
                            percentColor = AppColors.accent
                        } else {
                            composer.b0(-1600483095)
                            percentColor = InsightWidgets.secondaryColor(flag, composer)
                            composer.p(false)
                        }
                        q4_2.b(
                            percentText, null, percentColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                            percentStyle, composer, 0, 0, 131066,
                        )
                        composer.p(true)
                        i0.k_2.e(q2_2.g(modifier, 4f), composer)
                        // A percent of 75 gives 0.75 for the progress bar. No clamping happens
                        // here, so values outside 0 to 100 pass through as they are.
                        val fraction = percent / 100.0f
                        InsightWidgets.ProgressBar(
                            fraction,
                            0,
                            if (index == 0) AppColors.accent else InsightWidgets.mutedColor(0.35f, flag),
                            composer,
                            flag,
                        )
                        val formatDetails = texts.sourceDetails
                        val confidence = score.confidence
                        // A confidence of 0.834 becomes 83.4 and rounds to 83. A null confidence
                        // stays null.
                        val confidencePercent = if (confidence != null) (confidence.toFloat() * 100).roundToInt() else null
                        val loadMillis = stats.averageLoadMillis
                        // Zero or negative load times and sample counts are passed as null rather
                        // than as their value. Example: 1840 ms formats as "1.8". Locale.US keeps
                        // the decimal separator a dot whatever the device locale.
                        val positiveLoad: Long? = if (loadMillis <= 0L) null else loadMillis
                        val loadSeconds = if (positiveLoad != null) {
                            String.format(Locale.US, "%.1f", positiveLoad / 1000.0)
                        } else {
                            null
                        }
                        val samples = stats.sampleCount
                        val positiveSamples: Int? = if (samples <= 0) null else samples
                        val details = formatDetails(confidencePercent, loadSeconds, positiveSamples)
                        // An empty details string skips both the 3 spacer and the text, but its
                        // group is still opened and closed.
                        if (details.length > 0) {
                            composer.b0(1331314117)
                            i0.k_2.e(q2_2.g(modifier, 3f), composer)
                            val detailsStyle = o0_2.a(
                                (composer.j(typography) as g5_2).o, 0L, ga.t_2.x(11), null, fontFamily, 0L, 0L, 0L,
                                null, null, 0, 0, 16777181,
                            )
                            q4_2.b(
                                details, null, InsightWidgets.secondaryColor(flag, composer), 0L, null, null, 0L, null,
                                0L, 0, false, 0, 0, null, detailsStyle, composer, 0, 0, 131066,
                            )
                            composer.p(false)
                        } else {
                            composer.b0(1331600495)
                            composer.p(false)
                        }
                    }
                    // Matches the b0(1340086751) opened before the loop. After it come the closing
                    // spacer and the sources note.
                    composer.p(false)
                    i0.k_2.e(q2_2.g(modifier, gap), composer)
                    InsightWidgets.TileNote(texts.sourcesNote, flag, composer, 0)
                } else {
                    composer.V()
                }
                return Unit
            }

            // Scrolling modifier for a text field's scroller position
            else -> {
                val scrollerPosition = arg0 as r0.k1_2
                val orientationState = scrollerPosition.f
                val interactionSource = arg1 as g0.i_2
                val composer = p2 as j0_2
                // The group opened here is matched by p(false) just before the result is returned.
                composer.b0(-2137546592)
                // isRtl is true only when the value read from v1_2.n equals Rtl.
                val isRtl = composer.j(v1_2.n) == b4.m.Rtl
                // reverseDirection is true for vertical orientation and for horizontal orientation
                // outside RTL. Only horizontal with RTL gives false.
                val reverseDirection = (orientationState.value as e0.d3_2) == e0.d3_2.Vertical || !isRtl
                val positionChanged = composer.f(scrollerPosition)
                var onDelta = composer.P()
                // The delta function is rebuilt whenever f reports scrollerPosition changed.
                if (positionChanged || onDelta === empty) {
                    onDelta = kotlin.jvm.internal.a_2(scrollerPosition, 25)
                    composer.l0(onDelta)
                }
                val latestOnDelta = o1.h_2.y(onDelta as Function1<*, *>, composer)
                // This state is checked only against the empty marker, so it is built once and
                // then kept. It reads its handler through the value o1.h_2.y returned for onDelta,
                // not through onDelta itself, so rebuilding onDelta does not rebuild this state.
                var scrollableState = composer.P()
                if (scrollableState === empty) {
                    val delta = DeltaLambda(latestOnDelta, 2)
                    val state = e0.i0_2(delta)
                    composer.l0(state)
                    scrollableState = state
                }
                val innerState = scrollableState as d4_2
                val invalid = composer.f(innerState) or composer.f(scrollerPosition)
                var wrappedState = composer.P()
                // The wrapper j1_2 is rebuilt when f reports either the inner state or
                // scrollerPosition changed.
                if (invalid || wrappedState === empty) {
                    wrappedState = j1_2(innerState, scrollerPosition)
                    composer.l0(wrappedState)
                }
                // Scrolling is enabled only when captured is true and scrollerPosition.b.h() is
                // nonzero. The orientation and reverseDirection come from the same state read
                // above.
                val result = t3_2.b(
                    wrappedState as j1_2,
                    orientationState.value as e0.d3_2,
                    captured2 && scrollerPosition.b.h() != 0.0f,
                    reverseDirection,
                    interactionSource,
                )
                composer.p(false)
                return result
            }
        }
    }
}
