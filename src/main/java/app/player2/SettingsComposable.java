/*
 * Captures the arguments of either a PlayerControlsKt.SettingsPanel call or a
 * SourceScreensKt.InputField call and repeats that call when invoked with a composer and an
 * Integer. The fourteen-argument constructor takes kind from its caller and fills the fields for
 * SettingsPanel, which kinds 0 and 1 call. The thirteen-argument constructor fixes kind at 2 and
 * stores the InputField arguments in the same Object fields. invoke casts the fields back to the
 * types its branch expects, so the casts rely on the fields having been filled by the constructor
 * that sets that kind.
 */
package app.player2;

import app.background.tasks.ToolbarAction;
import app.background.tasks.ToolbarCallback;
import app.settings.ui.SourceScreensKt;
import graphics.VectorIcon;
import layout.ComposableScope;
import modifiers.Modifier2;
import runtime.ComposeContext;
import runtime.ComposeHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsComposable implements Function2 {

    public final int kind;
    /**
     * Holds a ComposableScope for SettingsPanel, or the onValueChange Function1 for InputField.
     */
    public final Object context;
    /**
     * For SettingsPanel this int is passed along as an ordinary argument. For InputField it is the
     * mask that invoke turns into flags.
     */
    public final int changed;
    /**
     * Holds the PlayerViewModel for SettingsPanel, or the label String for InputField.
     */
    public final Object viewModel;
    /**
     * Holds the PlayerStrings for SettingsPanel, or the first VectorIcon for InputField.
     */
    public final Object params;
    public final boolean enabled;
    public final Function0 onTap;
    /**
     * Holds a Function0 for SettingsPanel, or the Modifier2 for InputField.
     */
    public final Object action;
    public final String title;
    /**
     * Holds a Function0 for SettingsPanel, or the second VectorIcon for InputField.
     */
    public final Object extra;
    public final boolean flag;
    /**
     * leftAction and rightAction hold Function0 callbacks for SettingsPanel, or the ToolbarAction
     * and ToolbarCallback for InputField.
     */
    public final Object leftAction;
    public final Object rightAction;
    /**
     * Its role swaps with changed. For SettingsPanel this is the mask that becomes flags; for
     * InputField it is passed through as the last argument.
     */
    public final int defaultFlags;

    public SettingsComposable(ComposableScope context, PlayerViewModel viewModel, PlayerStrings params, boolean enabled, Function0 onTap, int changed, Function0 action, String title, Function0 extra, boolean flag, Function0 leftAction, Function0 rightAction, int defaultFlags, int kind) {
        this.kind = kind;
        this.context = context;
        this.viewModel = viewModel;
        this.params = params;
        this.enabled = enabled;
        this.onTap = onTap;
        this.changed = changed;
        this.action = action;
        this.title = title;
        this.extra = extra;
        this.flag = flag;
        this.leftAction = leftAction;
        this.rightAction = rightAction;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Sets kind to 2, so invoke takes the default branch and calls InputField.
     */
    public SettingsComposable(String title, Function1 onValueChange, String label, VectorIcon icon, Modifier2 modifier, boolean enabled, boolean flag, VectorIcon extraIcon, Function0 onTap, ToolbarAction toolbarAction, ToolbarCallback toolbarCallback, int changed, int defaultFlags) {
        this.kind = 2;
        this.title = title;
        this.context = onValueChange;
        this.viewModel = label;
        this.params = icon;
        this.action = modifier;
        this.enabled = enabled;
        this.flag = flag;
        this.extra = extraIcon;
        this.onTap = onTap;
        this.leftAction = toolbarAction;
        this.rightAction = toolbarCallback;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0:
                ComposableScope scope = (ComposableScope) context;
                PlayerViewModel model = (PlayerViewModel) viewModel;
                PlayerStrings strings = (PlayerStrings) params;
                Function0 actionFn = (Function0) action;
                Function0 extraFn = (Function0) extra;
                Function0 leftFn = (Function0) leftAction;
                Function0 rightFn = (Function0) rightAction;
                ComposeContext composer = (ComposeContext) composerArg;
                ((Integer) changedArg).getClass();
                // Flags here come from defaultFlags, not changed: defaultFlags 16 gives 16 | 1 =
                // 17 before the helper. changed goes to SettingsPanel as its sixth argument.
                int flags = ComposeHelpers.updateChangedFlags(this.defaultFlags | 1);
                PlayerControlsKt.SettingsPanel(scope, model, strings, enabled, onTap, changed, actionFn, title, extraFn, flag, leftFn, rightFn, composer, flags);
                return Unit.INSTANCE;
            // Same casts and same call as kind 0.
            case 1:
                ComposableScope scope2 = (ComposableScope) context;
                PlayerViewModel model2 = (PlayerViewModel) viewModel;
                PlayerStrings strings2 = (PlayerStrings) params;
                Function0 actionFn2 = (Function0) action;
                Function0 extraFn2 = (Function0) extra;
                Function0 leftFn2 = (Function0) leftAction;
                Function0 rightFn2 = (Function0) rightAction;
                ComposeContext composer2 = (ComposeContext) composerArg;
                ((Integer) changedArg).getClass();
                int flags2 = ComposeHelpers.updateChangedFlags(this.defaultFlags | 1);
                PlayerControlsKt.SettingsPanel(scope2, model2, strings2, enabled, onTap, changed, actionFn2, title, extraFn2, flag, leftFn2, rightFn2, composer2, flags2);
                return Unit.INSTANCE;
            default:
                Function1 onValueChange = (Function1) context;
                String label = (String) viewModel;
                VectorIcon icon = (VectorIcon) params;
                Modifier2 modifier = (Modifier2) action;
                VectorIcon extraIcon = (VectorIcon) extra;
                ToolbarAction toolbarAction = (ToolbarAction) leftAction;
                ToolbarCallback toolbarCallback = (ToolbarCallback) rightAction;
                ComposeContext composer3 = (ComposeContext) composerArg;
                ((Integer) changedArg).getClass();
                // Here changed supplies the flags and defaultFlags is passed on unchanged, the
                // reverse of the SettingsPanel branches.
                int flags3 = ComposeHelpers.updateChangedFlags(this.changed | 1);
                int defaultFlags = this.defaultFlags;
                SourceScreensKt.InputField(this.title, onValueChange, label, icon, modifier, this.enabled, this.flag, extraIcon, this.onTap, toolbarAction, toolbarCallback, composer3, flags3, defaultFlags);
                return Unit.INSTANCE;
        }
    }
}
