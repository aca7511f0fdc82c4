/*
 * Returns one of a fixed set of values chosen by the kind number, so a single Function0 class can
 * serve many call sites. Many kinds return either a kotlinx.serialization ArrayListSerializer for
 * some element type or Unit. A few build a new object on each call, one throws, and the default
 * builds an enum serializer. Nothing is cached, so kinds that construct objects produce a new one
 * per invoke.
 */
package app.player;

import android.os.Handler;
import android.os.Looper;

import com.example.myapplication.audiobooks.chapters.RecoveredChapter;
import com.example.myapplication.audiobooks.chapters.RecoveredChapters;
import com.example.myapplication.audiobooks.data.CachedBook;
import com.example.myapplication.audiobooks.data.CachedShelf;
import com.example.myapplication.audiobooks.data.remote.Aknigi24Parser$PlayerChapter;
import com.example.myapplication.audiobooks.data.remote.Aknigi24Parser$PlayerData;
import com.example.myapplication.media.download.DownloadedEpisodeSkip;
import com.example.myapplication.media.source.VetroTimestamp;
import com.example.myapplication.media.ui.StreamPlayerActivity;
import com.example.myapplication.network.FranchiseLink;
import com.example.myapplication.network.FranchiseLinks;

import java.util.LinkedHashMap;
import java.util.UUID;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;

import kotlinx.serialization.SerializationException;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.EnumsKt;
import kotlinx.serialization.internal.StringSerializer;

import app.episodes.DetailsMenuKt;
import app.media.PlayMode;
import recommendations.ContentType;

public final class SerializerProvider implements Function0 {
    public final int kind;

    public SerializerProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        // Every value outside 0 to 28, including negatives, reaches the default branch and gets
        // the ContentType enum serializer.
        switch (i) {
            case 0: {
                ActivityCompanion companion = StreamPlayerActivity.Companion;
                // Kinds 0, 1 and 8 all call o1.h_2.q and differ only in the argument:
                // PlayMode.AUTO, TRUE or FALSE.
                return o1.h_2.q(PlayMode.AUTO);
            }
            case 1: {
                ActivityCompanion companion = StreamPlayerActivity.Companion;
                return o1.h_2.q(Boolean.TRUE);
            }
            case 2:
                // Ten kinds (2, 3, 6, 9 to 12, 14, 16 and 24) return Unit.INSTANCE and carry no
                // value.
                return Unit.INSTANCE;
            case 3:
                return Unit.INSTANCE;
            case 4:
                return q0.g_2.a;
            case 5:
                return DetailsMenuKt.menuShape;
            case 6:
                return Unit.INSTANCE;
            case 7:
                return q0.g_2.a;
            case 8:
                return o1.h_2.q(Boolean.FALSE);
            case 9:
                return Unit.INSTANCE;
            case 10:
                return Unit.INSTANCE;
            case 11:
                return Unit.INSTANCE;
            case 12:
                return Unit.INSTANCE;
            case 13: {
                RecoveredChapters.Companion companion = RecoveredChapters.Companion;
                // ArrayListSerializer handles a List by applying the element serializer to each
                // item. Kinds 13, 15, 20 to 22, 27 and 28 differ only in that element type.
                return new ArrayListSerializer(RecoveredChapter.$serializer.INSTANCE);
            }
            case 14:
                return Unit.INSTANCE;
            case 15: {
                FranchiseLinks.Companion companion = FranchiseLinks.Companion;
                return new ArrayListSerializer(FranchiseLink.$serializer.INSTANCE);
            }
            case 16:
                return Unit.INSTANCE;
            case 17:
                // A new Handler is made on each call, and work posted through it runs on the main
                // thread's looper.
                return new Handler(Looper.getMainLooper());
            case 18: {
                float f = k1.i_2.a;
                return k1.q0_2.a;
            }
            case 19:
                // Returns a new random UUID on every invoke, so callers that need a stable id must
                // keep the first result.
                return UUID.randomUUID();
            case 20: {
                CachedBook.Companion companion = CachedBook.Companion;
                // Kinds 20 and 21 both give a list-of-String serializer.
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            }
            case 21: {
                CachedBook.Companion companion = CachedBook.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            }
            case 22: {
                CachedShelf.Companion companion = CachedShelf.Companion;
                return new ArrayListSerializer(CachedBook.$serializer.INSTANCE);
            }
            case 23: {
                EnumEntries entries = CharDirectionality.getEntries();
                // The capacity is sized from the entry count and raised to at least 16; a computed
                // capacity of 9, for example, becomes 16.
                int mapCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10));
                if (mapCapacity < 16) {
                    mapCapacity = 16;
                }
                LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacity);
                for (Object entry : entries) {
                    // Each key is the directionality's integer value, boxed. If two entries shared
                    // a value, put would keep the later entry under that key at the first one's
                    // position.
                    linkedHashMap.put(((CharDirectionality) entry).getValue(), entry);
                }
                return linkedHashMap;
            }
            case 24:
                return Unit.INSTANCE;
            case 25:
                // Kind 25 always throws SerializationException, so a caller passing it gets the
                // exception rather than a value.
                throw new SerializationException("It is not possible to retrieve an array serializer using KClass alone, use KType instead or ArraySerializer factory");
            case 26:
                return new l0.b0_2(0, 0);
            case 27: {
                DownloadedEpisodeSkip.Companion companion = DownloadedEpisodeSkip.Companion;
                return new ArrayListSerializer(VetroTimestamp.$serializer.INSTANCE);
            }
            case 28: {
                Aknigi24Parser$PlayerData.Companion companion = Aknigi24Parser$PlayerData.Companion;
                return new ArrayListSerializer(Aknigi24Parser$PlayerChapter.$serializer.INSTANCE);
            }
            default:
                // ContentType.values() returns a new array, and the enum serializer is rebuilt on
                // every invoke under the given serial name.
                return EnumsKt.createSimpleEnumSerializer("com.example.myapplication.domain.recommendations.ContentType", ContentType.values());
        }
    }
}
