/*
 * A no-argument action that plays a light haptic on view, opens one of two fixed web addresses
 * with an ACTION_VIEW intent through context, and then calls onDone. Kind 0 picks the first
 * address and any other value the second.
 */
package app.settings.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.text.ThemeMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OpenUrlAction implements Function0 {
    /**
     * Only 0 is singled out, so every other value opens the second address.
     */
    public final int kind;
    public final View view;
    public final Context context;
    public final Function0 onDone;

    public OpenUrlAction(View view, Context context, Function0 onDone, int kind) {
        this.kind = kind;
        this.view = view;
        this.context = context;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                ThemeMode mode = ThemeMode.Light;
                app.haptics.HapticFeedback.perform(view, mode);
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://github.com/example-dev/example-app"));
                // startActivity runs before onDone. If it throws, for example
                // ActivityNotFoundException when no app handles the intent, onDone is not called.
                context.startActivity(intent);
                onDone.invoke();
                return Unit.INSTANCE;
            }
            default: {
                ThemeMode mode = ThemeMode.Light;
                app.haptics.HapticFeedback.perform(view, mode);
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://t.me/example_chat"));
                context.startActivity(intent);
                onDone.invoke();
                return Unit.INSTANCE;
            }
        }
    }
}
