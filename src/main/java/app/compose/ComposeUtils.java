/*
 * Static helpers with no shared state: names and a terminal check for integer state codes, a
 * retrying atomic swap, instanceof dispatch that maps type families to small integers, hash
 * mixing, string assembly, logging through d_2.n, and map and future plumbing. The kind mappers
 * share one convention: a fixed ordinal for each matched type, -1 for null where null is checked
 * first, and -2 when nothing matches.
 */
package app.compose;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import app.anilist.ApiResponse;
import app.anilist.ApiResult;
import app.anilist.Empty;
import app.anilist.ErrorResult;
import app.anilist.Missing;

import app.window.l_2;

import download.DownloadAll;
import app.episodes.DownloadCompleted;
import app.episodes.DownloadEpisode;
import app.episodes.DownloadSeason;
import app.episodes.DownloadedFile;
import app.episodes.EpisodeSource;
import app.episodes.Marker;
import app.episodes.WatchTarget;

import e3.e_2;
import e3.f_2;

import e6.a2_2;
import e6.o2_2;

import app.ui.compose.CommentModeChangedEvent;
import app.ui.compose.EditorEvent;
import app.ui.compose.EpisodesChangedEvent;
import editor.OnCoverChanged;
import editor.OnDescriptionChanged;
import app.ui.compose.OnRatingChanged;
import app.ui.compose.OnSaveComment;
import editor.OnStatusChanged;
import app.ui.compose.OnTagsChanged;
import app.ui.compose.OnTitleChanged;
import app.ui.compose.OnTitleEnChanged;

import h6.d_2;

import kotlin.jvm.functions.Function3;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;

import o1.j0_2;

import app.value.o0_2;

import app.util.i0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

public abstract class ComposeUtils {
    /**
     * True for codes 3, 4 and 6, which workStateName calls SUCCEEDED, FAILED and CANCELLED; every
     * other code, including unknown ones, is not terminal.
     */
    public static final boolean isTerminalState(int state) {
        return state == 3 || state == 4 || state == 6;
    }

    public static String workStateName(int state) {
        switch (state) {
            case 1:
                return "ENQUEUED";
            case 2:
                return "RUNNING";
            case 3:
                return "SUCCEEDED";
            case 4:
                return "FAILED";
            case 5:
                return "BLOCKED";
            case 6:
                return "CANCELLED";
            // Codes outside 1 to 6 return the four-letter string "null", not a null reference.
            default:
                return "null";
        }
    }

    public static String constraintSideName(int side) {
        switch (side) {
            case 1:
                return "NONE";
            case 2:
                return "LEFT";
            case 3:
                return "TOP";
            case 4:
                return "RIGHT";
            case 5:
                return "BOTTOM";
            case 6:
                return "BASELINE";
            case 7:
                return "CENTER";
            case 8:
                return "CENTER_X";
            case 9:
                return "CENTER_Y";
            // Any side outside 1 to 9 raises NullPointerException, because throw null throws one.
            default:
                throw null;
        }
    }

    // Retries the swap until it succeeds or another thread has replaced the expected value.
    public static boolean compareAndSetLoop(AtomicReferenceArray array, int index, an.h_2 expected, an.h_2 newVal) {
        // Returns true after a successful swap and false once the slot holds a reference other
        // than expected, compared by identity.
        do {
            if (array.compareAndSet(index, expected, newVal)) {
                return true;
            }
        } while (array.get(index) == expected);
        return false;
    }

    /**
     * Null and unknown events both give -2, because instanceof is false for null; the ordinals 0
     * to 9 follow the order of the checks.
     */
    public static int editorEventKind(EditorEvent event) {
        if (event instanceof OnTitleChanged) {
            return 0;
        }
        if (event instanceof OnTitleEnChanged) {
            return 1;
        }
        if (event instanceof OnDescriptionChanged) {
            return 2;
        }
        if (event instanceof OnRatingChanged) {
            return 3;
        }
        if (event instanceof OnTagsChanged) {
            return 4;
        }
        if (event instanceof EpisodesChangedEvent) {
            return 5;
        }
        if (event instanceof CommentModeChangedEvent) {
            return 6;
        }
        if (event instanceof OnSaveComment) {
            return 7;
        }
        if (event instanceof OnStatusChanged) {
            return 8;
        }
        if (event instanceof OnCoverChanged) {
            return 9;
        }
        return -2;
    }

    /**
     * Null also gives -2 here, and the ordinals differ from nullableMarkerKind, where
     * DownloadEpisode is 1 and DownloadAll is 3, so results of the two mappers cannot be compared.
     */
    public static int markerKind(Marker key) {
        if (key instanceof WatchTarget) {
            return 0;
        }
        if (key instanceof DownloadAll) {
            return 1;
        }
        if (key instanceof DownloadEpisode) {
            return 2;
        }
        if (key instanceof DownloadSeason) {
            return 3;
        }
        return -2;
    }

    public static int apiResultKind(ApiResult state) {
        if (state == null) return -1;
        if (state instanceof ApiResponse) {
            return 0;
        }
        if (state instanceof Empty) {
            return 1;
        }
        if (state instanceof Missing) {
            return 2;
        }
        if (state instanceof ErrorResult) {
            return 3;
        }
        return -2;
    }

    public static int nullableMarkerKind(Marker key) {
        if (key == null) return -1;
        if (key instanceof WatchTarget) {
            return 0;
        }
        if (key instanceof DownloadEpisode) {
            return 1;
        }
        if (key instanceof DownloadSeason) {
            return 2;
        }
        if (key instanceof DownloadAll) {
            return 3;
        }
        return -2;
    }

    public static int listenerKind(EpisodeSource state) {
        if (state == null) return -1;
        if (state instanceof DownloadCompleted) {
            return 0;
        }
        if (state instanceof DownloadedFile) {
            return 1;
        }
        return -2;
    }

    public static int inputKind(g0.h_2 item) {
        if (item == null) return -1;
        if (item instanceof g0.k_2) {
            return 0;
        }
        if (item instanceof g0.l_2) {
            return 1;
        }
        if (item instanceof g0.j_2) {
            return 2;
        }
        return -2;
    }

    public static int jsonElementKind(JsonElement item) {
        if (item == null) return -1;
        if (item instanceof JsonArray) {
            return 0;
        }
        if (item instanceof JsonObject) {
            return 1;
        }
        return -2;
    }

    /**
     * Adds typeId to the hash code and multiplies by hash with int wraparound; example: hash code
     * 10, typeId 2 and hash 31 give 372. A null first argument throws NullPointerException, as in
     * the two helpers below.
     */
    public static int functionHash(Function3 f, int typeId, int hash) {
        return (f.hashCode() + typeId) * hash;
    }

    public static int objectHash(o0_2 o, int typeId, int hash) {
        return (o.hashCode() + typeId) * hash;
    }

    public static int mapHash(Map m, int typeId, int hash) {
        return (m.hashCode() + typeId) * hash;
    }

    public static StringBuilder buildStringFive(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    /**
     * The int goes between c and d, not first: 7 with a, b, c and d gives abc7d.
     */
    public static StringBuilder buildStringWithInt(int intVal, String a, String b, String c, String d) {
        return new StringBuilder(a).append(b).append(c).append(intVal).append(d);
    }

    /**
     * The boolean is appended before s, against the parameter order: sb holding x, s of y and b
     * true give xtruey.
     */
    public static String appendBoolAndString(StringBuilder sb, String s, boolean b) {
        sb.append(b);
        sb.append(s);
        return sb.toString();
    }

    public static String appendListAndString(StringBuilder sb, List list, String s) {
        // The list adds its toString form.
        sb.append(list);
        sb.append(s);
        return sb.toString();
    }

    /**
     * Activity is tested first because every Activity is also a ContextWrapper; with the checks
     * reversed, activities would map to 1.
     */
    public static int contextKind(Context activityContext) {
        if (activityContext == null) return -1;
        if (activityContext instanceof Activity) {
            return 0;
        }
        if (activityContext instanceof ContextWrapper) {
            return 1;
        }
        return -2;
    }

    public static ClassCastException newClassCastException(Object obj) {
        // getClass throws NullPointerException for null input; the exception is returned, not
        // thrown, so the caller has to throw it.
        obj.getClass();
        return new ClassCastException();
    }

    public static void logString(String prefix, String msg, String tag) {
        // The tag goes first to d_2.n and the message is prefix followed by msg; logInt works the
        // same way with an int.
        d_2.n(tag, new StringBuilder(prefix).append(msg).toString());
    }

    public static void logInt(int val, String prefix, String tag) {
        d_2.n(tag, new StringBuilder(prefix).append(val).toString());
    }

    /**
     * Any list already stored under key is replaced, and the new empty list is returned for the
     * caller to fill.
     */
    public static ArrayList putNewListInLinkedMap(Object key, LinkedHashMap map) {
        ArrayList list = new ArrayList();
        map.put(key, list);
        return list;
    }

    public static ArrayList putNewListInMap(Map map, Object key) {
        ArrayList list = new ArrayList();
        map.put(key, list);
        return list;
    }

    public static void putIntPair(int intVal1, HashMap map, String key1, int intVal2, String key2) {
        // Values are boxed; if key1 equals key2, the second put wins and intVal2 remains.
        map.put(key1, intVal1);
        map.put(key2, intVal2);
    }

    public static void applyLayoutPair(int value, j0_2 composer, f_2 setter, j0_2 composer2, e_2 emitter) {
        // z runs before w, and the two composer arguments need not be the same object.
        o1.h_2.z(value, setter, composer);
        o1.h_2.w(composer2, emitter);
    }

    public static void addListenerToFuture(o2_2 executor, i0_2 future, l_2 runnable) {
        // The runnable is registered with the executor wrapped in a2_2 with argument 0.
        future.addListener(runnable, new a2_2(executor, 0));
    }
}
