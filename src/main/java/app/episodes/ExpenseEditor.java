/*
 * Captures thirteen values for an editor section. On invoke it forwards them unchanged and in
 * field order to SyncRow.EditorSection and returns Unit. Nothing is computed or checked here: null
 * Integers, an empty items list or a null label pass straight through.
 */
package app.episodes;

import app.anilist.Language;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ExpenseEditor implements Function2 {
    public final String firstText;
    public final String secondText;
    public final String thirdText;
    public final String fourthText;
    public final Integer firstNumber;
    public final Integer secondNumber;
    public final Language language;
    public final boolean enabled;
    public final List items;
    public final int count;
    public final String label;
    public final DetailViewModel viewModel;
    public final Function1 onChange;

    /**
     * The changed parameter is accepted but not stored, so it has no effect on the flags invoke
     * sends.
     */
    public ExpenseEditor(
            String firstText,
            String secondText,
            String thirdText,
            String fourthText,
            Integer firstNumber,
            Integer secondNumber,
            Language language,
            boolean enabled,
            List items,
            int count,
            String label,
            DetailViewModel viewModel,
            Function1 onChange,
            int changed
    ) {
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.firstNumber = firstNumber;
        this.secondNumber = secondNumber;
        this.language = language;
        this.enabled = enabled;
        this.items = items;
        this.count = count;
        this.label = label;
        this.viewModel = viewModel;
        this.onChange = onChange;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        o1.j0_2 composer = (o1.j0_2) composerObj;
        ((Integer) changedObj).intValue();

        // The changed value handed to invoke is unboxed and dropped; the flag base is the constant
        // 1.
        int changedFlags = o1.h_2.B(1);

        // Arguments are positional, and four are Strings and two are Integers. Reordering
        // same-typed fields still compiles but feeds EditorSection the wrong values.
        SyncRow.EditorSection(
                this.firstText,
                this.secondText,
                this.thirdText,
                this.fourthText,
                this.firstNumber,
                this.secondNumber,
                this.language,
                this.enabled,
                this.items,
                this.count,
                this.label,
                this.viewModel,
                this.onChange,
                composer,
                changedFlags
        );
        return Unit.INSTANCE;
    }
}
