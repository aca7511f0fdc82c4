/*
 * Loads Tachiyomi-style extension APKs and registers shared services with Injekt. packageInfo
 * reads an archive's manifest, optionally with signing data, and both checks build on it.
 * verifySignature checks the package name, the extension library version and the certificate
 * digests, throwing on the first mismatch. loadSources instantiates the entry classes named in the
 * manifest through a new class loader and returns their catalogue sources, and initInjekt
 * registers the services at most once.
 */
package app.extension;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Bundle;
import app.factory.ApplicationFactory;
import app.inject.InjektFactory;
import app.ui.TextUtils2;
import dalvik.system.PathClassLoader;
import eu.kanade.tachiyomi.source.CatalogueSource;
import eu.kanade.tachiyomi.source.Source;
import eu.kanade.tachiyomi.source.SourceFactory;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import eu.kanade.tachiyomi.network.JavaScriptEngine;
import eu.kanade.tachiyomi.network.NetworkHelper;
import kotlinx.serialization.json.Json;
import uy.kohesive.injekt.api.FullTypeReference;
import uy.kohesive.injekt.InjektKt;

public final class ExtensionLoader {

    public static final ExtensionLoader INSTANCE = new ExtensionLoader();

    /**
     * Read outside the lock in initInjekt; volatile makes a true value written inside the lock
     * visible to other threads.
     */
    public static volatile boolean injected;

    // Metadata is always requested; signing data uses the flag of the running platform.
    public static PackageInfo packageInfo(Application context, File apk, boolean withSigningInfo) {
        // Example: on API 33 with signing data the flags are 0x80 | 134217728, and without signing
        // data they are 128 alone.
        int i = withSigningInfo ? 0x80 | (Build.VERSION.SDK_INT >= 28 ? 134217728 : 64) : 128;
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package archive,
        // and both callers turn that into "Not an APK".
        return context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), i);
    }

    public static ArrayList<CatalogueSource> loadSources(Application context, File apk)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        PackageInfo packageInfo = packageInfo(context, apk, false);
        if (packageInfo == null) {
            throw new IllegalStateException("Not an APK");
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        if (applicationInfo != null) {
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                String classNames = bundle.getString("tachiyomi.extension.class");
                if (classNames != null) {
                    // The parent loader is the app's own, so classes the extension shares with the
                    // host resolve to the host's copies.
                    PathClassLoader pathClassLoader = new PathClassLoader(apk.getAbsolutePath(), null,
                            context.getClassLoader());
                    // The manifest value may list several classes separated by semicolons. Each
                    // part goes through TextUtils2.addTrimmed, and empty strings, such as one left
                    // by a trailing ";", are then dropped.
                    Iterable parts = StringsKt.split(classNames, new char[]{';'}, false, 0);
                    ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                    for (String part : (Iterable<String>) parts) {
                        TextUtils2.addTrimmed(part, arrayList);
                    }
                    ArrayList arrayList2 = new ArrayList<>();
                    for (Object next : arrayList) {
                        if (((String) next).length() > 0) {
                            arrayList2.add(next);
                        }
                    }
                    ArrayList sources = new ArrayList<>();
                    for (String next : (ArrayList<String>) arrayList2) {
                        // A leading dot means the class name is relative to the package
                        if (StringsKt.startsWith(next, '.', false)) {
                            // The name keeps its dot, so package "a.b" with ".Foo" becomes
                            // "a.b.Foo".
                            next = packageInfo.packageName.concat(next);
                        }
                        // The class needs an accessible no-argument constructor; reflection
                        // failures propagate as the checked exceptions this method declares.
                        Object obj = Class.forName(next, false, pathClassLoader).getDeclaredConstructor().newInstance();
                        if (obj instanceof SourceFactory) {
                            // A factory contributes every source it creates and a plain source
                            // contributes itself; any other type aborts the whole load.
                            CollectionsKt.addAll(sources, ((SourceFactory) obj).createSources());
                            continue;
                        }
                        if (obj instanceof Source) {
                            CollectionsKt.addAll(sources, CollectionsKt.listOf(obj));
                            continue;
                        }
                        throw new IllegalStateException("Unknown entry type ".concat(obj.getClass().getName()));
                    }
                    ArrayList arrayList4 = new ArrayList<>();
                    for (Object obj3 : sources) {
                        // Only catalogue sources are returned; other sources are dropped without
                        // error.
                        if (obj3 instanceof CatalogueSource) {
                            arrayList4.add(obj3);
                        }
                    }
                    return arrayList4;
                }
            }
        }
        // Reached when the application info, its metadata or the class key is missing.
        throw new IllegalStateException("No extension class in manifest");
    }

    public static void verifySignature(Application context, File apk, String expectedPackage, ExtensionRepo repo)
            throws NoSuchAlgorithmException {
        PackageInfo packageInfo = packageInfo(context, apk, true);
        if (packageInfo == null) {
            throw new IllegalStateException("Not an APK");
        }
        // The checks run in order: package name, extension library version, then signer digests.
        if (!Intrinsics.areEqual(packageInfo.packageName, expectedPackage)) {
            throw new IllegalStateException("Package mismatch: " + packageInfo.packageName);
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        Bundle bundle = applicationInfo != null ? applicationInfo.metaData : null;
        Object extensionLib = bundle != null ? bundle.get("tachiyomix.extensionLib") : null;
        String libVersion = extensionLib != null ? extensionLib.toString() : null;
        // An absent library key gives a null version, which is rejected unless the supported list
        // contains null.
        if (!CollectionsKt.contains((Iterable) ExtensionRepo.Companion.getSUPPORTED_VERSIONS(), libVersion)) {
            throw new IllegalStateException("Unsupported extension API " + libVersion);
        }
        Signature[] apkContentsSigners;
        // API 28 and later read the current signers from signingInfo; older releases use the
        // legacy signatures array.
        if (Build.VERSION.SDK_INT >= 28) {
            SigningInfo signingInfo = packageInfo.signingInfo;
            apkContentsSigners = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
        } else {
            apkContentsSigners = packageInfo.signatures;
        }
        List certificates;
        if (apkContentsSigners != null) {
            certificates = new ArrayList<>(apkContentsSigners.length);
            for (Signature signature : apkContentsSigners) {
                certificates.add(signature.toByteArray());
            }
        } else {
            certificates = EmptyList.INSTANCE;
        }
        ArrayList listE = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(certificates, 10));
        for (byte[] certificate : (Iterable<byte[]>) certificates) {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate);
            // Each certificate becomes a 64-character lowercase hex SHA-256 digest, its bytes
            // joined with no separator and no truncation.
            listE.add(ArraysKt.joinToString(digest, "", "", "", -1, "...", b -> String.format("%02x", b)));
        }
        // An APK with no signers is rejected here, because the loop below would accept an empty
        // list.
        if (listE.isEmpty()) {
            throw new IllegalStateException("Signature does not match Keiyoushi");
        }
        for (String hash : (ArrayList<String>) listE) {
            // Every signer must match the one pinned digest, compared ignoring case, so a single
            // foreign certificate fails the whole APK.
            if (!StringsKt.equals(hash, "9add655a78e96c4ec7a53ef89dccb557cb5d767489fac5e785d671a5a75d4da2", true)) {
                throw new IllegalStateException("Signature does not match Keiyoushi");
            }
        }
    }

    public final void initInjekt(Application context) {
        // Fast path that skips locking once registration has finished.
        if (injected) {
            return;
        }
        synchronized (this) {
            // Checked again under the lock, so two racing first calls register only once.
            if (!injected) {
                InjektKt.getInjekt().addSingleton(new FullTypeReference<Application>() {}, context);
                InjektKt.getInjekt().addSingletonFactory(new FullTypeReference<NetworkHelper>() {}, (Function0) new ApplicationFactory(context, 2));
                InjektKt.getInjekt().addSingletonFactory(new FullTypeReference<Json>() {}, (Function0) new InjektFactory(4));
                // JavaScriptEngine is registered with addFactory, unlike the singleton entries
                // above.
                InjektKt.getInjekt().addFactory(new FullTypeReference<JavaScriptEngine>() {}, (Function0) new InjektFactory(context));
                // Set last, so if a registration throws, the flag stays false and a later call
                // tries again.
                injected = true;
            }
        }
    }
}
