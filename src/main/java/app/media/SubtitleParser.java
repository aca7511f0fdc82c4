/*
 * Builds SubtitleCue objects from a JSON object whose entry under key is an array of segment
 * objects, reading the text field named by text plus numeric start and end seconds. Segments
 * lacking any of these are dropped, and the cues keep the array's order.
 */
package app.media;

import com.example.myapplication.media.subtitles.whisper.SubtitleCue;

import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

public final class SubtitleParser {
    public static final ArrayList parseCues(JsonObject json, String key, String text) {
        Object segments;
        // A missing key gives null and a value that is not an array makes getJsonArray throw; both
        // end as an empty list, so parseCues returns an empty result rather than failing.
        try {
            JsonElement el = (JsonElement) json.get(key);
            segments = el != null ? JsonElementKt.getJsonArray(el) : null;
        } catch (Throwable th) {
            segments = ResultKt.createFailure(th);
        }
        if (segments instanceof Result.Failure) {
            segments = null;
        }
        List list = (List) segments;
        if (list == null) {
            list = EmptyList.INSTANCE;
        }
        ArrayList result = new ArrayList();
        // A segment becomes a cue only if it is an object, its text is a primitive with non-null
        // content left after trimming, and both start and end parse as numbers.
        for (JsonElement el2 : (Iterable<JsonElement>) list) {
            SubtitleCue cue;
            JsonObject jo = el2 instanceof JsonObject ? (JsonObject) el2 : null;
            if (jo != null) {
                JsonElement txtEl = (JsonElement) jo.get(text);
                if (txtEl == null) {
                    cue = null;
                } else {
                    // The text value must be a primitive; a nested object or array here makes
                    // getJsonPrimitive throw outside the try, ending the whole call.
                    String content = JsonElementKt.getContentOrNull(JsonElementKt.getJsonPrimitive(txtEl));
                    if (content == null) {
                        cue = null;
                    } else {
                        String trimmed = StringsKt.trim(content).toString();
                        if (trimmed == null) {
                            cue = null;
                        } else {
                            // Whitespace-only text trims to empty, and the segment is skipped.
                            if (trimmed.length() <= 0) trimmed = null;
                            if (trimmed == null) {
                                cue = null;
                            } else {
                                Long start = parseTimestamp("start", jo);
                                if (start == null) {
                                    cue = null;
                                } else {
                                    long s = start.longValue();
                                    Long end = parseTimestamp("end", jo);
                                    if (end == null) {
                                        cue = null;
                                    } else {
                                        cue = new SubtitleCue(s, end.longValue(), trimmed);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                cue = null;
            }
            if (cue != null) {
                result.add(cue);
            }
        }
        return result;
    }

    // Reads a value in seconds and returns it in milliseconds.
    public static final Long parseTimestamp(String key, JsonObject json) {
        JsonElement el = (JsonElement) json.get(key);
        if (el != null) {
            JsonPrimitive primitive = JsonElementKt.getJsonPrimitive(el);
            Double d = JsonElementKt.getDoubleOrNull(primitive);
            if (d != null) {
                // The long cast drops fractions of a millisecond, so 12.75 gives 12750; a missing
                // key or a non-numeric value yields null.
                return (long) (d.doubleValue() * 1000);
            }
        }
        return null;
    }
}
