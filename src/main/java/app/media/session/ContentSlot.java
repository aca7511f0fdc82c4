package app.media.session;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.security.identity.IdentityCredential;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import actionmode.ActionModeRef;
import actionmode.ActionModeWrapper;

import actions.Action;

import audio.RoutingListener;

import buffer.RingBuffer;

import callbacks.ComposerKt;

import app.helpers.GapUtils;

import cipher.LoadCacheContinuation;

import cleanup.ColorConverter;

import collect.ApiClient3;
import collect.CountQuery;
import collect.EmptyList2;
import collect.LabelSet;

import collection.DragController;
import collection.KeyedMap;
import collection.SparseList;

import comparators.SelectorComparator;

import crypto.ControllerRegistry;
import crypto.KeyParameters;
import crypto.KeyVariant;

import entry.TitleEntry;

import errors.SyntaxError;

import extractor.IntEntry;
import extractor.ListedEntry;
import extractor.RouteTarget;
import extractor.SingleEntry;
import extractor.SourceComponent;
import extractor.TimestampEntry;

import extractors.ExtractorFlags;

import fragment.Fragment;
import fragment.FragmentHolder;
import fragment.PluralRules;
import fragment.RecommendationFlags;

import app.util.StreamSource;

import geometry.PackedPoint;
import geometry.PointValue;

import grammar.TokenType;

import interop.DispatchCallback;
import interop.MotionEventHandler;
import ui.layout.ValueAction;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.Mac;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import layout.LayoutCoordinates;

import lexer.TokenKind;

import mediasession.ClickAction;
import mediasession.Connection;
import mediasession.ConnectionBinder;
import mediasession.ConnectionState;
import mediasession.Controller;
import mediasession.Defaults;
import mediasession.LoadFlagsContinuation;
import mediasession.LoadResult;
import mediasession.Observer;
import mediasession.Pipeline;
import mediasession.SessionCallback;
import mediasession.SessionCore;
import mediasession.SettingsViewModel;

import mediasource.MediaSourceBase;
import mediasource.SourceConfig;

import menuitem.ExtendedMenuItem;

import menus.LibraryRepository;
import menus.MenuItemWrapper;
import menus.MenuSource;

import pgs.PaletteState;

import pipeline.AnimationSpec2;
import pipeline.Book;
import pipeline.EnglishTailSource;
import pipeline.PipelineTask;
import pipeline.TaskHooks;

import player.DetailViewModel;
import player.ExtensionManager;
import player.Listener;
import player.MediaItemInfo2;
import player.MediaMetadata;
import player.ResultHolder;
import player.Tracks;

import pointer.AnimeRepository;
import pointer.Change;
import pointer.ChaptersContinuation;
import pointer.Color2;
import pointer.DetailPanelContent;
import pointer.DispatcherKind;
import pointer.EventInfo;
import pointer.TaskBatch;

import pool.ObjectPool;

import routing.WeightedCandidate;

import shapes.ShapeSpec;

import source.CombinedSourceSet;
import source.SourceNode;

import storage.HttpDataSource;
import storage.InsertStatement;

import stream.SampleStream;

import subtitle.Labels;
import subtitle.PageAnchor;
import subtitle.PageSegment;

import text.SubtitleCue;

import tokens.Lexer;
import org.intellij.markdown.lexer.TokenInfo;

import transform.BatchStatement;
import transform.FetchSourcesCoroutine;
import transform.TrackSet;

import util.ByteReader;
import util.Composer;
import util.Log2;
import util.ResultConsumer;
import util.Threads;

public final class ContentSlot implements Labels, StreamSource {
    public int kind;
    public Object primary;
    public Object secondary;
    public Object tertiary;
    public Object quaternary;

    public ContentSlot(int kind, Object primary, Object secondary, Object tertiary, Object quaternary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
    }

    public static void removeExpired(long now, HashMap hashMap) {
        ArrayList arrayList = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            if ((Long) entry.getValue() <= now) {
                arrayList.add(entry.getKey());
            }
        }
        for (int index = 0; index < arrayList.size(); index++) {
            hashMap.remove(arrayList.get(index));
        }
    }

    public void cancelDispatch() {
        DetailPanelContent detailPanelContent = (DetailPanelContent) this.quaternary;
        if (((AnimeRepository) this.secondary) == AnimeRepository.Dispatching) {
            long uptimeMillis = SystemClock.uptimeMillis();
            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
            obtain.setSource(0);
            ((MotionEventHandler) detailPanelContent.eventHandler()).invoke(obtain);
            obtain.recycle();
            this.secondary = AnimeRepository.Unknown;
            detailPanelContent.disallowIntercept = false;
            this.tertiary = null;
        }
    }

    public boolean createActionMenu(ActionModeRef actionModeRef, Menu menu) {
        ActionMode.Callback callback = (ActionMode.Callback) this.primary;
        ActionModeWrapper orCreateActionMode = getOrCreateActionMode(actionModeRef);
        DragController drag = (DragController) this.quaternary;
        Menu menu2 = (Menu) drag.get(menu);
        if (menu2 == null) {
            menu2 = new LibraryRepository((Context) this.secondary, (MenuSource) menu);
            drag.put(menu, menu2);
        }
        return callback.onCreateActionMode(orCreateActionMode, menu2);
    }

    public void flushPending() {
        if (((AnimationSpec2) this.quaternary).directExecution) {
            ((Executor) this.primary).execute(new Action((DetailViewModel) this.secondary, 16));
            TaskHooks.afterExecute();
        } else {
            ((Book) this.tertiary).post(new PipelineTask((AnimationSpec2) this.quaternary, 3), true);
        }
    }

    public void processPointerEvent(TaskBatch taskBatch, DispatcherKind dispatcherKind) {
        DetailPanelContent detailPanelContent = (DetailPanelContent) this.quaternary;
        List list = taskBatch.changes;
        int size = list.size();
        boolean noPresses = true;
        for (int index = 0; index < size; index++) {
            Change change = (Change) list.get(index);
            if (Color2.pressed(change) || Color2.released(change)) {
                noPresses = false;
                break;
            }
        }
        boolean idle = false;
        if (noPresses) {
            idle = true;
            int size2 = list.size();
            for (int index = 0; index < size2; index++) {
                if (((Change) list.get(index)).isConsumed()) {
                    idle = false;
                    break;
                }
            }
        }
        boolean shouldDispatch = true;
        if (!detailPanelContent.disallowIntercept) {
            boolean anyPress = false;
            int size3 = list.size();
            for (int index = 0; index < size3; index++) {
                Change change2 = (Change) list.get(index);
                if (Color2.pressed(change2) || Color2.released(change2)) {
                    anyPress = true;
                    break;
                }
            }
            shouldDispatch = anyPress || idle;
        }
        if (((AnimeRepository) this.secondary) != AnimeRepository.NotDispatching) {
            if (dispatcherKind == DispatcherKind.Initial && shouldDispatch) {
                this.tertiary = taskBatch;
                dispatchLayout(taskBatch, !noPresses || detailPanelContent.disallowIntercept);
            }
            if (dispatcherKind == DispatcherKind.Main && noPresses && taskBatch.equals((TaskBatch) this.tertiary) && detailPanelContent.disallowIntercept) {
                int size4 = list.size();
                for (int index = 0; index < size4; index++) {
                    ((Change) list.get(index)).consume();
                }
            }
            if (dispatcherKind == DispatcherKind.Final && !shouldDispatch && !taskBatch.equals((TaskBatch) this.tertiary)) {
                dispatchLayout(taskBatch, true);
            }
        }
        if (dispatcherKind != DispatcherKind.Final) {
            return;
        }
        int size5 = list.size();
        int index = 0;
        while (true) {
            if (index >= size5) {
                this.secondary = AnimeRepository.Unknown;
                detailPanelContent.disallowIntercept = false;
                this.tertiary = null;
                break;
            }
            if (!Color2.released((Change) list.get(index))) {
                break;
            }
            index++;
        }
        if (taskBatch.equals((TaskBatch) this.tertiary) && noPresses) {
            int size6 = list.size();
            for (int index2 = 0; index2 < size6; index2++) {
                if (((Change) list.get(index2)).isConsumed()) {
                    if (!detailPanelContent.disallowIntercept) {
                        finishDispatch(taskBatch);
                        return;
                    }
                    break;
                }
            }
            int size7 = list.size();
            for (int index3 = 0; index3 < size7; index3++) {
                ((Change) list.get(index3)).consume();
            }
        }
    }

    public void addSampleExporter(int trackType, BatchStatement batchStatement) {
        SparseArray sparseArray = (SparseArray) this.secondary;
        GapUtils.checkStateObject("Exactly one SampleExporter can be added for each track type.", !Threads.contains(sparseArray, trackType));
        sparseArray.put(trackType, batchStatement);
    }

    public WeightedCandidate selectWeightedEntry(List list) {
        HashMap hashMap = (HashMap) this.tertiary;
        ArrayList filterCandidates = filterCandidates(list);
        if (filterCandidates.size() < 2) {
            return (WeightedCandidate) ApiClient3.singleOrDefault(filterCandidates, null);
        }
        Collections.sort(filterCandidates, new SelectorComparator(15));
        ArrayList arrayList = new ArrayList<>();
        int tier = ((WeightedCandidate) filterCandidates.get(0)).tier;
        int index = 0;
        while (index < filterCandidates.size()) {
            WeightedCandidate candidate = (WeightedCandidate) filterCandidates.get(index);
            if (tier == candidate.tier) {
                arrayList.add(new Pair(candidate.key, Integer.valueOf(candidate.weight)));
                index++;
                continue;
            }
            if (arrayList.size() == 1) {
                return (WeightedCandidate) filterCandidates.get(0);
            }
            break;
        }
        WeightedCandidate cached = (WeightedCandidate) hashMap.get(arrayList);
        if (cached != null) {
            return cached;
        }
        List subList = filterCandidates.subList(0, arrayList.size());
        int totalWeight = 0;
        for (int position = 0; position < subList.size(); position++) {
            totalWeight += ((WeightedCandidate) subList.get(position)).weight;
        }
        int nextInt = ((Random) this.quaternary).nextInt(totalWeight);
        int position = 0;
        int cumulative = 0;
        WeightedCandidate chosen;
        while (true) {
            if (position >= subList.size()) {
                chosen = (WeightedCandidate) ApiClient3.last(subList);
                break;
            }
            chosen = (WeightedCandidate) subList.get(position);
            cumulative += chosen.weight;
            if (nextInt < cumulative) {
                break;
            }
            position++;
        }
        hashMap.put(arrayList, chosen);
        return chosen;
    }

    public void setHashType(AppPreferences hashType) {
        this.tertiary = hashType;
    }

    public void setIvSize(int size) throws GeneralSecurityException {
        if (size == 12 || size == 16) {
            this.secondary = Integer.valueOf(size);
        } else {
            throw new GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes", Integer.valueOf(size)));
        }
    }

    public void setKeySize(int size) throws InvalidAlgorithmParameterException {
        switch (this.kind) {
            case 0:
                this.primary = Integer.valueOf(size);
                break;
            default:
                if (size == 16 || size == 24 || size == 32) {
                    this.primary = Integer.valueOf(size);
                } else {
                    throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(size)));
                }
        }
    }

    public void setLayoutCoordinates(LayoutCoordinates layoutCoordinates) {
        this.primary = layoutCoordinates;
    }

    public Bundle putBundle(Bundle bundle, String str) {
        if (bundle != null) {
            return (Bundle) ((HashMap) this.tertiary).put(str, bundle);
        }
        return (Bundle) ((HashMap) this.tertiary).remove(str);
    }

    public void resetBufferSize() {
        this.tertiary = 16;
    }

    public void setState(int state) {
        this.secondary = state;
    }

    public void setOtherHashType(AppPreferences hashType) {
        this.quaternary = hashType;
    }

    public void setParams(KeyVariant keyVariant) {
        this.quaternary = keyVariant;
    }

    public void finishDispatch(TaskBatch taskBatch) {
        if (((AnimeRepository) this.secondary) == AnimeRepository.Dispatching) {
            LayoutCoordinates layoutCoordinates = (LayoutCoordinates) this.primary;
            if (layoutCoordinates == null) {
                throw new IllegalStateException("layoutCoordinates not set");
            }
            ChaptersContinuation.dispatch(taskBatch, layoutCoordinates.toRoot(0L), new ValueAction((DetailPanelContent) this.quaternary, 21), true);
        }
        this.secondary = AnimeRepository.NotDispatching;
    }

    @Override
    public void parse(byte[] data, int offset, int length, PageAnchor pageAnchor, ResultConsumer consumer) {
        PaletteState state = (PaletteState) this.tertiary;
        ByteReader inflated = (ByteReader) this.secondary;
        ByteReader reader = (ByteReader) this.primary;
        reader.reset(offset + length, data);
        reader.setPosition(offset);
        if ((Inflater) this.quaternary == null) {
            this.quaternary = new Inflater();
        }
        Inflater inflater = (Inflater) this.quaternary;
        String str = Threads.NAME;
        // 0x78 starts a zlib stream
        if (reader.bytesLeft() > 0 && reader.peekByte() == 120 && Threads.inflate(reader, inflated, inflater)) {
            reader.reset(inflated.limit, inflated.data);
        }
        state.planeWidth = 0;
        int[] palette = state.palette;
        ByteReader bitmapData = state.bitmapData;
        state.planeHeight = 0;
        state.bitmapX = 0;
        state.bitmapY = 0;
        state.bitmapWidth = 0;
        state.bitmapHeight = 0;
        bitmapData.prepare(0);
        state.paletteSet = false;
        ArrayList arrayList = new ArrayList<>();
        while (reader.bytesLeft() >= 3) {
            int limit = reader.limit;
            int sectionType = reader.readByte();
            int sectionLength = reader.readShort();
            int sectionEnd = reader.position + sectionLength;
            SubtitleCue cue;
            if (sectionEnd > limit) {
                reader.setPosition(limit);
                cue = null;
            } else {
                if (sectionType != 128) {
                    switch (sectionType) {
                        case 20:
                            {
                                if (sectionLength % 5 != 2) {
                                    break;
                                }
                                reader.skip(2);
                                Arrays.fill(palette, 0);
                                int entries = sectionLength / 5;
                                for (int entry = 0; entry < entries; entry++) {
                                    int paletteIndex = reader.readByte();
                                    int luma = reader.readByte();
                                    int cr = reader.readByte();
                                    int cb = reader.readByte();
                                    int alpha = reader.readByte();
                                    double y = luma;
                                    double crOffset = cr - 128;
                                    double cbOffset = cb - 128;
                                    int upper = alpha << 24 | Threads.clamp((int) (1.402d * crOffset + y), 0, 255) << 16
                                            | Threads.clamp((int) (y - 0.34414d * cbOffset - crOffset * 0.71414d), 0, 255) << 8;
                                    palette[paletteIndex] = Threads.clamp((int) (cbOffset * 1.772d + y), 0, 255) | upper;
                                }
                                state.paletteSet = true;
                                break;
                            }
                        case 21:
                            {
                                if (sectionLength < 4) {
                                    break;
                                }
                                reader.skip(3);
                                boolean firstFragment = (0x80 & reader.readByte()) != 0;
                                int remaining = sectionLength - 4;
                                if (firstFragment) {
                                    if (remaining < 7) {
                                        break;
                                    }
                                    int bitmapLength = reader.readInt24();
                                    if (bitmapLength < 4) {
                                        break;
                                    }
                                    state.bitmapWidth = reader.readShort();
                                    state.bitmapHeight = reader.readShort();
                                    bitmapLength -= 4;
                                    bitmapData.prepare(bitmapLength);
                                    remaining = sectionLength - 11;
                                }
                                int position = bitmapData.position;
                                int bitmapLimit = bitmapData.limit;
                                if (position < bitmapLimit && remaining > 0) {
                                    int min = Math.min(remaining, bitmapLimit - position);
                                    reader.readInto(bitmapData.data, position, min);
                                    bitmapData.setPosition(position + min);
                                }
                                break;
                            }
                        case 22:
                            if (sectionLength < 19) {
                                break;
                            }
                            state.planeWidth = reader.readShort();
                            state.planeHeight = reader.readShort();
                            reader.skip(11);
                            state.bitmapX = reader.readShort();
                            state.bitmapY = reader.readShort();
                            break;
                        default:
                            break;
                    }
                    cue = null;
                } else {
                    int bitmapLimit;
                    if (state.planeWidth != 0 && state.planeHeight != 0 && state.bitmapWidth != 0 && state.bitmapHeight != 0
                            && (bitmapLimit = bitmapData.limit) != 0 && bitmapData.position == bitmapLimit && state.paletteSet) {
                        bitmapData.setPosition(0);
                        int pixelCount = state.bitmapWidth * state.bitmapHeight;
                        int[] pixels = new int[pixelCount];
                        int pixel = 0;
                        while (pixel < pixelCount) {
                            int colorIndex = bitmapData.readByte();
                            int next;
                            if (colorIndex != 0) {
                                next = pixel + 1;
                                pixels[pixel] = palette[colorIndex];
                            } else {
                                int switchBits = bitmapData.readByte();
                                if (switchBits == 0) {
                                    continue;
                                }
                                int runLength = (switchBits & 0x40) == 0 ? switchBits & 0x3f : (switchBits & 0x3f) << 8 | bitmapData.readByte();
                                int runColor = (switchBits & 0x80) == 0 ? palette[0] : palette[bitmapData.readByte()];
                                next = Math.min(runLength + pixel, pixelCount);
                                Arrays.fill(pixels, pixel, next, runColor);
                            }
                            pixel = next;
                        }
                        Bitmap createBitmap = Bitmap.createBitmap(pixels, state.bitmapWidth, state.bitmapHeight, Bitmap.Config.ARGB_8888);
                        float bitmapX = state.bitmapX;
                        float planeWidth = state.planeWidth;
                        float bitmapY = state.bitmapY;
                        float planeHeight = state.planeHeight;
                        float widthFraction = state.bitmapWidth / planeWidth;
                        float heightFraction = state.bitmapHeight / planeHeight;
                        cue = new SubtitleCue(null, null, null, createBitmap, bitmapY / planeHeight, 0, 0, bitmapX / planeWidth, 0, Integer.MIN_VALUE,
                                -3.4028235E38f, widthFraction, heightFraction, false, -16777216, Integer.MIN_VALUE, 0.0f, 0);
                    } else {
                        cue = null;
                    }
                    state.planeWidth = 0;
                    state.planeHeight = 0;
                    state.bitmapX = 0;
                    state.bitmapY = 0;
                    state.bitmapWidth = 0;
                    state.bitmapHeight = 0;
                    bitmapData.prepare(0);
                    state.paletteSet = false;
                }
                reader.setPosition(sectionEnd);
            }
            if (cue != null) {
                arrayList.add(cue);
            }
        }
        consumer.accept(new PageSegment(-9223372036854775807L, -9223372036854775807L, arrayList));
    }

    @Override
    public int cueReplacementBehavior() {
        return 2;
    }

    public void addFragment(Fragment fragment) {
        if (((ArrayList) this.primary).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized (((ArrayList) this.primary)) {
            ((ArrayList) this.primary).add(fragment);
        }
        fragment.added = true;
    }

    public void addMetadata(MediaItemInfo2 mediaItemInfo2) {
        if (mediaItemInfo2 instanceof IntEntry) {
            this.primary = (IntEntry) mediaItemInfo2;
            return;
        }
        if (mediaItemInfo2 instanceof SingleEntry) {
            this.secondary = (SingleEntry) mediaItemInfo2;
            return;
        }
        if (mediaItemInfo2 instanceof TimestampEntry) {
            this.quaternary = (TimestampEntry) mediaItemInfo2;
            return;
        }
        if (mediaItemInfo2 instanceof ListedEntry) {
            ((HashSet) this.tertiary).add((ListedEntry) mediaItemInfo2);
            return;
        }
        throw new IllegalArgumentException("Unsupported metadata");
    }

    public ArrayList filterCandidates(List list) {
        long now = SystemClock.elapsedRealtime();
        HashMap hashMap = (HashMap) this.primary;
        removeExpired(now, hashMap);
        HashMap hashMap2 = (HashMap) this.secondary;
        removeExpired(now, hashMap2);
        ArrayList arrayList = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            WeightedCandidate candidate = (WeightedCandidate) list.get(index);
            if (!hashMap.containsKey(candidate.key) && !hashMap2.containsKey(candidate.tier)) {
                arrayList.add(candidate);
            }
        }
        return arrayList;
    }

    public AttachmentSyncManager buildParams() throws GeneralSecurityException {
        Integer num = (Integer) this.primary;
        if (num == null) {
            throw new GeneralSecurityException("key size is not set");
        }
        if (((Integer) this.secondary) == null) {
            throw new GeneralSecurityException("tag size is not set");
        }
        if (((AppPreferences) this.tertiary) == null) {
            throw new GeneralSecurityException("hash type is not set");
        }
        if (num.intValue() < 16) {
            throw new InvalidAlgorithmParameterException(String.format("Invalid key size in bytes %d; must be at least 16 bytes", (Integer) this.primary));
        }
        Integer tagSize = (Integer) this.secondary;
        int tagBytes = tagSize;
        AppPreferences hashType = (AppPreferences) this.tertiary;
        if (tagBytes < 10) {
            throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; must be at least 10 bytes", tagSize));
        }
        if (hashType == AppPreferences.SHA1) {
            if (tagBytes > 20) {
                throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 20 bytes for SHA1", tagSize));
            }
        } else if (hashType == AppPreferences.SHA224) {
            if (tagBytes > 28) {
                throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 28 bytes for SHA224", tagSize));
            }
        } else if (hashType == AppPreferences.SHA256) {
            if (tagBytes > 32) {
                throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 32 bytes for SHA256", tagSize));
            }
        } else if (hashType == AppPreferences.SHA384) {
            if (tagBytes > 48) {
                throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 48 bytes for SHA384", tagSize));
            }
        } else {
            if (hashType != AppPreferences.SHA512) {
                throw new GeneralSecurityException("unknown hash type; must be SHA256, SHA384 or SHA512");
            }
            if (tagBytes > 64) {
                throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 64 bytes for SHA512", tagSize));
            }
        }
        return new AttachmentSyncManager((Integer) this.primary, (Integer) this.secondary, (AppPreferences) this.quaternary, (AppPreferences) this.tertiary);
    }

    public MediaSourceBase buildMediaSource() {
        Context context = (Context) this.primary;
        if (((HttpDataSource) this.tertiary) == null) {
            GapUtils.checkStateObject("Context must be provided if MediaSource.Factory is not set.", context != null);
            ExtractorFlags extractorFlags = new ExtractorFlags();
            synchronized (extractorFlags) {
                extractorFlags.primaryFlags = 1;
            }
            synchronized (extractorFlags) {
                extractorFlags.secondaryFlags = 1;
            }
            synchronized (extractorFlags) {
                extractorFlags.streamFlags = 260;
            }
            this.tertiary = new HttpDataSource(context, extractorFlags);
        }
        SourceConfig sourceConfig = new SourceConfig((ExtensionManager) this.secondary, Objects.requireNonNull((HttpDataSource) this.tertiary), (Composer) this.quaternary);
        return new MediaSourceBase(sourceConfig);
    }

    public KeyParameters buildKeyParams() throws GeneralSecurityException {
        Integer num = (Integer) this.primary;
        if (num == null) {
            throw new GeneralSecurityException("Key size is not set");
        }
        if (((Integer) this.secondary) == null) {
            throw new GeneralSecurityException("IV size is not set");
        }
        if (((Integer) this.tertiary) != null) {
            return new KeyParameters(num, (Integer) this.secondary, (Integer) this.tertiary, (KeyVariant) this.quaternary);
        }
        throw new GeneralSecurityException("Tag size is not set");
    }

    public void visitNode(Object obj, ArrayList arrayList, HashSet hashSet) {
        if (arrayList.contains(obj)) {
            return;
        }
        if (hashSet.contains(obj)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        hashSet.add(obj);
        ArrayList arrayList2 = (ArrayList) ((DragController) this.secondary).get(obj);
        if (arrayList2 != null) {
            int size = arrayList2.size();
            for (int index = 0; index < size; index++) {
                visitNode(arrayList2.get(index), arrayList, hashSet);
            }
        }
        hashSet.remove(obj);
        arrayList.add(obj);
    }

    public void dispatchLayout(TaskBatch taskBatch, boolean consumeAll) {
        DetailPanelContent detailPanelContent = (DetailPanelContent) this.quaternary;
        List list = taskBatch.changes;
        int size = list.size();
        for (int index = 0; index < size; index++) {
            if (((Change) list.get(index)).isConsumed()) {
                finishDispatch(taskBatch);
                return;
            }
        }
        LayoutCoordinates layoutCoordinates = (LayoutCoordinates) this.primary;
        if (layoutCoordinates == null) {
            throw new IllegalStateException("layoutCoordinates not set");
        }
        ChaptersContinuation.dispatch(taskBatch, layoutCoordinates.toRoot(0L), new DispatchCallback(4, this, detailPanelContent), false);
        if (((AnimeRepository) this.secondary) == AnimeRepository.Dispatching) {
            if (consumeAll) {
                int size2 = list.size();
                for (int index = 0; index < size2; index++) {
                    ((Change) list.get(index)).consume();
                }
            }
            EventInfo eventInfo = taskBatch.event;
            if (eventInfo != null) {
                eventInfo.allowed = !detailPanelContent.disallowIntercept;
            }
        }
    }

    public Fragment findActiveFragment(String str) {
        Fragment fragment;
        PluralRules pluralRules = (PluralRules) ((HashMap) this.secondary).get(str);
        if (pluralRules != null) {
            fragment = pluralRules.fragment;
        } else {
            fragment = null;
        }
        return fragment;
    }

    public Fragment findFragmentByTag(String str) {
        for (PluralRules pluralRules : (Collection<PluralRules>) ((HashMap) this.secondary).values()) {
            if (pluralRules != null) {
                Fragment fragment = pluralRules.fragment;
                if (!str.equals(fragment.who)) {
                    fragment = fragment.children.store.findFragmentByTag(str);
                }
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public ActionModeWrapper getOrCreateActionMode(ActionModeRef actionModeRef) {
        ArrayList arrayList = (ArrayList) this.tertiary;
        int size = arrayList.size();
        for (int index = 0; index < size; index++) {
            ActionModeWrapper wrapper = (ActionModeWrapper) arrayList.get(index);
            if (wrapper != null && wrapper.mode == actionModeRef) {
                return wrapper;
            }
        }
        ActionModeWrapper created = new ActionModeWrapper((Context) this.secondary, actionModeRef);
        arrayList.add(created);
        return created;
    }

    public ArrayList getActiveFragments() {
        ArrayList arrayList = new ArrayList<>();
        for (PluralRules pluralRules : (Collection<PluralRules>) ((HashMap) this.secondary).values()) {
            if (pluralRules != null) {
                arrayList.add(pluralRules);
            }
        }
        return arrayList;
    }

    public ArrayList getFragmentsList() {
        ArrayList arrayList = new ArrayList<>();
        for (PluralRules pluralRules : (Collection<PluralRules>) ((HashMap) this.secondary).values()) {
            if (pluralRules != null) {
                arrayList.add(pluralRules.fragment);
            } else {
                arrayList.add(null);
            }
        }
        return arrayList;
    }

    public String getTag() {
        return (String) this.primary;
    }

    public List copyFragments() {
        if (((ArrayList) this.primary).isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        synchronized (((ArrayList) this.primary)) {
            return new ArrayList<>((ArrayList) this.primary);
        }
    }

    public String getLabel() {
        return (String) this.secondary;
    }

    public ShapeSpec getConfig() {
        return (ShapeSpec) this.quaternary;
    }

    public char charAt2(int index) {
        IntProgression range = (IntRange) this.quaternary;
        if (index < range.getFirst() || index > range.getLast()) {
            return '\u0000';
        }
        return ((CharSequence) this.tertiary).charAt(index);
    }

    public LoadCacheContinuation getCipherHolder() {
        return (LoadCacheContinuation) this.tertiary;
    }

    public boolean isComplete() {
        ArrayList arrayList = (ArrayList) this.primary;
        for (int index = 0; index < arrayList.size(); index++) {
            if (((FetchSourcesCoroutine) arrayList.get(index)).count == -1) {
                return false;
            }
        }
        for (int index = 0; index < arrayList.size(); index++) {
            FetchSourcesCoroutine fetchSourcesCoroutine = (FetchSourcesCoroutine) arrayList.get(index);
            if (fetchSourcesCoroutine.count != fetchSourcesCoroutine.items.size()) {
                return false;
            }
        }
        return true;
    }

    public void addActive(PluralRules pluralRules) {
        Fragment fragment = pluralRules.fragment;
        String str = fragment.who;
        HashMap hashMap = (HashMap) this.secondary;
        if (hashMap.get(str) != null) {
            return;
        }
        hashMap.put(fragment.who, pluralRules);
        if (fragment.retainPending) {
            if (fragment.retained) {
                ((RecommendationFlags) this.quaternary).addRetained(fragment);
            } else {
                ((RecommendationFlags) this.quaternary).removeRetained(fragment);
            }
            fragment.retainPending = false;
        }
        if (FragmentHolder.isLoggingEnabled(2)) {
            fragment.toString();
        }
    }

    public void removeActive(PluralRules pluralRules) {
        HashMap hashMap = (HashMap) this.secondary;
        Fragment fragment = pluralRules.fragment;
        if (fragment.retained) {
            ((RecommendationFlags) this.quaternary).removeRetained(fragment);
        }
        if (hashMap.get(fragment.who) != pluralRules) {
            return;
        }
        if (((PluralRules) hashMap.put(fragment.who, null)) != null && FragmentHolder.isLoggingEnabled(2)) {
            fragment.toString();
        }
    }

    public boolean onMenuItemClicked(ActionModeRef actionModeRef, MenuItem menuItem) {
        return ((ActionMode.Callback) this.primary).onActionItemClicked(getOrCreateActionMode(actionModeRef),
                new MenuItemWrapper((Context) this.secondary, (ExtendedMenuItem) menuItem));
    }

    @Override
    public void onFailure(Throwable th) {
        ((SessionCore) this.quaternary).pending.remove((Connection) this.primary);
        ColorConverter.release((SessionCallback) this.tertiary);
    }

    @Override
    public void onSuccess(Object o3) {
        LoadResult result = (LoadResult) o3;
        SessionCallback callback = (SessionCallback) this.tertiary;
        Controller controller = (Controller) this.secondary;
        SessionCore slot = (SessionCore) this.quaternary;
        CopyOnWriteArraySet pending = slot.pending;
        ControllerRegistry registry = slot.registry;
        Connection connection = (Connection) this.primary;
        pending.remove(connection);
        boolean success = false;
        aborted: {
            try {
                if (controller.isReleased()) {
                    break aborted;
                }
                LoadFlagsContinuation target = (LoadFlagsContinuation) connection.target;
                IBinder bridgeBinder = target.stub.asBinder();
                boolean accepted = result.accepted;
                if (!accepted && !connection.trusted) {
                    break aborted;
                }
                if (!accepted) {
                    Defaults sessionCommands = Defaults.EMPTY;
                    ResultHolder playerCommands = ResultHolder.EMPTY;
                    result = new LoadResult(true, sessionCommands, playerCommands, null, null, null);
                }
                if (registry.contains(connection)) {
                    Log2.warn("MediaSessionStub", "Controller " + connection + " has sent connection request multiple times");
                }
                registry.add(bridgeBinder, connection, result.sessionCommands, result.playerCommands);
                TitleEntry info = registry.sequenceFor(connection);
                if (info == null) {
                    Log2.warn("MediaSessionStub", "Ignoring connection request from unknown controller info");
                    break aborted;
                }
                controller.checkThread();
                Pipeline pipeline = controller.pipeline;
                ClickAction sessionState = controller.state;
                controller.checkThread();
                ResultHolder playerCommands = result.playerCommands;
                ClickAction playerInfo = slot.finishInfo(slot.prepareInfo(sessionState));
                if (registry.contains(connection)) {
                    Tracks tracks = playerInfo.tracks;
                    MediaMetadata playlistMetadata = playerInfo.metadata;
                    registry.sync();
                    Observer controllerInfo = (Observer) ((KeyedMap) registry.entries).get(connection);
                    if (controllerInfo != null) {
                        controllerInfo.tracks = tracks;
                        controllerInfo.metadata = playlistMetadata;
                    }
                }
                MediaSession.Token sessionToken = controller.token();
                controller.checkThread();
                PendingIntent sessionActivity = controller.activity;
                LabelSet customLayout = result.customLayout;
                if (customLayout == null) {
                    controller.checkThread();
                    customLayout = controller.layout;
                }
                LabelSet buttonPreferences = result.buttonPreferences;
                if (buttonPreferences == null) {
                    controller.checkThread();
                    buttonPreferences = controller.buttons;
                }
                controller.checkThread();
                LabelSet mediaButtonPreferences = controller.preferences;
                Defaults sessionCommands = result.sessionCommands;
                ResultHolder availableCommands = pipeline.availableCommands();
                Bundle connectionHints = controller.session.platform.getExtras();
                Bundle sessionExtras = result.extras;
                if (sessionExtras == null) {
                    controller.checkThread();
                    sessionExtras = controller.extras;
                }
                ConnectionState connectionResult = new ConnectionState(1011001300, 10, slot, sessionActivity, customLayout, buttonPreferences,
                        mediaButtonPreferences, sessionCommands, playerCommands, availableCommands, connectionHints, sessionExtras, playerInfo,
                        sessionToken, null);
                if (controller.isReleased()) {
                    break aborted;
                }
                try {
                    int seq = info.nextSequence();
                    Bundle bundle;
                    if (callback instanceof SettingsViewModel) {
                        bundle = new Bundle();
                        bundle.putBinder(ConnectionState.BINDER_KEY, new ConnectionBinder(connectionResult));
                    } else {
                        bundle = connectionResult.toBundle(connection.version);
                    }
                    callback.onConnected(seq, bundle);
                    success = true;
                } catch (RemoteException e) {
                    // the controller went away; it is released below
                }
                if (success && (!controller.remote || !Controller.isLocal(connection))) {
                    // fails fast when no listener is attached
                    controller.listener.getClass();
                }
            } catch (Throwable t) {
                if (!success) {
                    ColorConverter.release(callback);
                }
                throw t;
            }
            if (!success) {
                ColorConverter.release(callback);
            }
            return;
        }
        ColorConverter.release(callback);
    }

    public ContentSlot(Lexer lexer) {
        kind = 23;
        ArrayList arrayList = new ArrayList<>();
        ArrayList arrayList2 = new ArrayList<>();
        while (true) {
            TokenKind current = lexer.current;
            if (current == null) {
                break;
            }
            boolean ignored = current.equals(TokenType.IGNORED);
            TokenInfo tokenInfo = new TokenInfo(lexer.current, lexer.tokenStart, lexer.tokenEnd, arrayList.size(), ignored ? -1 : arrayList2.size());
            arrayList.add(tokenInfo);
            if (!ignored) {
                arrayList2.add(tokenInfo);
            }
            TokenKind next = lexer.current = lexer.next;
            lexer.tokenStart = lexer.tokenEnd;
            if (next == null) {
                continue;
            }
            lexer.advance();
        }
        this.primary = arrayList;
        this.secondary = arrayList2;
        this.tertiary = lexer.source;
        this.quaternary = RangesKt.until(lexer.start, lexer.end);
        int size = arrayList.size();
        for (int index = 0; index < size; index++) {
            if (((TokenInfo) arrayList.get(index)).getRawIndex() != index) {
                throw new SyntaxError(5, "", false);
            }
        }
        int size2 = arrayList2.size();
        for (int index = 0; index < size2; index++) {
            if (((TokenInfo) arrayList2.get(index)).getNormIndex() != index) {
                throw new SyntaxError(5, "", false);
            }
        }
    }

    public ContentSlot(DetailPanelContent detailPanelContent) {
        this.kind = 22;
        this.quaternary = detailPanelContent;
        this.secondary = AnimeRepository.Unknown;
    }

    public ContentSlot(Context context, ExtensionManager extensionManager) {
        this.kind = 14;
        this.primary = context != null ? context.getApplicationContext() : null;
        this.secondary = extensionManager;
        this.quaternary = Composer.DEFAULT;
    }

    public ContentSlot(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                return;
            case 6:
                this.primary = new ByteReader();
                this.secondary = new ByteReader();
                this.tertiary = new PaletteState();
                return;
            case 9:
                this.primary = new ObjectPool(10);
                this.secondary = new DragController(0);
                this.tertiary = new ArrayList<>();
                this.quaternary = new HashSet<>();
                return;
            case 13:
                {
                    Random random = new Random();
                    this.tertiary = new HashMap<>();
                    this.quaternary = random;
                    this.primary = new HashMap<>();
                    this.secondary = new HashMap<>();
                    return;
                }
            case 15:
                {
                    this.primary = new IntEntry(0);
                    this.tertiary = new HashSet<>();
                    // seconds since 1904-01-01, the MP4 epoch
                    long currentTime = System.currentTimeMillis() / 1000L + 2082844800L;
                    this.quaternary = new TimestampEntry(currentTime, currentTime);
                    return;
                }
            case 16:
                this.primary = null;
                this.secondary = null;
                this.tertiary = null;
                this.quaternary = KeyVariant.DEFAULT;
                return;
            case 18:
                this.primary = new KeyedMap(0);
                this.secondary = new SparseArray<>();
                this.tertiary = new SparseList(null);
                this.quaternary = new KeyedMap(0);
                return;
            case 20:
                this.primary = new ArrayList<>();
                this.secondary = new HashMap<>();
                this.tertiary = new HashMap<>();
                return;
            default:
                this.primary = null;
                this.secondary = null;
                this.tertiary = null;
                this.quaternary = AppPreferences.DEFAULT_VARIANT;
                return;
        }
    }

    public ContentSlot(CombinedSourceSet sourceSet, SourceNode sourceNode, SampleStream sampleStream) {
        this.kind = 1;
        this.primary = sourceSet;
        this.secondary = sourceNode;
        this.tertiary = sampleStream;
    }

    public ContentSlot(Context context, ActionMode.Callback callback) {
        this.kind = 10;
        this.secondary = context;
        this.primary = callback;
        this.tertiary = new ArrayList<>();
        this.quaternary = new DragController(0);
    }

    public ContentSlot(Signature signature) {
        this.kind = 19;
        this.primary = signature;
        this.secondary = null;
        this.tertiary = null;
        this.quaternary = null;
    }

    public ContentSlot(Cipher cipher) {
        this.kind = 19;
        this.primary = null;
        this.secondary = cipher;
        this.tertiary = null;
        this.quaternary = null;
    }

    public ContentSlot(Mac mac) {
        this.kind = 19;
        this.primary = null;
        this.secondary = null;
        this.tertiary = mac;
        this.quaternary = null;
    }

    public ContentSlot(IdentityCredential identityCredential) {
        this.kind = 19;
        this.primary = null;
        this.secondary = null;
        this.tertiary = null;
        this.quaternary = identityCredential;
    }

    public ContentSlot(Listener listener) {
        this.kind = 11;
        this.primary = listener;
        this.secondary = null;
        this.tertiary = Tracks.EMPTY;
        this.quaternary = null;
    }

    public ContentSlot(EmptyList2 emptyList, SourceComponent firstComponent, RingBuffer ringBuffer, SourceComponent secondComponent) {
        this.kind = 5;
        LabelSet labelSet;
        if (emptyList != null) {
            labelSet = LabelSet.from(emptyList);
        } else {
            CountQuery shared = LabelSet.SHARED;
            labelSet = EmptyList2.EMPTY;
        }
        this.primary = labelSet;
        this.secondary = firstComponent;
        this.tertiary = ringBuffer;
        this.quaternary = secondComponent;
    }

    public ContentSlot(String str, String str2, LoadCacheContinuation cipherHolder) {
        this(3, str, str2, cipherHolder, null);
    }

    public ContentSlot(SessionCore sessionCore, Connection connection, Controller controller, SessionCallback sessionCallback) {
        this.kind = 17;
        this.quaternary = sessionCore;
        this.primary = connection;
        this.secondary = controller;
        this.tertiary = sessionCallback;
    }

    public ContentSlot(long point, long first, long second) {
        this.kind = 24;
        this.primary = ComposerKt.stateOf(new PointValue(point));
        this.secondary = ComposerKt.stateOf(new PackedPoint(first));
        this.tertiary = ComposerKt.stateOf(new PackedPoint(second));
        this.quaternary = ComposerKt.stateOf(new PackedPoint(first));
    }

    public ContentSlot(AnimationSpec2 animationSpec, Executor executor, DetailViewModel detailViewModel, Book book, EnglishTailSource tailSource) {
        this.kind = 8;
        this.quaternary = animationSpec;
        this.primary = executor;
        this.secondary = detailViewModel;
        this.tertiary = book;
    }

    public ContentSlot(AudioTrack audioTrack, RouteTarget routeTarget) {
        this.kind = 12;
        this.primary = audioTrack;
        this.secondary = routeTarget;
        Handler handler = Threads.createHandler(null);
        this.tertiary = handler;
        RoutingListener routingListener = new RoutingListener(this);
        this.quaternary = routingListener;
        audioTrack.addOnRoutingChangedListener(routingListener, handler);
    }

    public ContentSlot(TrackSet trackSet) {
        this.kind = 21;
        this.primary = new ArrayList<>();
        for (int index = 0; index < trackSet.tracks.size(); index++) {
            ((ArrayList) this.primary).add(new FetchSourcesCoroutine());
        }
        this.secondary = new SparseArray<>();
        this.tertiary = new SparseBooleanArray();
        this.quaternary = new SparseIntArray();
    }

    public ContentSlot(InsertStatement statement, boolean[] flags) {
        this.kind = 25;
        this.primary = statement;
        this.secondary = flags;
        int size = statement.size;
        this.tertiary = new boolean[size];
        this.quaternary = new boolean[size];
    }
}
