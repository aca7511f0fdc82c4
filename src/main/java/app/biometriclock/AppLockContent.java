package app.biometriclock;

import app.helpers.AppHelpers;
import app.playback.PlaybackSession;
import theme.LoadingDefaults;

import app.lambdas.p_2;

import com.example.myapplication.security.AppLockActivity;

import e2.o_2;

import i0.a0_2;
import i0.c0_2;
import i0.k0_2;
import i0.q2_2;

import app.compose.lambdas.a1_2;
import app.compose.lambdas.g5_2;
import app.compose.lambdas.h0_2;
import app.compose.lambdas.h5_2;
import app.compose.lambdas.q4_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KFunction;

import l2.d0_2;

import o1.d3_2;
import o1.j0_2;
import o1.t1_2;

import ti.q_2;

import y1.s_2;

/**
 * Composable body for the lock screen: id 0 resolves the theme and wraps id 1, which draws the
 * lock content.
 */
public final class AppLockContent implements Function2 {
    public final AppLockActivity activity;
    public final int id;

    @Override
    public final Object invoke(Object object, Object object2) {
        int n2 = this.id;
        AppLockActivity appLockActivity = this.activity;
        boolean darkTheme = false;
        switch (n2) {
            case 0: {
                j0_2 composer = (j0_2)object;
                int n = (Integer)object2;
                // Bit 0 of the change flags is passed on and skipping is allowed only when (n & 3)
                // == 2; otherwise the content is skipped.
                if (composer.S(n & 1, (n & 3) != 2)) {
                    // Ordinal 1 forces dark, 0 forces light, and 2 follows the system setting.
                    switch (((PlaybackSession)appLockActivity.themeMode.getValue()).ordinal()) {
                        case 1: {
                            composer.b0(429968672);
                            composer.p(false);
                            darkTheme = true;
                            break;
                        }
                        case 0: {
                            composer.b0(430007397);
                            composer.p(false);
                            break;
                        }
                        case 2: {
                            composer.b0(1676440480);
                            // Group keys are opened and closed around each branch so that the
                            // composer slot table stays balanced.
                            darkTheme = p_2.k(composer);
                            composer.p(false);
                            break;
                        }
                        default: {
                            throw sa.b_2.g(1676436526, composer, false);
                        }
                    }
                    LoadingDefaults.theme(darkTheme, s_2.d(547653064, new AppLockContent(appLockActivity, 1), composer), composer, 48);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
            default: {
                j0_2 composer = (j0_2)object;
                int n = (Integer)object2;
                if (composer.S(n & 1, (n & 3) != 2)) {
                    // The cached lambda is rebuilt only when the activity changed or the slot is
                    // still empty, which keeps recompositions from allocating new callbacks.
                    boolean changed = composer.h(appLockActivity);
                    Object backAction = composer.P();
                    o1.d_2 empty = o1.m.a;
                    if (changed || backAction == empty) {
                        backAction = new AppLockExitAction(appLockActivity, 1);
                        composer.l0(backAction);
                    }
                    ko.c_2.c(false, (Function0)backAction, composer, 0, 1);
                    k0_2 fillMaxSize = q2_2.c;
                    d3_2 localColors = k1.i0_2.a;
                    o_2 columnModifier = i0.k_2.v(i0.k_2.E(p_2.e(fillMaxSize, ((h0_2)composer.j(localColors)).n, d0_2.b), i0.k_2.b), 28);
                    e2.e_2 horizontalAlignment = e2.b_2.n;
                    c0_2 measurePolicy = a0_2.a(i0.i_2.d, horizontalAlignment, composer, 54);
                    int n3 = Long.hashCode(composer.T);
                    t1_2 localMap = composer.l();
                    o_2 materialized = ko.c_2.H(columnModifier, composer);
                    e3.g_2 constructor = e3.h_2.b;
                    composer.e0();
                    // Inserting a new node calls the constructor; otherwise the existing node is
                    // reused before its properties are set.
                    if (composer.S) {
                        composer.k(constructor);
                    } else {
                        composer.o0();
                    }
                    o1.h_2.z(measurePolicy, e3.h_2.f, composer);
                    o1.h_2.z(localMap, e3.h_2.e, composer);
                    o1.h_2.z(n3, e3.h_2.g, composer);
                    o1.h_2.w(composer, e3.h_2.h);
                    o1.h_2.z(materialized, e3.h_2.d, composer);
                    r2.f_2 icon = AppHelpers.lockIcon();
                    e2.l_2 modifier = e2.l_2.b;
                    a1_2.b(icon, null, q2_2.m(modifier, 64), ((h0_2)composer.j(localColors)).a, composer, 432, 0);
                    i0.k_2.e(q2_2.g(modifier, 20), composer);
                    q4_2.b(appLockActivity.isBiometricAvailable() ? "\u0412\u0445\u043e\u0434 \u0432 Vetro" : "Unlock Vetro", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, ((g5_2)composer.j(h5_2.a)).e, composer, 0, 0, 131070);
                    i0.k_2.e(q2_2.g(modifier, 12), composer);
                    String value = (String)appLockActivity.errorMessage.getValue();
                    // A null error message falls back to the default prompt text.
                    if (value == null) {
                        value = appLockActivity.isBiometricAvailable() ? "\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u0435 \u0432\u0445\u043e\u0434 \u043e\u0442\u043f\u0435\u0447\u0430\u0442\u043a\u043e\u043c \u043f\u0430\u043b\u044c\u0446\u0430 \u0438\u043b\u0438 \u043b\u0438\u0446\u043e\u043c" : "Confirm with your fingerprint or face";
                    }
                    q4_2.b(value, null, ((h0_2)composer.j(localColors)).s, 0L, null, null, 0L, new a4.k_2(3), 0L, 0, false, 0, 0, null, null, composer, 0, 0, 261114);
                    i0.k_2.e(q2_2.g(modifier, 24), composer);
                    boolean changed2 = composer.h(appLockActivity);
                    Object unlockAction = composer.P();
                    if (changed2 || unlockAction == empty) {
                        unlockAction = new ActionDispatcher(appLockActivity, 0);
                        composer.l0(unlockAction);
                    }
                    // The unlock button is disabled while authentication is in progress.
                    jb.g_2.c((Function0)(KFunction)unlockAction, null, !(Boolean)appLockActivity.authInProgress.getValue(), null, null, null, null, null, s_2.d(1715818030, new LockButtonContent(appLockActivity, 0), composer), composer, 805306368, 506);
                    // 11: no biometric credential is enrolled yet
                    if (q_2.n(appLockActivity).j() == 11) {
                        composer.b0(1664187029);
                        boolean changed3 = composer.h(appLockActivity);
                        Object enrollAction = composer.P();
                        if (changed3 || enrollAction == empty) {
                            enrollAction = new ActionDispatcher(appLockActivity, 1);
                            composer.l0(enrollAction);
                        }
                        jb.g_2.i((Function0)(KFunction)enrollAction, null, false, null, null, null, s_2.d(-2139018346, new LockButtonContent(appLockActivity, 1), composer), composer, 805306368, 510);
                        composer.p(false);
                    } else {
                        composer.b0(1664324452);
                        composer.p(false);
                    }
                    boolean changed4 = composer.h(appLockActivity);
                    Object thirdAction = composer.P();
                    if (changed4 || thirdAction == empty) {
                        thirdAction = new ActionDispatcher(appLockActivity, 2);
                        composer.l0(thirdAction);
                    }
                    jb.g_2.i((Function0)(KFunction)thirdAction, null, false, null, null, null, s_2.d(464873723, new LockButtonContent(appLockActivity, 2), composer), composer, 805306368, 510);
                    // Closes the column node opened above.
                    composer.p(true);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            }
        }
    }

    public AppLockContent(AppLockActivity appLockActivity, int n) {
        this.id = n;
        this.activity = appLockActivity;
    }
}
