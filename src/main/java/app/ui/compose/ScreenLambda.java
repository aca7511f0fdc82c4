/*
 * One Function2 object that, on invoke, picks one of eighteen bodies by caseIndex (0–16 plus a
 * default) and runs it with the composer and Integer mask it receives. Each body casts arg0 and
 * arg1 to the types its case expects and forwards flag, so the constructor used must store
 * matching types or invoke throws ClassCastException. Cases 0, 2, 8 and 14 first pass mask bits to
 * the composer's S and call only V when it returns false; the other cases null-check the mask and
 * call straight through. Every path returns Unit.INSTANCE.
 */
package app.ui.compose;

import com.example.myapplication.domain.seasons.SeasonInfo;

import app.anilist.CalendarModel;
import app.biometriclock.LambdaDispatcher2;
import app.compose2.StateLambda;
import app.enrichment.TitleCandidate;
import app.episodes.DetailUiComponents;
import app.episodes.SyncRow;
import app.episodes.TagList;
import app.episodes2.ChapterFilters;
import app.episodes2.SourceConfig;
import app.episodes2.SourceKind;
import app.extensions.ui.ExtensionComposables;
import app.home.FilterSheetKt;
import app.home.SearchFilterState;
import app.library.model.AnimeDetails;
import app.markdown.AnimeStats;
import app.markdown.MarkdownLayouts;
import app.ops.SourceOption;
import app.ops.SourceQualityOption;
import app.settings.ui.PlaybackSourceEditorState;
import app.settings.ui.SourceScreensKt;
import app.stats2.GenreShare;
import app.stats2.ReturnsPeriod;
import app.stats2.ReturnsSummary;
import app.audiobook.ui.BookComponents;

import calendar.CalendarContentKt;

import e3.s2_2;

import face.ui.FaceController;
import face.ui.FaceScreenKt;
import face.ui.FaceSize;

import i0.k2_2;
import i0.m2_2;
import i0.q2_2;
import i0.s1_2;

import java.util.List;
import java.util.Locale;

import app.compose.lambdas.g5_2;
import app.compose.lambdas.h5_2;
import app.compose.lambdas.q4_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import o1.e1;
import o1.t1_2;

import theme.LoadingDefaults;

public final class ScreenLambda implements Function2 {
    /**
     * Branch selector for invoke; 0–16 pick a case, and any other value, negatives included, falls
     * to default.
     */
    public final int caseIndex;
    /**
     * arg0 and arg1 have no fixed type; each case casts them, e.g. case 0 expects a FaceController
     * and an AlreadyEnough, case 14 a nullable ChapterFilters and a PlaybackSourceEditorState.
     */
    public final Object arg0;
    public final Object arg1;
    /**
     * Forwarded to the callee in most cases; in cases 8 and 14 it instead chooses Russian labels
     * over English ones.
     */
    public final boolean flag;

    /**
     * caseIndex comes from the last int argument.
     */
    public ScreenLambda(Object obj, Object obj2, boolean z, int i, int i2) {
        this.caseIndex = i2;
        this.arg0 = obj;
        this.arg1 = obj2;
        this.flag = z;
    }

    /**
     * Sets caseIndex to 2, whose body expects exactly these two types.
     */
    public ScreenLambda(boolean z, CoroutineScope coroutineScope, e1 mutableState2) {
        this.caseIndex = 2;
        this.flag = z;
        this.arg0 = coroutineScope;
        this.arg1 = mutableState2;
    }

    /**
     * Sets caseIndex to 7 for the corner radius and lambda read by that case.
     */
    public ScreenLambda(boolean z, q0.f_2 cornerRadius, y1.n composableLambda, int i) {
        this.caseIndex = 7;
        this.flag = z;
        this.arg0 = cornerRadius;
        this.arg1 = composableLambda;
    }

    /**
     * caseIndex is the single int argument.
     */
    public ScreenLambda(Object obj, boolean z, Object obj2, int i) {
        this.caseIndex = i;
        this.arg0 = obj;
        this.flag = z;
        this.arg1 = obj2;
    }

    /**
     * caseIndex comes from the second int argument.
     */
    public ScreenLambda(Object obj, boolean z, Object obj2, int i, int i2) {
        this.caseIndex = i2;
        this.arg0 = obj;
        this.flag = z;
        this.arg1 = obj2;
    }

    /**
     * Sets caseIndex to 8, whose body reads the option's name and qualities.
     */
    public ScreenLambda(SourceOption sourceOption, Function1 function1, boolean z) {
        this.caseIndex = 8;
        this.arg0 = sourceOption;
        this.arg1 = function1;
        this.flag = z;
    }

	@Override
	public final Object invoke(Object obj, Object obj2) {
	    // Each case returns directly, so no case falls through to the next.
	    switch (caseIndex) {
	        case 0: {
	            FaceController faceController = (FaceController) this.arg0;
	            AlreadyEnough alreadyEnough = (AlreadyEnough) this.arg1;
	            o1.j0_2 composer = (o1.j0_2) obj;
	            int intValue = ((Integer) obj2).intValue();
	            // S receives bit 0 of the mask and whether its low two bits differ from 2: mask 2
	            // gives S(0, false), mask 3 gives S(1, true). When S returns false only V runs.
	            if (composer.S(intValue & 1, (intValue & 3) != 2)) {
	                FaceSize faceSize = FaceSize.Compact;
	                e2.o_2 fillFraction = q2_2.e(e2.l_2.b, 1.0f);
	                // This callback is rebuilt only when P returns the o1.m.a marker;
	                // faceController is not checked, unlike alreadyEnough below.
	                Object callbackValue = composer.P();
	                if (callbackValue == o1.m.a) {
	                    callbackValue = new FaceControllerLambda(faceController, 0);
	                    composer.l0(callbackValue);
	                }
	                e2.o_2 withCallback = c3.o0_2.j(fillFraction, (Function1) callbackValue);
	                boolean changed2 = composer.h(alreadyEnough);
	                Object rememberedValue = composer.P();
	                o1.d_2 emptyMarker2 = o1.m.a;
	                // Rebuilt when h returns true for alreadyEnough or P returns the marker, then
	                // passed to l0.
	                if (changed2 || rememberedValue == emptyMarker2) {
	                    rememberedValue = new ScreenCallbackLambda(alreadyEnough, 5);
	                    composer.l0(rememberedValue);
	                }
	                // flag is the third argument here, after the Compact size.
	                FaceScreenKt.FaceScreen(faceController, faceSize, this.flag, withCallback, (Function1) rememberedValue, false, composer, 3126, 32);
	                return Unit.INSTANCE;
	            }
	            composer.V();
	            return Unit.INSTANCE;
	        }
	        case 1: {
	            CalendarModel calendarModel = (CalendarModel) this.arg0;
	            Function1 function1 = (Function1) this.arg1;
	            o1.j0_2 composer2 = (o1.j0_2) obj;
	            ((Integer) obj2).getClass();
	            CalendarContentKt.CalendarContent(calendarModel, this.flag, function1, composer2, o1.h_2.B(1));
	            return Unit.INSTANCE;
	        }
	        case 2: {
	            CoroutineScope coroutineScope = (CoroutineScope) this.arg0;
	            e1 mutableState2 = (e1) this.arg1;
	            o1.j0_2 composer3 = (o1.j0_2) obj;
	            int intValue4 = ((Integer) obj2).intValue();
	            // Same mask test as case 0.
	            if (composer3.S(intValue4 & 1, (intValue4 & 3) != 2)) {
	                Object rememberedValue2 = composer3.P();
	                o1.d_2 emptyMarker3 = o1.m.a;
	                // StateLambda over mutableState2 is built only when P returns the marker, with
	                // no check on mutableState2 itself.
	                if (rememberedValue2 == emptyMarker3) {
	                    rememberedValue2 = new StateLambda(mutableState2, 12);
	                    composer3.l0(rememberedValue2);
	                }
	                // flag leads the arguments here, ahead of the scope.
	                ExtensionComposables.ExtensionCatalogList(this.flag, coroutineScope, (Function0) rememberedValue2, null, composer3, 384);
	                return Unit.INSTANCE;
	            }
	            composer3.V();
	            return Unit.INSTANCE;
	        }
	        case 3: {
	            List list = (List) this.arg0;
	            e2.o_2 modifier2 = (e2.o_2) this.arg1;
	            o1.j0_2 composer4 = (o1.j0_2) obj;
	            ((Integer) obj2).getClass();
	            TagList.TagListContent(list, this.flag, modifier2, composer4, o1.h_2.B(1));
	            return Unit.INSTANCE;
	        }
	        case 4: {
	            TitleCandidate titleCandidate = (TitleCandidate) this.arg0;
	            Function0 function0 = (Function0) this.arg1;
	            o1.j0_2 composer5 = (o1.j0_2) obj;
	            ((Integer) obj2).getClass();
	            DetailUiComponents.ItemCard(titleCandidate, this.flag, function0, composer5, o1.h_2.B(9));
	            return Unit.INSTANCE;
	        }
	        case 5: {
	            SeasonInfo seasonInfo = (SeasonInfo) this.arg0;
	            Function0 function02 = (Function0) this.arg1;
	            o1.j0_2 composer6 = (o1.j0_2) obj;
	            ((Integer) obj2).getClass();
	            DetailUiComponents.SeasonRow(seasonInfo, this.flag, function02, composer6, o1.h_2.B(1));
	            return Unit.INSTANCE;
	        }
	        case 6: {
	            String str = (String) this.arg0;
	            r2.f_2 imageVector = (r2.f_2) this.arg1;
	            o1.j0_2 composer7 = (o1.j0_2) obj;
	            ((Integer) obj2).getClass();
	            // Here flag comes after the text and image vector; in case 7 it comes first.
	            SyncRow.SyncRowContent(str, imageVector, this.flag, composer7, o1.h_2.B(385));
	            return Unit.INSTANCE;
	        }
	        case 7: {
	            q0.f_2 cornerRadius = (q0.f_2) this.arg0;
	            y1.n composableLambda = (y1.n) this.arg1;
	            o1.j0_2 composer8 = (o1.j0_2) obj;
	            ((Integer) obj2).getClass();
	            SyncRow.SyncRowLayout(this.flag, cornerRadius, composableLambda, composer8, o1.h_2.B(385));
	            return Unit.INSTANCE;
	        }
	        case 8: {
	            SourceOption sourceOption = (SourceOption) this.arg0;
	            Function1 function12 = (Function1) this.arg1;
	            o1.j0_2 composer9 = (o1.j0_2) obj;
	            int intValue2 = ((Integer) obj2).intValue();
	            // The mask bits split as in case 0, held in locals before S is called.
	            boolean z4 = (intValue2 & 3) != 2;
	            int i = intValue2 & 1;
	            s2_2 composeScope = composer9.a;
	            if (composer9.S(i, z4)) {
	                e2.o_2 padding = i0.k_2.v(e2.l_2.b, 14);
	                float spacing = 8;
	                i0.c0_2 measurePolicy = i0.a0_2.a(i0.i_2.h(spacing), e2.b_2.m, composer9, 6);
	                // T is folded to int by Long.hashCode as (int)(T ^ (T >>> 32)); e.g. T =
	                // 0x1_0000_0002 gives 3.
	                long j = composer9.T;
	                int hashCode = Long.hashCode(j);
	                t1_2 compositionContext = composer9.l();
	                e2.o_2 provideContainer = ko.c_2.H(padding, composer9);
	                e3.i_2.d.getClass();
	                e3.g_2 composeNodeInit = e3.h_2.b;
	                // After e0, exactly one of k with the node initializer or o0 runs, chosen by
	                // the composer's S field rather than its S method.
	                composer9.e0();
	                if (composer9.S) {
	                    composer9.k(composeNodeInit);
	                } else {
	                    composer9.o0();
	                }
	                // These five calls run in this order for this container and again for every
	                // quality row below.
	                o1.h_2.z(measurePolicy, e3.h_2.f, composer9);
	                o1.h_2.z(compositionContext, e3.h_2.e, composer9);
	                o1.h_2.z(hashCode, e3.h_2.g, composer9);
	                o1.h_2.w(composer9, e3.h_2.h);
	                o1.h_2.z(provideContainer, e3.h_2.d, composer9);
	                String str2 = sourceOption.name;
	                t3.l_2 themeFont = LoadingDefaults.fontFamily;
	                t3.t_2 fontWeight = t3.t_2.x;
	                t3.v_2 fontFamily = t3.i_2.h;
	                // The header passes fontWeight and fontFamily; the per-quality text below
	                // passes null where fontWeight goes.
	                q4_2.b(str2, null, 0L, 0L, fontWeight, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, null, composer9, 1572864, 0, 261950);
	                // This b0 is matched by the p(false) after the loop, so every row's calls sit
	                // inside one b0/p pair.
	                composer9.b0(1498446716);
	                // qualities is cast to a List of SourceQualityOption; an empty list leaves
	                // only the header, and a null one throws NullPointerException.
	                for (SourceQualityOption sourceQualityOption : (List<SourceQualityOption>) sourceOption.qualities) {
	                    e2.o_2 fillFraction = q2_2.e(e2.l_2.b, 1.0f);
	                    // The bitwise | runs both f and h on every pass even when f is already
	                    // true; the dispatcher is rebuilt when either is true or P returns the
	                    // marker.
	                    boolean changed3 = composer9.f(function12) | composer9.h(sourceQualityOption);
	                    Object rememberedValue3 = composer9.P();
	                    o1.d_2 emptyMarker = o1.m.a;
	                    if (changed3 || rememberedValue3 == emptyMarker) {
	                        rememberedValue3 = new LambdaDispatcher2(17, function12, sourceQualityOption);
	                        composer9.l0(rememberedValue3);
	                    }
	                    // spacing is reused here as the second argument, so changing it affects
	                    // both the header and each row.
	                    e2.o_2 clickable = i0.k_2.x(c0.b0_2.c(fillFraction, false, null, null, (Function0) rememberedValue3, 15), 0.0f, spacing, 1);
	                    m2_2 rowLayout = k2_2.a(i0.i_2.a, e2.b_2.k, composer9, 48);
	                    long j2 = composer9.T;
	                    int hashCode2 = Long.hashCode(j2);
	                    t1_2 compositionContext2 = composer9.l();
	                    e2.o_2 provideContainer2 = ko.c_2.H(clickable, composer9);
	                    e3.i_2.d.getClass();
	                    e3.g_2 composeNodeInit2 = e3.h_2.b;
	                    // Same e0 then k-or-o0 choice as for the header, repeated per row.
	                    composer9.e0();
	                    if (composer9.S) {
	                        composer9.k(composeNodeInit2);
	                    } else {
	                        composer9.o0();
	                    }
	                    o1.h_2.z(rowLayout, e3.h_2.f, composer9);
	                    o1.h_2.z(compositionContext2, e3.h_2.e, composer9);
	                    o1.h_2.z(hashCode2, e3.h_2.g, composer9);
	                    o1.h_2.w(composer9, e3.h_2.h);
	                    o1.h_2.z(provideContainer2, e3.h_2.d, composer9);
	                    String str3 = sourceQualityOption.label;
	                    t3.l_2 themeFont2 = LoadingDefaults.fontFamily;
	                    if (!(1.0f > 0.0d)) {
	                        j0.a_2.a("invalid weight; must be greater than zero");
	                    }
					q4_2.b(str3, new s1_2(1.0f, true), 0L, 0L, null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, null, composer9, 0, 0, 262012);
	                    // Both branches call b0 with distinct keys and then p(false), so b0 and p
	                    // calls stay matched whichever way downloadable goes.
	                    if (sourceQualityOption.video.downloadable) {
	                        composer9.b0(750178495);
	                        // flag picks the Russian label over the English one; the label gets
	                        // the color j3 and the style read through j.
	                        String str4 = this.flag ? "можно скачать" : "downloadable";
	                        p3.o0_2 style = ((g5_2) composer9.j(h5_2.a)).l;
	                        long j3 = ((k1.h0_2) composer9.j(k1.i0_2.a)).s;
	                        q4_2.b(str4, null, j3, 0L, null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, style, composer9, 0, 0, 130938);
	                        composer9.p(false);
	                    } else {
	                        composer9.b0(750574520);
	                        composer9.p(false);
	                    }
	                    // One p(true) per row, paired with that row's e0.
	                    composer9.p(true);
	                }
	                // p(false) closes the b0 opened before the loop, then p(true) pairs with the
	                // header's e0.
	                composer9.p(false);
	                composer9.p(true);
	                return Unit.INSTANCE;
	            }
	            // Reached only when S returned false; nothing else runs.
	            composer9.V();
	            return Unit.INSTANCE;
	        }
	        case 9: {
	            SearchFilterState searchFilterState = (SearchFilterState) this.arg0;
	            AnimeDetails animeDetails = (AnimeDetails) this.arg1;
	            o1.j0_2 composer10 = (o1.j0_2) obj;
	            ((Integer) obj2).getClass();
	            FilterSheetKt.SortSection(searchFilterState, animeDetails, this.flag, composer10, o1.h_2.B(1));
	            return Unit.INSTANCE;
	        }
	        case 10: {
	            List list2 = (List) this.arg0;
	            AnimeDetails animeDetails2 = (AnimeDetails) this.arg1;
	            o1.j0_2 composer11 = (o1.j0_2) obj;
	            ((Integer) obj2).getClass();
	            AnimeStats.SummaryCard(list2, animeDetails2, this.flag, composer11, o1.h_2.B(1));
	            return Unit.INSTANCE;
	        }
	        case 11: {
	            ReturnsSummary returnsSummary = (ReturnsSummary) this.arg0;
	            ReturnsPeriod returnsPeriod = (ReturnsPeriod) this.arg1;
	            o1.j0_2 composer12 = (o1.j0_2) obj;
	            ((Integer) obj2).getClass();
	            MarkdownLayouts.ReturnsSection(returnsSummary, returnsPeriod, this.flag, composer12, o1.h_2.B(1));
	            return Unit.INSTANCE;
	        }
	        case 12: {
	            List list3 = (List) this.arg0;
	            Locale locale = (Locale) this.arg1;
	            o1.j0_2 composer13 = (o1.j0_2) obj;
	            ((Integer) obj2).getClass();
	            MarkdownLayouts.LocalizedSection(list3, locale, this.flag, composer13, o1.h_2.B(1));
	            return Unit.INSTANCE;
	        }
	        case 13: {
	            GenreShare genreShare = (GenreShare) this.arg0;
	            String str5 = (String) this.arg1;
	            o1.j0_2 composer14 = (o1.j0_2) obj;
	            ((Integer) obj2).getClass();
	            MarkdownLayouts.GenreSection(genreShare, str5, this.flag, composer14, o1.h_2.B(1));
	            return Unit.INSTANCE;
	        }
	        case 14: {
	            ChapterFilters chapterFilters = (ChapterFilters) this.arg0;
	            PlaybackSourceEditorState playbackSourceEditorState = (PlaybackSourceEditorState) this.arg1;
	            o1.j0_2 composer15 = (o1.j0_2) obj;
	            int intValue3 = ((Integer) obj2).intValue();
	            if (composer15.S(intValue3 & 1, (intValue3 & 3) != 2)) {
	                // Label choice: a non-null chapterFilters gives Password, else kind WEBDAV
	                // gives App password, else Access token; flag selects the Russian form for the
	                // first two only. With chapterFilters null, playbackSourceEditorState must be
	                // non-null or reading kind throws.
	                q4_2.b(chapterFilters != null ? this.flag ? "Пароль" : "Password" : playbackSourceEditorState.kind == SourceKind.WEBDAV ? this.flag ? "Пароль приложения" : "App password" : "Access token", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer15, 0, 0, 262142);
	                return Unit.INSTANCE;
	            }
	            composer15.V();
	            return Unit.INSTANCE;
	        }
	        case 15: {
	            String str6 = (String) this.arg0;
	            Function1 function13 = (Function1) this.arg1;
	            o1.j0_2 composer16 = (o1.j0_2) obj;
	            ((Integer) obj2).getClass();
	            SourceScreensKt.toggleRow(str6, this.flag, function13, composer16, o1.h_2.B(1));
	            return Unit.INSTANCE;
	        }
	        case 16: {
	            SourceConfig sourceConfig = (SourceConfig) this.arg0;
	            Function0 function03 = (Function0) this.arg1;
	            o1.j0_2 composer17 = (o1.j0_2) obj;
	            ((Integer) obj2).getClass();
	            SourceScreensKt.selectableOption(sourceConfig, this.flag, function03, composer17, o1.h_2.B(1));
	            return Unit.INSTANCE;
	        }
	        // Any caseIndex other than 0–16 arrives here, so arg0 must then be a String and arg1
	        // an e2.o_2.
	        default: {
	            String str7 = (String) this.arg0;
	            e2.o_2 modifier2 = (e2.o_2) this.arg1;
	            o1.j0_2 composer18 = (o1.j0_2) obj;
	            ((Integer) obj2).getClass();
	            // Argument order differs from the other cases: the B result comes first and flag
	            // last.
	            BookComponents.drawColoredText(o1.h_2.B(1), modifier2, str7, composer18, this.flag);
	            return Unit.INSTANCE;
	        }
	    }
	}
}
