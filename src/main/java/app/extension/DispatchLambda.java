/*
 * Packs many small one-argument callbacks into one Function1. The kind chosen at construction
 * picks a switch branch, and value is the single captured string that branch uses as a key, label,
 * header, URL base, job id or category. Branches remove map keys, compare strings, read HTTP
 * bodies, set semantics entries, report download progress, copy settings state, map Kinopoisk
 * search results or score candidates. Any Throwable from a branch, checked or not, leaves invoke
 * unchanged through sneakyThrow.
 */
package app.extension;

import app.anilist.ApiSearchResult;
import app.anilist.ExternalIds;
import app.hls.DownloadState;
import app.hls.DownloadStateRegistry;
import app.hls.HlsDownloadQueue;
import app.hls.JobCancelledException;
import app.manga.tail.DiscoveryFound;
import app.net.TextRequestBuilder;
import app.episodes2.Candidate;
import app.settings.ui.PlaybackSourceEditorState;
import app.net.body.HeaderUtils;
import com.example.myapplication.media.prefs.PlaybackChoice;
import com.example.myapplication.network.dto.KinopoiskGenreDto;
import com.example.myapplication.network.dto.KinopoiskSearchFilmDto;
import identity.IdentityUser;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;
import m3.SemanticsKey;
import m3.SemanticsKeys;
import m3.SemanticsMarker;
import m3.SemanticsScope;
import m3.SemanticsSetter;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.media2.ChapterRef;

public final class DispatchLambda implements Function1 {
    /**
     * Selects the branch of invoke. Any kind without its own case, such as 29 or -1, falls to the
     * default branch, which sets value as the semantics label.
     */
    public final int kind;
    public final String value;

    public DispatchLambda(String value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * The queue argument is not stored; only value is kept, bound to branch 12 for URL resolution.
     */
    public DispatchLambda(HlsDownloadQueue hlsDownloadQueue, String value) {
        this(value, 12);
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.kind) {
                case 0:
                    // Returns a new map without the key named by value; branch 5 does the same.
                    return MapsKt.minus((Map) obj, this.value);
                case 1:
                    // Intrinsics.areEqual treats two nulls as equal, so a null argument matches
                    // only a null value.
                    return Intrinsics.areEqual((String) obj, this.value);
                case 2: {
                    Response response = (Response) obj;
                    // A missing body and a null string end in the same IOException, which names
                    // value, so callers see one failure type.
                    ResponseBody body = response.body();
                    if (body != null) {
                        String strString = body.string();
                        if (strString != null) {
                            return strString;
                        }
                    }
                    throw new IOException("empty body: " + this.value);
                }
                case 3: {
                    Response response2 = (Response) obj;
                    String strString2 = response2.body().string();
                    if (strString2 == null) {
                        throw new IOException("empty body: " + this.value);
                    }
                    String url = response2.e.a.i;
                    // Keeps only the part of each Set-Cookie header before its first semicolon:
                    // "sid=abc; Path=/" becomes "sid=abc", and a header with no semicolon is kept
                    // whole after trimming.
                    Iterable cookieHeaders = response2.headers("Set-Cookie");
                    ArrayList cookies = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(cookieHeaders, 10));
                    for (String header : (Iterable<String>) cookieHeaders) {
                        cookies.add(StringsKt.trim(StringsKt.substringBefore(header, ';', header)).toString());
                    }
                    // Bundles the page text, the response URL and the cookie pairs into one
                    // result.
                    return new DiscoveryFound(strString2, url, cookies);
                }
                case 4: {
                    IdentityUser user = (IdentityUser) obj;
                    // Mutates the passed user in place rather than returning a copy.
                    user.name = this.value;
                    return Unit.INSTANCE;
                }
                case 5:
                    return MapsKt.minus((Map) obj, this.value);
                case 6: {
                    // Preferred language first, then English, then entries without a language
                    ChapterRef chapterRef = (ChapterRef) obj;
                    // distinct drops the repeat when value is itself "en". With value "ru" the
                    // ranks are ru 0, en 1, no language 2; with value "en" they are en 0, no
                    // language 1. Every other language gets 9, behind all of these.
                    int indexOf = CollectionsKt.distinct(CollectionsKt.listOf(new String[]{this.value, "en", null}))
                            .indexOf(chapterRef.language);
                    return indexOf < 0 ? 9 : indexOf;
                }
                case 7:
                    // Branches 7, 27 and the default all do the same thing.
                    SemanticsSetter.setLabel((SemanticsScope) obj, this.value);
                    return Unit.INSTANCE;
                case 8: {
                    SemanticsScope scope = (SemanticsScope) obj;
                    KProperty[] properties = SemanticsSetter.properties;
                    SemanticsKey description = SemanticsKeys.DESCRIPTION;
                    KProperty property = SemanticsSetter.properties[2];
                    // Sets value as the content description.
                    scope.set(description, this.value);
                    return Unit.INSTANCE;
                }
                case 9: {
                    SemanticsScope scope = (SemanticsScope) obj;
                    KProperty[] properties = SemanticsSetter.properties;
                    SemanticsKey description = SemanticsKeys.DESCRIPTION;
                    KProperty[] properties1 = SemanticsSetter.properties;
                    KProperty property = properties1[2];
                    scope.set(description, this.value);
                    SemanticsKey progress = SemanticsKeys.PROGRESS;
                    KProperty property1 = properties1[11];
                    // Unlike branch 8, this also resets progress to 0 alongside the description.
                    scope.set(progress, 0.0F);
                    return Unit.INSTANCE;
                }
                case 10: {
                    SemanticsScope scope = (SemanticsScope) obj;
                    KProperty[] properties = SemanticsSetter.properties;
                    SemanticsKey marker = SemanticsKeys.MARKER;
                    KProperty[] properties1 = SemanticsSetter.properties;
                    KProperty property = properties1[3];
                    // Adds a marker entry before setting the description.
                    scope.set(marker, new SemanticsMarker());
                    SemanticsKey description = SemanticsKeys.DESCRIPTION;
                    KProperty property1 = properties1[2];
                    scope.set(description, this.value);
                    return Unit.INSTANCE;
                }
                case 11: {
                    SemanticsScope scope = (SemanticsScope) obj;
                    KProperty[] properties = SemanticsSetter.properties;
                    // Exposes value as the semantics tag.
                    scope.set(SemanticsKeys.TAG, this.value);
                    return Unit.INSTANCE;
                }
                case 12:
                    // value is the base passed to HlsDownloadQueue.resolveUrl, and the argument is
                    // the second string.
                    return HlsDownloadQueue.resolveUrl(this.value, (String) obj);
                case 13: {
                    int intValue = (Integer) obj;
                    ConcurrentHashMap.KeySetView cancelled = DownloadStateRegistry.cancelled;
                    // A job id in the cancelled set aborts the work by throwing, before any
                    // progress is published.
                    if (cancelled.contains(this.value)) {
                        throw new JobCancelledException();
                    }
                    // Publishes the integer argument as this job's progress, with the status
                    // "downloading".
                    DownloadStateRegistry.update(new DownloadState(intValue, 24, this.value, "downloading", null, null));
                    return Unit.INSTANCE;
                }
                case 14:
                    // Branches 14 and 15 pass value in different argument positions of
                    // PlaybackChoice.copy, each with its own trailing integer.
                    return PlaybackChoice.copy((PlaybackChoice) obj, null, this.value, null, null, 13);
                case 15:
                    return PlaybackChoice.copy((PlaybackChoice) obj, this.value, null, null, null, 14);
                case 16:
                    // Branches 16, 24 and 25 add value as an API key header: 16 under "Api-Key",
                    // and 24 and 25 under "X-API-KEY".
                    HeaderUtils.header((TextRequestBuilder) obj, "Api-Key", this.value);
                    return Unit.INSTANCE;
                case 17:
                    // Branches 17 to 23 each put value in one argument position of
                    // PlaybackSourceEditorState.copy, with a matching trailing integer; 19 and 22
                    // make the same call.
                    return PlaybackSourceEditorState.copy((PlaybackSourceEditorState) obj, this.value, null, null, null,
                            null, false, null, false, false, false, 2045);
                case 18:
                    return PlaybackSourceEditorState.copy((PlaybackSourceEditorState) obj, null, null, null, null, null,
                            false, this.value, false, false, false, 1919);
                case 19:
                    return PlaybackSourceEditorState.copy((PlaybackSourceEditorState) obj, null, null, this.value, null,
                            null, false, null, false, false, false, 2039);
                case 20:
                    return PlaybackSourceEditorState.copy((PlaybackSourceEditorState) obj, null, this.value, null, null,
                            null, false, null, false, false, false, 2043);
                case 21:
                    return PlaybackSourceEditorState.copy((PlaybackSourceEditorState) obj, null, null, null, null,
                            this.value, false, null, false, false, false, 2015);
                case 22:
                    return PlaybackSourceEditorState.copy((PlaybackSourceEditorState) obj, null, null, this.value, null,
                            null, false, null, false, false, false, 2039);
                case 23:
                    return PlaybackSourceEditorState.copy((PlaybackSourceEditorState) obj, null, null, null, this.value,
                            null, false, null, false, false, false, 2031);
                case 24:
                    HeaderUtils.header((TextRequestBuilder) obj, "X-API-KEY", this.value);
                    return Unit.INSTANCE;
                case 25:
                    HeaderUtils.header((TextRequestBuilder) obj, "X-API-KEY", this.value);
                    return Unit.INSTANCE;
                case 26: {
                    KinopoiskSearchFilmDto dto = (KinopoiskSearchFilmDto) obj;
                    int filmId = dto.filmId;
                    String originalName = dto.originalName;
                    // Here value is the category type: "MOVIE" gives isMovie true and media type
                    // "FILM", and any other value gives "TV".
                    String categoryType = this.value;
                    String name = dto.name;
                    // Prefer the name, then the original name, then an empty title
                    String title;
                    // Example: a blank name with original name "Heat" gives the title "Heat", and
                    // both blank gives "".
                    l1: {
                        if (name != null) {
                            if (!StringsKt.isBlank(name)) {
                                title = name;
                            } else {
                                title = null;
                            }
                            if (title != null) {
                                break l1;
                            }
                        }
                        if (originalName != null && !StringsKt.isBlank(originalName)) {
                            title = originalName;
                        } else {
                            title = null;
                        }
                        if (title == null) {
                            title = "";
                        }
                    }
                    String subtitle;
                    // The original name becomes the subtitle only when it differs from the chosen
                    // title, so name "Heat" with original name "Heat" leaves no subtitle.
                    if (originalName != null && !StringsKt.isBlank(originalName) && !originalName.equals(title)) {
                        subtitle = originalName;
                    } else {
                        subtitle = null;
                    }
                    String posterUrl = dto.posterUrl;
                    String poster = posterUrl == null || StringsKt.isBlank(posterUrl) ? null : posterUrl;
                    boolean isMovie = categoryType.equals("MOVIE");
                    String description = dto.description;
                    String overview = description == null ? "" : description;
                    String mediaType = categoryType.equals("MOVIE") ? "FILM" : "TV";
                    Iterable genres = dto.genres;
                    ArrayList genreNames = new ArrayList<>();
                    // Null or blank genre names are dropped rather than kept as empty entries.
                    for (KinopoiskGenreDto genreDto : (Iterable<KinopoiskGenreDto>) genres) {
                        String genre = genreDto.genre;
                        if (genre == null || StringsKt.isBlank(genre)) {
                            genre = null;
                        }
                        if (genre != null) {
                            genreNames.add(genre);
                        }
                    }
                    String rating = dto.rating;
                    Number number;
                    if (rating != null) {
                        number = StringsKt.toDoubleOrNull(rating);
                    } else {
                        number = null;
                    }
                    // The rating is scaled by ten and truncated, so "7.85" gives 78; a missing or
                    // unparseable rating leaves the score null.
                    Integer score = number != null ? Integer.valueOf((int) (10 * number.doubleValue())) : null;
                    String year = dto.year;
                    // A year that does not parse as an integer, such as "1999-2001", becomes null.
                    Integer releaseYear = year != null ? StringsKt.toIntOrNull(year) : null;
                    // The original name fills both the original and the English title slots, while
                    // the local title comes from the name.
                    String originalTitle = originalName != null && !StringsKt.isBlank(originalName) ? originalName : null;
                    String englishTitle = originalName != null && !StringsKt.isBlank(originalName) ? originalName : null;
                    String localTitle = name != null && !StringsKt.isBlank(name) ? name : null;
                    // The film id goes both into sourceId as text and into the external ids.
                    String sourceId = String.valueOf(filmId);
                    ExternalIds externalIds = new ExternalIds(111, null, filmId, null);
                    // The source is fixed as "Kinopoisk", and the category type is passed through
                    // unchanged.
                    return new ApiSearchResult(title, subtitle, poster, isMovie, overview, mediaType, genreNames, score,
                            "Kinopoisk", categoryType, sourceId, null, null, null, null, null, null, null, null, null,
                            releaseYear, originalTitle, englishTitle, localTitle, externalIds, 101709824);
                }
                case 27:
                    SemanticsSetter.setLabel((SemanticsScope) obj, this.value);
                    return Unit.INSTANCE;
                case 28: {
                    // Closer title lengths rank higher
                    Candidate candidate = (Candidate) obj;
                    // Returns the negated length difference, so higher is better: an exact length
                    // match scores 0, and a 12-character title against a 10-character value scores
                    // -2.
                    return -Math.abs(candidate.getEntry().getTitle().length() - this.value.length());
                }
                default:
                    SemanticsSetter.setLabel((SemanticsScope) obj, this.value);
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Lets checked exceptions pass through Function1.invoke unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure means this cast is never checked at runtime, so the original throwable
        // propagates; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
