/*
 * Acts as a zero-argument supplier that returns a different object for each kind code fixed at
 * construction. Most kinds build a kotlinx.serialization serializer for a list, a string-to-string
 * map or an enum. The rest return a static default, a set, the current year, a retry policy, a
 * looked-up NetworkHelper, Unit or null. Nothing is cached, so every invoke on a serializer kind
 * constructs a fresh serializer instance. Because invoke returns a plain Object and the result
 * type differs by case, the caller must know which kind it holds and cast accordingly.
 */
package app.player3;

import com.example.myapplication.manga.data.DownloadedChapter;
import com.example.myapplication.manga.domain.MangaDetails;
import com.example.myapplication.manga.domain.MangaItem;
import com.example.myapplication.media.source.PersonalMediaSourceDto;
import com.example.myapplication.media.source.PersonalPlaybackInfoDto;
import com.example.myapplication.media.source.PlaybackIdentity;
import com.example.myapplication.media.source.ServerItem;
import com.example.myapplication.media.source.ServerItemsResponse;
import com.example.myapplication.media.source.VetroHoster;
import com.example.myapplication.media.source.VetroSkipReference;
import com.example.myapplication.media.source.VetroSubtitleTrack;
import com.example.myapplication.media.source.VetroTimestamp;
import com.example.myapplication.media.source.VetroVideo;
import com.example.myapplication.network.remanga.dto.BranchDto;
import com.example.myapplication.network.remanga.dto.CategoryDto;
import com.example.myapplication.network.remanga.dto.ChapterV2Dto;
import com.example.myapplication.network.remanga.dto.NamedDto;
import com.example.myapplication.network.remanga.dto.TitleDetailsDto;
import com.example.myapplication.network.remanga.dto.TitleV2Dto;

import eu.kanade.tachiyomi.network.NetworkHelper;
import eu.kanade.tachiyomi.source.online.HttpSource$network_delegate$lambda$0$$inlined$get$1;

import java.time.Year;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.EnumsKt;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.StringSerializer;

import uy.kohesive.injekt.InjektKt;

import app.skip.ChapterId;
import app.manga.prefetch.MangaStatus;
import app.audiobook.ui.RetryPolicy;

public final class DependencyProvider implements Function0 {
    /**
     * Selects the switch case. Values 0 to 28 each have their own case, and every other value,
     * including negatives, falls into the default enum serializer.
     */
    public final int kind;

    public DependencyProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Returns the shared static object itself, so every caller of kind 0 gets the same
                // reference.
                return app.data.ConfigDefaults.defaults;
            case 1:
                // Builds a new set from the static items on each call, dropping duplicates and
                // keeping first-seen iteration order.
                return CollectionsKt.toSet(com.example.myapplication.data.local.db.FileNameMerger.items);
            case 2: {
                PersonalMediaSourceDto.Companion companion = PersonalMediaSourceDto.Companion;
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                // Serializer for a map of string keys to string values. Kinds 5 and 10 build an
                // equal serializer, each time as a new instance.
                return new LinkedHashMapSerializer(stringSerializer, stringSerializer);
            }
            case 3: {
                PersonalPlaybackInfoDto.Companion companion = PersonalPlaybackInfoDto.Companion;
                // Serializer for a list whose elements use the generated media-source serializer.
                return new ArrayListSerializer(PersonalMediaSourceDto.$serializer.INSTANCE);
            }
            case 4: {
                PlaybackIdentity.Companion companion = PlaybackIdentity.Companion;
                // The descriptor's serial name is the literal string given, not taken from the
                // enum class, so renaming either one leaves the other unchanged. The values array
                // fixes which constants the serializer accepts.
                return EnumsKt.createSimpleEnumSerializer("com.example.myapplication.data.models.MediaType", app.library.model.MediaType.values());
            }
            case 5: {
                ServerItem.Companion companion = ServerItem.Companion;
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                return new LinkedHashMapSerializer(stringSerializer, stringSerializer);
            }
            case 6: {
                ServerItemsResponse.Companion companion = ServerItemsResponse.Companion;
                return new ArrayListSerializer(ServerItem.$serializer.INSTANCE);
            }
            case 7: {
                VetroHoster.Companion companion = VetroHoster.Companion;
                return new ArrayListSerializer(VetroVideo.$serializer.INSTANCE);
            }
            case 8: {
                VetroSkipReference.Companion companion = VetroSkipReference.Companion;
                return new ArrayListSerializer(VetroTimestamp.$serializer.INSTANCE);
            }
            case 9: {
                VetroTimestamp.Companion companion = VetroTimestamp.Companion;
                // Returns the companion's serializer() result directly instead of wrapping it in a
                // collection serializer.
                return ChapterId.Companion.serializer();
            }
            case 10: {
                VetroVideo.Companion companion = VetroVideo.Companion;
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                return new LinkedHashMapSerializer(stringSerializer, stringSerializer);
            }
            case 11: {
                VetroVideo.Companion companion = VetroVideo.Companion;
                // Kinds 11 and 12 build equal subtitle-track list serializers.
                return new ArrayListSerializer(VetroSubtitleTrack.$serializer.INSTANCE);
            }
            case 12: {
                VetroVideo.Companion companion = VetroVideo.Companion;
                return new ArrayListSerializer(VetroSubtitleTrack.$serializer.INSTANCE);
            }
            case 13: {
                VetroVideo.Companion companion = VetroVideo.Companion;
                return new ArrayListSerializer(VetroTimestamp.$serializer.INSTANCE);
            }
            case 14:
                // Yields Unit rather than null.
                return Unit.INSTANCE;
            case 15:
                return o1.h_2.q(null);
            case 16:
                return new RetryPolicy(28);
            case 17: {
                DownloadedChapter.Companion companion = DownloadedChapter.Companion;
                // Kinds 17, 27 and 28 all serialize a plain list of strings.
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            }
            case 18:
                // Reads the current year from the system clock in the default time zone and
                // returns it boxed as an Integer, so two calls either side of New Year can differ.
                return Year.now().getValue();
            case 19: {
                ChapterV2Dto.Companion companion = ChapterV2Dto.Companion;
                return new ArrayListSerializer(NamedDto.$serializer.INSTANCE);
            }
            case 20: {
                TitleDetailsDto.Companion companion = TitleDetailsDto.Companion;
                // Kinds 20 and 21 build equal category-list serializers, 22 and 24 do the same for
                // branch lists, and 19 and 23 for named-item lists.
                return new ArrayListSerializer(CategoryDto.$serializer.INSTANCE);
            }
            case 21: {
                TitleDetailsDto.Companion companion = TitleDetailsDto.Companion;
                return new ArrayListSerializer(CategoryDto.$serializer.INSTANCE);
            }
            case 22: {
                TitleDetailsDto.Companion companion = TitleDetailsDto.Companion;
                return new ArrayListSerializer(BranchDto.$serializer.INSTANCE);
            }
            case 23: {
                TitleV2Dto.Companion companion = TitleV2Dto.Companion;
                return new ArrayListSerializer(NamedDto.$serializer.INSTANCE);
            }
            case 24: {
                TitleV2Dto.Companion companion = TitleV2Dto.Companion;
                return new ArrayListSerializer(BranchDto.$serializer.INSTANCE);
            }
            case 25:
                // Calls InjektKt.a with the a field of a new HttpSource get-lambda; the cast
                // throws ClassCastException if the returned object is not a NetworkHelper.
                return (NetworkHelper) InjektKt.a.getInstance(new HttpSource$network_delegate$lambda$0$$inlined$get$1().a);
            case 26: {
                // Only touches the static field; the provider itself yields null.
                o1.v_2 ignored = y0.f_2.a;
                return null;
            }
            case 27: {
                MangaDetails.Companion companion = MangaDetails.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            }
            case 28: {
                MangaDetails.Companion companion = MangaDetails.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            }
            default: {
                MangaItem.Companion companion = MangaItem.Companion;
                // Fallback for kind 29 and any unmatched value: an enum serializer for the manga
                // status constants with a literal serial name.
                return EnumsKt.createSimpleEnumSerializer("com.example.myapplication.manga.domain.MangaStatus", MangaStatus.values());
            }
        }
    }
}
