/*
 * Packages the arguments for one of nine composables so they can be invoked later as a (Composer,
 * Integer) function. A constructor stores up to four values in the untyped fields first to fourth,
 * plus one boolean, and kind picks the target. invoke casts each field to the type that target
 * expects and forwards them with the current composer. Because the casts happen only at invoke
 * time, a mismatch between the kind and the stored values surfaces then as a ClassCastException
 * rather than at construction.
 */
package app.actions;

import app.anilist.Language;
import app.episodes.PickerComposablesKt;
import app.extensions.ui.ExtensionComposables;
import app.home.FilterSheetKt;
import app.home.SearchFilterState;
import app.home.SortFilterStrings;
import app.inspect.InspectComposables;
import app.library.model.AnimeDetails;
import app.manga.reader.ChapterItemDefaults;
import app.manga.reader.MotionDefaults;
import app.manga.reader.MotionSpec;
import app.manga.reader.ReaderChapterItem;
import app.manga.reader.SourcePicker;

import ui.Modifier2;

import vector.ImageVector;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import runtime.Composer;
import runtime.ComposerKt;

import composable.ComposableLambda;

/* Composable callback that forwards its captured values to the composable selected by kind. */
public final class DispatchLambda implements Function2 {
    /**
     * The four slots hold different types for each kind, and each case in invoke defines what it
     * expects. For example, kind 0 reads first to third as String and fourth as ComposableLambda.
     */
    public final Object first;
    public final boolean flag;
    public final Object second;
    public final Object third;
    public final Object fourth;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Kinds 0 to 7 each map to their own composable, and every other kind reaches the
        // aiConnectPanel call after the switch. In every branch the incoming Integer is only
        // null-checked, and a constant is passed as the changed flags instead.
        int i = this.kind;
        int flags;
        String str;
		switch (i) {
            case 0:
                ComposableLambda content = (ComposableLambda)this.fourth;
                Composer composer0 = (Composer)obj;
                ((Integer)obj2).getClass();
                flags = ComposerKt.updateChangedFlags(24577);
                ExtensionComposables.ExtensionRow((String)this.first, (String)this.second, (String)this.third, this.flag, content, composer0, flags);
                return Unit.INSTANCE;
            case 1:
                // Kinds 1 and 2 share one slot layout: first is the subject, second and third are
                // callbacks, and fourth is the last object. The flag goes second in both calls.
                SourcePicker CatalogStatusHeader = (SourcePicker)this.first;
                Function1 CatalogStatusFooter = (Function1)this.second;
                Function1 ChapterList = (Function1)this.third;
                Function0 ContinueReadingRow = (Function0)this.fourth;
                Composer composer1 = (Composer)obj;
                ((Integer)obj2).getClass();
                flags = ComposerKt.updateChangedFlags(9);
                ChapterItemDefaults.sourceSection(CatalogStatusHeader, this.flag, CatalogStatusFooter, ChapterList, ContinueReadingRow, composer1, flags);
                return Unit.INSTANCE;
            case 2:
                MotionSpec SourceHealthRow = (MotionSpec)this.first;
                Function0 PersonalActionsSection = (Function0)this.second;
                Function0 JetsamModuleSection = (Function0)this.third;
                Modifier2 FunctionModuleSection = (Modifier2)this.fourth;
                Composer composer2 = (Composer)obj;
                ((Integer)obj2).getClass();
                flags = ComposerKt.updateChangedFlags(1);
                MotionDefaults.motionRow(SourceHealthRow, this.flag, PersonalActionsSection, JetsamModuleSection, FunctionModuleSection, composer2, flags);
                return Unit.INSTANCE;
            case 3:
                // Kind 3 keeps the list in second and the string in first, the reverse of their
                // call order, which is why the dedicated kind-3 constructor writes them that way
                // round.
                List ContentSection = (List)this.second;
                String str0 = (String)this.first;
                Map map = (Map)this.third;
			Function1 function1 = (Function1)this.fourth;
			Composer composer3 = (Composer)obj;
			((Integer)obj2).getClass();
			int i3 = ComposerKt.updateChangedFlags(1);
			ReaderChapterItem.chapterList(ContentSection, str0, map, this.flag, function1, composer3, i3);
			return Unit.INSTANCE;
            case 4:
                // Kinds 4 and 5 both take a String in first and a Function0 in fourth. The flag is
                // passed as the third argument for kind 4 and the fourth for kind 5.
                String onDateChange = (String)this.first;
                LocalDate onDateChange2 = (LocalDate)this.second;
                Modifier2 onDateChange3 = (Modifier2)this.third;
                Function0 onDateChange4 = (Function0)this.fourth;
			Composer composer4 = (Composer)obj;
			((Integer)obj2).getClass();
			int i4 = ComposerKt.updateChangedFlags(1);
			PickerComposablesKt.dateField(onDateChange, onDateChange2, this.flag, onDateChange3, onDateChange4, composer4, i4);
			return Unit.INSTANCE;
            case 5:
                String dateField = (String)this.first;
                String dateField2 = (String)this.second;
                ImageVector dateField3 = (ImageVector)this.third;
                Function0 dateField4 = (Function0)this.fourth;
			Composer composer5 = (Composer)obj;
			((Integer)obj2).getClass();
			int i5 = ComposerKt.updateChangedFlags(1);
			PickerComposablesKt.iconItem(dateField, dateField2, dateField3, this.flag, dateField4, composer5, i5);
			return Unit.INSTANCE;
            case 6:
                // Kind 6 passes all four slots before the flag. Its values come from the dedicated
                // constructor that fixes kind at 6.
                SearchFilterState GenreSection = (SearchFilterState)this.first;
                AnimeDetails GenreSection2 = (AnimeDetails)this.second;
                Language GenreSection3 = (Language)this.third;
                SortFilterStrings GenreSection4 = (SortFilterStrings)this.fourth;
			Composer composer6 = (Composer)obj;
			((Integer)obj2).getClass();
			int i6 = ComposerKt.updateChangedFlags(1);
			FilterSheetKt.CategorySection(GenreSection, GenreSection2, GenreSection3, GenreSection4, this.flag, composer6, i6);
			return Unit.INSTANCE;
            case 7:
                // Kind 7 reads the callback from fourth and the string from third and passes the
                // callback before the string. This matches how the kind-7 constructor stores them.
                String ruleTitle = (String)this.first;
                String ruleDetail = (String)this.second;
                Function0 ruleDetail2 = (Function0)this.fourth;
                str = (String)this.third;
			Composer composer7 = (Composer)obj;
			((Integer)obj2).getClass();
			int i7 = ComposerKt.updateChangedFlags(1);
			InspectComposables.titledHeader(ruleTitle, ruleDetail, ruleDetail2, str, this.flag, composer7, i7);
			return Unit.INSTANCE;
		}
		// Fallback for any kind outside 0 to 7. It expects Strings in first and second, a
		// Function0 in third and a Modifier2 in fourth, and passes a larger constant changed-flags
		// value than the other branches.
		String str1 = (String)this.first;
		String str2 = (String)this.second;
		Function0 function03 = (Function0)this.third;
		Modifier2 modifier = (Modifier2)this.fourth;
		Composer composer8 = (Composer)obj;
		((Integer)obj2).getClass();
		int defaultFlags = ComposerKt.updateChangedFlags(196609);
		InspectComposables.aiConnectPanel(str1, str2, this.flag, function03, modifier, composer8, defaultFlags);
		return Unit.INSTANCE;
	}

	/**
	 * Chosen by the caller in the general constructors, and fixed at 3, 6 or 7 in the dedicated
	 * ones.
	 */
	public final int kind;

	/**
	 * General constructor for two leading Strings, any third value and a function in fourth. Its
	 * argument order matches the slot layout that kind 0 reads.
	 */
	public DispatchLambda(String str, String str2, Object obj, boolean z, Function function, int i, int i2) {
		this.kind = i2;
		this.first = str;
		this.second = str2;
		this.third = obj;
		this.flag = z;
		this.fourth = function;
	}

	/**
	 * Dedicated kind-7 constructor. It stores the callback in fourth and the trailing string in
	 * third so that case 7's casts line up.
	 */
	public DispatchLambda(String str, String str2, Function0 function0, String str3, boolean z, int i) {
		this.kind = 7;
		this.first = str;
		this.second = str2;
		this.fourth = function0;
		this.third = str3;
		this.flag = z;
	}

	/**
	 * Dedicated kind-3 constructor. It puts the list in second and the string in first, as case 3
	 * reads them.
	 */
	public DispatchLambda(List list, String str, Map map, boolean z, Function1 function1, int i) {
		this.kind = 3;
		this.second = list;
		this.first = str;
		this.third = map;
		this.flag = z;
		this.fourth = function1;
	}

	/**
	 * Argument order matches kinds 4 and 5 and the fallback. It takes a String for first, then the
	 * second value, the flag, and the third and fourth slots.
	 */
	public DispatchLambda(String str, Object obj, boolean z, Object obj2, Object obj3, int i, int i2) {
		this.kind = i2;
		this.first = str;
		this.second = obj;
		this.flag = z;
		this.third = obj2;
		this.fourth = obj3;
	}

	/**
	 * Argument order matches kinds 1 and 2. It takes a subject object, the flag, two functions for
	 * second and third, and a final object for fourth.
	 */
	public DispatchLambda(Object obj, boolean z, Function function, Function function2, Object obj2, int i, int i2) {
		this.kind = i2;
		this.first = obj;
		this.flag = z;
		this.second = function;
		this.third = function2;
		this.fourth = obj2;
	}

	/**
	 * Dedicated kind-6 constructor. It fills the four slots in order, in the types case 6 casts
	 * to.
	 */
	public DispatchLambda(SearchFilterState searchFilterState, AnimeDetails homeFeedState, Language homeViewModelProvider, SortFilterStrings sourceCatalogSnapshot, boolean z, int i) {
		this.kind = 6;
		this.first = searchFilterState;
		this.second = homeFeedState;
		this.third = homeViewModelProvider;
		this.fourth = sourceCatalogSnapshot;
		this.flag = z;
	}
}
