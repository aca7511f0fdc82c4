/*
 * Packs many small deferred tasks into one Runnable. The constructor stores a kind code plus a
 * target and an argument, and run() switches on kind, casts both objects to the types that branch
 * expects and carries out the task. Kinds 0 to 28 each have a branch, and any other value falls to
 * the default branch, which applies a batched playback-info update. Cases 15 and 17 start a thread
 * running a kind 16 or 18 runner that rechecks the same AtomicBoolean under a lock. A kind paired
 * with objects of the wrong types fails with ClassCastException.
 */
package app.window;

import app.coroutines.d0_2;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.LongSparseArray;
import android.view.Surface;
import android.widget.Toast;

import app.rates.MediaLibrary;

import c8.s_2;

import e6.c2_2;
import e6.i3_2;
import e6.o2_2;
import e6.q3_2;
import e6.u2_2;
import e6.w2_2;
import e6.z2_2;

import app.tasks2.l0_2;
import app.tasks2.n0_2;

import h6.o_2;
import h6.q0_2;
import h6.t0_2;
import h6.v_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import li.a1_2;
import li.d1;
import li.y0_2;

import m6.a0_2;
import m6.b1_2;
import m6.g1;
import m6.h0_2;
import m6.p1_2;
import m6.q1_2;

import n6.f1;
import n6.k1_2;
import n6.y_2;
import n6.z_2;

import app.util.i0_2;

import app.media.bridge.x_2;

/**
 * Immutable triple; one class serves every task, so kind alone decides how target and argument are
 * read.
 */
public final /* synthetic */ class PlaybackTaskRunner implements Runnable {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;
    public final /* synthetic */ Object argument;

    public /* synthetic */ PlaybackTaskRunner(int i, Object target, Object obj) {
        this.kind = i;
        this.target = target;
        this.argument = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only case 14 reads i as the network code; the starting 4 is what gets reported when the
        // mobile subtype is one of those listed with an empty branch, such as subtype 3.
        int i = 4;
        switch (this.kind) {
            case 0: {
                ActivityHolder activityholder = (ActivityHolder) this.target;
                z9.h_2 layoutinfo = (z9.h_2) this.argument;
                // Calls the holder's callback on whichever thread runs this task; lastInfo is left
                // unchanged here.
                activityholder.callback.accept(layoutinfo);
                return;
            }
            case 1: {
                MediaLibrary library = (MediaLibrary) this.target;
                String str = (String) this.argument;
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(library.getContext(), str, 1).show();
                return;
            }
            case 2: {
                o2_2 controller = (o2_2) this.target;
                i0_2 listener = (i0_2) this.argument;
                // getClass() serves only to throw NullPointerException when controller is null;
                // the same idiom recurs in later branches.
                controller.getClass();
                String str_2 = q0_2.a;
                Set set = controller.e;
                set.remove(listener);
                // X1 runs when the set e is empty after the removal and h is false; removing a
                // listener that was never present still triggers X1 if the set was already empty.
                if (set.isEmpty() && !controller.h) {
                    controller.X1(controller.r1(), false, false);
                }
                return;
            }
            case 3: {
                d0_2 owner = (d0_2) this.target;
                e7.c_2 update = (e7.c_2) this.argument;
                // Reaches the tracker through owner.h, its field g and that holder's field h; each
                // cast throws if the chain holds another type.
                s5.h_2 holder = (s5.h_2) ((e7.f_2) owner.h).g;
                holder.getClass();
                t6.i_2 tracker = (t6.i_2) holder.h;
                i1.f_2.A(tracker.k);
                a1_2 entries = update.e;
                HashSet hashSet = tracker.h;
                // Each entry maps sourceKey to targetKey. It is handled only when the tracker
                // already knows sourceKey and not yet targetKey, so adding targetKey at the end
                // makes a repeated entry a no-op.
                li.a_2 iterator = entries.listIterator(0);
                while (iterator.hasNext()) {
                    e7.a_2 entry = (e7.a_2) iterator.next();
                    String sourceKey = entry.a;
                    e7.b_2 spec = entry.c;
                    String targetKey = entry.b;
                    if (hashSet.contains(sourceKey) && !hashSet.contains(targetKey)) {
                        // newUris and oldUris grow in lockstep, one pair per item, so index n in
                        // both lists refers to the same item.
                        y0_2 newUris = new y0_2(4);
                        y0_2 oldUris = new y0_2(4);
                        List items = tracker.d;
                        d1 overrides = spec.c;
                        for (x_2 item : (List<x_2>) items) {
                            // Every item must hold a URI under sourceKey; if one does not,
                            // uri.getClass() throws and the update stops partway through.
                            Uri uri = (Uri) item.b.get(sourceKey);
                            String itemKey = item.a.b;
                            uri.getClass();
                            Uri mappedUri;
                            // An override keyed by the item's own key wins; otherwise the URI is
                            // rebuilt from the source URI and spec.
                            if (overrides.containsKey(itemKey)) {
                                mappedUri = (Uri) overrides.get(itemKey);
                                mappedUri.getClass();
                            } else {
                                mappedUri = t6.i_2.b(uri, spec).build();
                            }
                            if (mappedUri != null) {
                                newUris.c(mappedUri);
                                oldUris.c(uri);
                            }
                        }
                        // The same pair lists are applied to the tracker's three collections e, f
                        // and g.
                        t6.i_2.d(entry, tracker.e, newUris, oldUris);
                        t6.i_2.d(entry, tracker.f, newUris, oldUris);
                        t6.i_2.d(entry, tracker.g, newUris, oldUris);
                        // Adding targetKey here also lets a later entry in the same update use it
                        // as its sourceKey.
                        hashSet.add(targetKey);
                        s5.h_2 listener = tracker.b;
                        if (listener != null) {
                            li.o2_2 builtNew = newUris.g();
                            li.o2_2 builtOld = oldUris.g();
                            // When listener b is set, each new URI joins the group of its old URI.
                            // The group maps targetKey to the new URI and gains or extends a
                            // record for that URI, and hashMap gains the new URI as a key, so
                            // later lookups by it find the same group.
                            HashMap hashMap = ((u6.d_2) listener.h).u;
                            i1.f_2.A(builtNew.u == builtOld.u);
                            for (int index = 0; index < builtNew.u; index++) {
                                // A missing group for an old URI makes group.getClass() throw.
                                u6.c_2 group = (u6.c_2) hashMap.get(builtOld.get(index));
                                group.getClass();
                                Uri uri = (Uri) builtNew.get(index);
                                group.a.b.put(targetKey, uri);
                                HashMap uriMap = group.b;
                                u6.b_2 record = (u6.b_2) uriMap.get(uri);
                                if (record == null) {
                                    uriMap.put(uri, new u6.b_2(group.d, uri, targetKey));
                                } else {
                                    record.h.add(targetKey);
                                }
                                hashMap.put(uri, group);
                            }
                        }
                    }
                }
                // Stored only after every entry is handled; e then runs once per update rather
                // than once per entry.
                tracker.m = update.d;
                tracker.e(-9223372036854775807L);
                return;
            }
            case 4: {
                Context context = (Context) this.target;
                h6.h_2 audioFocus = (h6.h_2) this.argument;
                // The AudioManager goes into the static f6.i_2.a before audioFocus.e() runs, so it
                // is already set during that call.
                f6.i_2.a = (AudioManager) context.getSystemService("audio");
                audioFocus.e();
                return;
            }
            case 5:
                a.b_2.x((g2.d_2) this.target, (LongSparseArray) this.argument);
                return;
            case 6: {
                a7.c_2 dispatcher = (a7.c_2) this.target;
                q3_2 videoSize = (q3_2) this.argument;
                ((g7.e_2) dispatcher.m).i.b(videoSize);
                return;
            }
            case 7: {
                n0_2 videoListener = (n0_2) this.target;
                q3_2 size = (q3_2) this.argument;
                videoListener.b(size);
                return;
            }
            case 8: {
                l0_2 eventDispatcher = (l0_2) this.target;
                q3_2 media = (q3_2) this.argument;
                z_2 componentListener = eventDispatcher.b;
                String str_7 = q0_2.a;
                n6.d0_2 player = componentListener.e;
                // m0 is set first, so it already holds this size when event 25 is queued with the
                // same value.
                player.m0 = media;
                player.m.f(25, new y_2(media));
                return;
            }
            case 9: {
                l0_2 eventDispatcher_2 = (l0_2) this.target;
                n6.c_2 counters = (n6.c_2) this.argument;
                // The empty synchronized block still acquires and releases the counters' monitor.
                // It waits for any thread holding it and, under the Java memory model, makes that
                // thread's writes under the lock visible here before the counters are reported.
                synchronized (counters) {
                }
                z_2 componentListener_2 = eventDispatcher_2.b;
                String str_10 = q0_2.a;
                o6.j_2 analyticscollector = componentListener_2.e.s;
                o6.a_2 eventtime = analyticscollector.Y((z6.d0_2) analyticscollector.u.e);
                // Event id 1020 is sent with the event time Y computes from u.e; s_2 carries that
                // time and the counters.
                analyticscollector.b0(eventtime, 1020, new s_2(eventtime, counters));
                return;
            }
            case 10: {
                l0_2 eventDispatcher_3 = (l0_2) this.target;
                n6.b_2 format = (n6.b_2) this.argument;
                z_2 componentListener_3 = eventDispatcher_3.b;
                String str_1 = q0_2.a;
                a7.c_2.h(componentListener_3.e.G, format);
                return;
            }
            case 11: {
                ga.g_2 processor = (ga.g_2) this.target;
                oa.j_2 workId = (oa.j_2) this.argument;
                // Every execution listener is told about workId with false while processor.k is
                // held.
                synchronized (processor.k) {
                    for (ga.c_2 executionListener : (ArrayList<ga.c_2>) processor.j) {
                        executionListener.a(workId, false);
                    }
                }
                return;
            }
            case 12: {
                g9.b_2 state = (g9.b_2) this.target;
                // The operator is applied to the current f and the result is stored back before
                // any notification.
                Object value = state.f = ((u2_2) this.argument).apply_2(state.f);
                h6.b_2 notifier = new h6.b_2(state, value, 1);
                h6.l0_2 handler = (h6.l0_2) state.c;
                // If the handler's looper thread has died, the new value stays in f but no
                // notification is posted.
                if (handler.a.getLooper().getThread().isAlive()) {
                    handler.f(notifier);
                }
                return;
            }
            case 13: {
                h6.y_2 networkState = (h6.y_2) this.target;
                Context context_2 = (Context) this.argument;
                IntentFilter intentfilter = new IntentFilter();
                intentfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // Registers a new h6.x_2 bound to networkState for the CONNECTIVITY_CHANGE
                // broadcast.
                context_2.registerReceiver(new h6.x_2(networkState, 0), intentfilter);
                return;
            }
            case 14: {
                h6.x_2 receiver = (h6.x_2) this.target;
                Context context_3 = (Context) this.argument;
                h6.y_2 networkState_2 = (h6.y_2) receiver.b;
                // A null ConnectivityManager gives code 0.
                ConnectivityManager connectivitymanager = (ConnectivityManager) context_3.getSystemService("connectivity");
                // Map the active network to a network type code.
                if (connectivitymanager == null) {
                    i = 0;
                } else {
                    try {
                        NetworkInfo activenetworkinfo = connectivitymanager.getActiveNetworkInfo();
                        // No active network, or one that is not connected, gives 1.
                        if (activenetworkinfo == null || !activenetworkinfo.isConnected()) {
                            i = 1;
                        } else {
                            int type = activenetworkinfo.getType();
                            // Types 0, 4 and 5 are ConnectivityManager mobile types and are
                            // refined by subtype. Wi-Fi (1) gives 2, WiMAX (6) gives 5, Ethernet
                            // (9) gives 7 and any other type gives 8.
                            if (type != 0 && type != 4 && type != 5) {
                                if (type == 1) {
                                    i = 2;
                                } else if (type == 6) {
                                    i = 5;
                                } else if (type == 9) {
                                    i = 7;
                                } else {
                                    i = 8;
                                }
                            } else {
                                // Subtypes are TelephonyManager network types: GPRS and EDGE (1,
                                // 2) give 3, LTE (13) gives 5 and IWLAN (18) gives 2. Subtypes
                                // listed with an empty branch keep the starting 4, and any
                                // unlisted one gives 6. Example: a mobile connection with subtype
                                // 13 ends as 5.
                                switch (activenetworkinfo.getSubtype()) {
                                    case 1:
                                    case 2:
                                        i = 3;
                                        break;
                                    case 13:
                                        i = 5;
                                        break;
                                    case 18:
                                        i = 2;
                                        break;
                                    case 20:
                                        // Subtype 20 is NR; it gives 9 from API 29 and 0 before
                                        // that.
                                        if (Build.VERSION.SDK_INT >= 29) {
                                            i = 9;
                                        } else {
                                            i = 0;
                                        }
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 14:
                                    case 15:
                                    case 17:
                                        break;
                                    default:
                                        i = 6;
                                        break;
                                }
                            }
                        }
                    } catch (SecurityException unused) {
                        // A SecurityException from the query, as when the network-state permission
                        // is absent, gives 0.
                        i = 0;
                    }
                }
                // The code is passed to c directly unless the device is on API 31 or later and the
                // code is 5.
                if (Build.VERSION.SDK_INT < 31 || i != 5) {
                    networkState_2.c(i);
                    return;
                }
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context_3.getSystemService("phone");
                    telephonyManager.getClass();
                    v_2 cc = new v_2(networkState_2);
                    // Registers cc on executor a and unregisters it right away. This branch itself
                    // calls c only when a RuntimeException occurs, including getClass() throwing
                    // when no phone service exists, and then reports 5.
                    telephonyManager.registerTelephonyCallback(networkState_2.a, cc);
                    telephonyManager.unregisterTelephonyCallback(cc);
                    return;
                } catch (RuntimeException unused2) {
                    networkState_2.c(5);
                    return;
                }
            }
            case 15: {
                t0_2 lockHolder = (t0_2) this.target;
                AtomicBoolean atomicboolean = (AtomicBoolean) this.argument;
                a7.c_2 wakeLockManager = (a7.c_2) lockHolder.f;
                wakeLockManager.getClass();
                // The release runs on a new named thread only if the flag is still set.
                if (atomicboolean.get()) {
                    new Thread(new PlaybackTaskRunner(16, wakeLockManager, atomicboolean), "ExoPlayer:WakeLockManager").start();
                }
                return;
            }
            case 16: {
                a7.c_2 wakeLockManager_2 = (a7.c_2) this.target;
                AtomicBoolean atomicboolean_2 = (AtomicBoolean) this.argument;
                synchronized (wakeLockManager_2) {
                    // The flag is rechecked under the manager's monitor because it may be cleared
                    // before this thread gets the lock; a null lock in m means nothing is
                    // released.
                    if (atomicboolean_2.get()) {
                        PowerManager.WakeLock wakelock = (PowerManager.WakeLock) wakeLockManager_2.m;
                        if (wakelock != null) {
                            wakelock.release();
                        }
                    }
                }
                return;
            }
            case 17: {
                t0_2 lockHolder_2 = (t0_2) this.target;
                AtomicBoolean atomicboolean_3 = (AtomicBoolean) this.argument;
                v8.n0_2 wifiLockManager = (v8.n0_2) lockHolder_2.f;
                wifiLockManager.getClass();
                // Same pattern as case 15 for the Wi-Fi lock manager, spawning a kind 18 runner.
                if (atomicboolean_3.get()) {
                    new Thread(new PlaybackTaskRunner(18, wifiLockManager, atomicboolean_3), "ExoPlayer:WifiLockManager").start();
                }
                return;
            }
            case 18: {
                v8.n0_2 wifiLockManager_2 = (v8.n0_2) this.target;
                AtomicBoolean atomicboolean_4 = (AtomicBoolean) this.argument;
                synchronized (wifiLockManager_2) {
                    // Same recheck under the monitor as case 16, for the WifiLock in m.
                    if (atomicboolean_4.get()) {
                        WifiManager.WifiLock wifilock = (WifiManager.WifiLock) wifiLockManager_2.m;
                        if (wifilock != null) {
                            wifilock.release();
                        }
                    }
                }
                return;
            }
            case 19: {
                h7.l_2 surfaceView = (h7.l_2) this.target;
                SurfaceTexture surfacetexture = (SurfaceTexture) this.argument;
                // The previous texture and surface are captured before the fields are replaced
                // with the new texture and a fresh Surface wrapping it.
                SurfaceTexture surfacetexture_2 = surfaceView.x;
                Surface surface = surfaceView.y;
                Surface surface_2 = new Surface(surfacetexture);
                surfaceView.x = surfacetexture;
                surfaceView.y = surface_2;
                // The old texture and surface are released only after every listener has been
                // given the new surface through A1.
                for (z_2 surfaceListener : (CopyOnWriteArrayList<z_2>) surfaceView.e) {
                    surfaceListener.e.A1(surface_2);
                }
                if (surfacetexture_2 != null) {
                    surfacetexture_2.release();
                }
                if (surface != null) {
                    surface.release();
                }
                return;
            }
            case 20: {
                m6.a_2 source = (m6.a_2) this.target;
                Exception exc = (Exception) this.argument;
                // Cases 20, 22 and 25 wrap a raw exception with i3_2.a and the same fixed constant
                // before reporting it; cases 23, 26 and 27 pass an existing i3_2 unchanged.
                source.d.a(i3_2.a(exc, -9223372036854775807L));
                return;
            }
            case 21: {
                m6.b0_2 commandHolder = (m6.b0_2) this.target;
                a0_2 commandSource = (a0_2) this.argument;
                commandHolder.h.h(commandSource.b.B);
                return;
            }
            case 22: {
                h0_2 pipeline = (h0_2) this.target;
                o_2 fe = (o_2) this.argument;
                pipeline.j.a(i3_2.a(fe, -9223372036854775807L));
                return;
            }
            case 23: {
                h0_2 pipeline_2 = (h0_2) this.target;
                i3_2 error = (i3_2) this.argument;
                pipeline_2.j.a(error);
                return;
            }
            case 24: {
                h0_2 pipeline_3 = (h0_2) this.target;
                h6.b0_2 processingrequest = (h6.b0_2) this.argument;
                // Forwards the request's two fields, a and b, to d.
                pipeline_3.j.d(processingrequest.a, processingrequest.b);
                return;
            }
            case 25: {
                h0_2 pipeline_4 = (h0_2) this.target;
                InterruptedException ie = (InterruptedException) this.argument;
                pipeline_4.j.a(i3_2.a(ie, -9223372036854775807L));
                return;
            }
            case 26: {
                b1_2 errorHolder = (b1_2) this.target;
                i3_2 error_2 = (i3_2) this.argument;
                errorHolder.e.a(error_2);
                return;
            }
            case 27: {
                c2_2 holder_2 = (c2_2) this.target;
                i3_2 error_3 = (i3_2) this.argument;
                ((g1) holder_2.m).d.a(error_3);
                return;
            }
            case 28: {
                q1_2 taskOwner = (q1_2) this.target;
                p1_2 task = (p1_2) this.argument;
                taskOwner.getClass();
                try {
                    // An Exception from the task goes to taskOwner.b instead of escaping run(); an
                    // Error still propagates.
                    task.run();
                } catch (Exception e_2) {
                    taskOwner.b(e_2);
                }
                return;
            }
            default: {
                n6.d0_2 player_2 = (n6.d0_2) this.target;
                g9.y_2 playbackUpdate = (g9.y_2) this.argument;
                // J counts pending updates; this one retires c of them, and nothing is applied
                // until the count reaches zero. Example: J 3 and c 2 leave 1 and defer; a later
                // update with c 1 reaches 0 and applies.
                int pending = player_2.J - playbackUpdate.c;
                player_2.J = pending;
                // K and L latch the discontinuity details from any update in the batch until the
                // batch is applied.
                if (playbackUpdate.d) {
                    player_2.K = playbackUpdate.e;
                    player_2.L = true;
                }
                if (pending == 0) {
                    z2_2 descriptor = ((f1) playbackUpdate.f).a;
                    int windowIndex = -1;
                    // When the previous timeline r0.a is not p() but the new one is, s0 and t0 are
                    // reset to -1 and 0.
                    if (!player_2.r0.a.p() && descriptor.p()) {
                        player_2.s0 = -1;
                        player_2.t0 = 0L;
                    }
                    // For a new timeline that is not p(), its k array must have one element per
                    // holder in p, and holder n receives element n.
                    if (!descriptor.p()) {
                        List asList = Arrays.asList(((k1_2) descriptor).k);
                        i1.f_2.A(asList.size() == player_2.p.size());
                        for (int i_10 = 0; i_10 < asList.size(); i_10++) {
                            ((n6.b0_2) player_2.p.get(i_10)).c = (z2_2) asList.get(i_10);
                        }
                    }
                    long j;
                    boolean discontinuity;
                    // A discontinuity is reported only if an update in the batch flagged one and
                    // it is not a no-change: either both timelines are p(), or the period id
                    // matches by b.b and the new position d equals r0.s.
                    if (player_2.L) {
                        boolean bothTimelinesEmpty;
                        if (((f1) playbackUpdate.f).a.p() && player_2.r0.a.p()) {
                            bothTimelinesEmpty = true;
                        } else {
                            bothTimelinesEmpty = false;
                        }
                        boolean samePeriod;
                        if (((f1) playbackUpdate.f).b.b(player_2.r0.b)) {
                            samePeriod = true;
                        } else {
                            samePeriod = false;
                        }
                        boolean samePosition;
                        if (((f1) playbackUpdate.f).d == player_2.r0.s) {
                            samePosition = true;
                        } else {
                            samePosition = false;
                        }
                        discontinuity = true;
                        if (bothTimelinesEmpty || samePeriod && samePosition) {
                            discontinuity = false;
                        }
                        if (discontinuity) {
                            // When the new timeline is not p() and the period id's c() is false, g
                            // fills player.o and d is offset by the period's e; otherwise d is
                            // used as is. Example: d 1000 and e 500 give 1500.
                            windowIndex = player_2.t0();
                            if (!descriptor.p() && !((f1) playbackUpdate.f).b.c()) {
                                f1 playbackInfo = (f1) playbackUpdate.f;
                                z6.d0_2 periodId = playbackInfo.b;
                                long positionUs = playbackInfo.d;
                                Object periodUid = periodId.a;
                                w2_2 period = player_2.o;
                                descriptor.g(periodUid, period);
                                j = positionUs + period.e;
                            } else {
                                j = ((f1) playbackUpdate.f).d;
                            }
                        } else {
                            // Without a discontinuity, j is the same fixed constant passed
                            // elsewhere and windowIndex stays -1.
                            j = -9223372036854775807L;
                        }
                    } else {
                        j = -9223372036854775807L;
                        discontinuity = false;
                    }
                    // L is cleared before E1 runs, so the next batch starts without a pending
                    // discontinuity.
                    player_2.L = false;
                    player_2.E1((f1) playbackUpdate.f, 1, discontinuity, player_2.K, j, windowIndex, false);
                }
                return;
            }
        }
    }
}
