/*
 * No-argument actions that update a MutableState from a captured item and boolean. Kind 0 adds or
 * removes a ChapterGroup key in a set-valued state, and any other kind sets the state to a
 * GenreCategoryData key or to null.
 */
package app.manga.reader;

import java.util.Set;

import androidx.compose.runtime.MutableState;
import app.carousel.GenreCategoryData;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

public final class SetToggleAction implements Function0 {
    public final Object item;
    public final int kind;
    public final boolean value;
    public final MutableState state;

    public SetToggleAction(boolean value, Object item, MutableState state, int kind) {
        this.kind = kind;
        this.value = value;
        this.item = item;
        this.state = state;
    }

    @Override
    public Object invoke() {
        String selectedKey = null;
        switch (this.kind) {
            case 0:
                String key = ((ChapterGroup) this.item).key;
                // A value of true removes the key and false adds it; SetsKt.minus and plus return
                // new sets, so the state is given a new set rather than a changed one.
                if (this.value) {
                    MutableState groupState = this.state;
                    groupState.setValue(SetsKt.minus((Set) groupState.getValue(), key));
                } else {
                    MutableState groupState2 = this.state;
                    groupState2.setValue(SetsKt.plus((Set) groupState2.getValue(), key));
                }
                return Unit.INSTANCE;
            default:
                GenreCategoryData data = (GenreCategoryData) this.item;
                // When value is true, selectedKey stays null and the state is set to null;
                // otherwise the state holds the data's key.
                if (!this.value) {
                    selectedKey = data.getKey();
                }
                this.state.setValue(selectedKey);
                return Unit.INSTANCE;
        }
    }
}
