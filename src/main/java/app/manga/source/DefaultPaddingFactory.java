/*
 * One Function0 class serves many call sites. Each instance keeps a fixed index, and invoke
 * returns the value chosen for that index. The values include kotlinx serialization list and map
 * serializers over DTO and enum types, Unit, constants, a millisecond timestamp, the started Koin
 * instance, corner shapes, StateFactory state holders and a heap-based byte budget. Serializers
 * are built anew on every call.
 */
package app.manga.source;

import com.example.myapplication.manga.source.MangaDto;
import com.example.myapplication.manga.source.RelationshipDto;
import com.example.myapplication.manga.translate.pipeline.AnalyzedRegion;
import com.example.myapplication.manga.translate.pipeline.Box;
import com.example.myapplication.media.subtitles.whisper.SubtitleCue;
import com.example.myapplication.sync.supabase.AudiobookBookmarkDto;
import com.example.myapplication.sync.supabase.AudiobookNarrationDto;
import com.example.myapplication.sync.supabase.AudiobookVariantDto;

import app.manga.reader.AiringRowsLambda;

import app.imaging.RegionKind;

import org.koin.core.Koin;

import koin.KoinContextHolder;

import shapes.Corners;

import callbacks.StateFactory;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.EnumsKt;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Zero-argument providers selected by [index].
 */
public final class DefaultPaddingFactory implements Function0 {
    public final int index;

    public DefaultPaddingFactory(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke() {
        // The index is set at construction, so an instance always takes the same branch. Any index
        // not listed, negatives included, falls to the default heap-size branch.
        switch (this.index) {
            case 0:
                return new ArrayListSerializer(RelationshipDto.$serializer.INSTANCE);
            case 1:
                return new ArrayListSerializer(MangaDto.$serializer.INSTANCE);
            case 2:
                // Reuses one string serializer for keys and values, which gives a serializer for a
                // string-to-string map.
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                return new LinkedHashMapSerializer(stringSerializer, stringSerializer);
            case 3:
                return Unit.INSTANCE;
            case 4:
                return Unit.INSTANCE;
            case 5:
                return Boolean.TRUE;
            case 6:
                return "YOUR_API_KEY";
            case 7:
                // Dividing System.nanoTime by 1,000,000 gives milliseconds from an arbitrary
                // origin. That suits measuring intervals but not wall-clock time; for example,
                // 5,000,000,000 ns yields 5000.
                return Long.valueOf(System.nanoTime() / 1000000);
            case 8:
                return new ArrayListSerializer(AudiobookBookmarkDto.$serializer.INSTANCE);
            case 9:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 10:
                return new ArrayListSerializer(AudiobookVariantDto.$serializer.INSTANCE);
            case 11:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 12:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 13:
                return new ArrayListSerializer(AudiobookNarrationDto.$serializer.INSTANCE);
            case 14:
                // Reads the global Koin instance and fails fast with IllegalStateException while
                // it is still null, that is, before Koin has been started.
                Koin koin = KoinContextHolder.instance;
                if (koin == null) {
                    throw new IllegalStateException("KoinApplication has not been started");
                }
                return koin;
            case 15:
                return new ArrayListSerializer(AnalyzedRegion.$serializer.INSTANCE);
            case 16:
                // Builds an enum serializer from the RegionKind constants under the given serial
                // name, while case 17 asks the enum's companion for its serializer instead.
                return EnumsKt.createSimpleEnumSerializer("com.example.myapplication.manga.translate.pipeline.RegionKind", RegionKind.values());
            case 17:
                return RegionKind.Companion.serializer();
            case 18:
                return new ArrayListSerializer(Box.$serializer.INSTANCE);
            case 19:
                return Corners.NONE;
            case 20:
                return Corners.NONE;
            case 21:
                return Corners.of(100);
            case 22:
                // Serializer for a list of lists of longs.
                return new ArrayListSerializer(new ArrayListSerializer(LongSerializer.INSTANCE));
            case 23:
                return new ArrayListSerializer(SubtitleCue.$serializer.INSTANCE);
            case 24:
                return MapsKt.emptyMap();
            case 25:
                return StateFactory.stateOf(AiringRowsLambda.All);
            case 26:
                return StateFactory.stateOf(Boolean.TRUE);
            case 27:
                return StateFactory.stateOf(Boolean.FALSE);
            case 28:
                // Index 28 yields null, so callers that use this index must accept a null result.
                return null;
            // The value is in bytes. For example, a 512 MiB max heap gives 64 MiB, which is kept;
            // 128 MiB gives 16 MiB, raised to 24 MiB; 1 GiB gives 128 MiB, cut to 72 MiB.
            default:
                // An eighth of the max heap, clamped to 24..72 MiB.
                return Long.valueOf(RangesKt.coerceIn(Runtime.getRuntime().maxMemory() / 8, 25165824L, 75497472L));
        }
    }
}
