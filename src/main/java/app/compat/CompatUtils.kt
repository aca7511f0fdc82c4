/*
 * Loose helpers that share only a package: URL builder copying and parsing, an int max-heap kept
 * in an IntVector, array copies that insert or drop elements, index checks, access to the
 * Content-Type header, copying resources to files, font temp files, attribute and color
 * resolution, composition helpers that give content a back-stack entry and a saved-state model,
 * and read-only file mapping. The two heap helpers share one layout: the children of slot i are at
 * 2i+1 and 2i+2, and the largest value stays at slot 0. copyRawResourceToFile opens a stream,
 * hands it to copyToFile, and closes it afterwards.
 */
package app.compat

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.StrictMode
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import auth.AuthPlugin
import bundles.BundleCompat34
import callbacks.EntryRestarter
import client.Client
import client.ClientImpl
import colors.ColorStateListLoader
import common.HolderRef
import compose.ComposeContext
import compose.LocalValue
import compose.LocalsProvider
import compose.SlotMarker
import composition.OwnersContent
import entries.EntryIdModel
import graphics.ComplexColor
import helpers.ParameterUtils
import http.DecodedParams
import http.HeaderNames
import http.MediaType
import http.MediaTypes
import http.MergedLambda
import http.MessageBuilder
import http.ParamsBuilder
import app.ui.util.UrlBuilder
import http.UrlParsing
import intlists.IntVector
import intlists.Messages
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import lambdas.ContentLambda
import lambdas.LambdaFactory
import lifecycleowners.LifecycleOwnerLocal
import nav.BackStackEntry
import nav.NavigatorName
import nav.NavigatorNames
import org.xmlpull.v1.XmlPullParser
import owners.StoreOwnerLocal
import providers.ModelProvider
import registryowners.RegistryOwnerLocal
import restart.ProviderRestarter
import results.ResultRecord
import rules.Rule
import rules.RuleChain
import rules.RuleList
import saveable.StateHolder
import tasks.RunMode
import tasks.Task
import viewmodels.EmptyExtras
import viewmodels.Extras
import viewmodels.FactoryBuilder

fun ruleListOf(first: Rule, second: Rule): RuleList = RuleList(listOf(first, second))

/**
 * Overwrites every listed part of this builder with url's parts. Port and path go through
 * applyPort and applyPathSegments rather than direct assignment. Parameters are appended into a
 * new ParamsBuilder rather than assigning url's instance, and decodedParameters is built over that
 * same new instance so both views read the same data.
 */
fun UrlBuilder.copyFrom(url: UrlBuilder) {
    protocol = url.protocol
    host = url.host
    applyPort(url.port)
    applyPathSegments(url.pathSegments)
    user = url.user
    password = url.password
    val params = ParamsBuilder(1)
    ParameterUtils.appendAll(params, url.parameters)
    parameters = params
    decodedParameters = DecodedParams(params)
    fragment = url.fragment
    trailingQuery = url.trailingQuery
}

/**
 * Removes the top value of a max-heap stored in [heap], together with any duplicates of it,
 * and returns that value.
 */
fun removeMax(heap: IntVector): Int {
    val initialSize = heap.size
    // The heap must be non-empty, because slot 0 is read before any size check. Example: [9, 9, 5,
    // 3] loses both 9s in two passes and ends as [5, 3], and 9 is returned.
    val max = heap.get(0)
    // Each pass moves the last value to the root, shrinks the heap by one and sifts down. Passes
    // repeat while the root still equals max, so every copy of max at the top is removed.
    while (heap.size != 0 && heap.get(0) == max) {
        heap.set(0, heap.last())
        heap.removeAt(heap.size - 1)
        val count = heap.size
        // Only slots below half have a left child, so the sift stops there.
        val half = count ushr 1
        var index = 0
        // Sift the moved value down.
        while (index < half) {
            val current = heap.get(index)
            // The children of index are at 2*index+1 (left) and 2*index+2 (right).
            val right = (index + 1) * 2
            val left = right - 1
            val leftValue = heap.get(left)
            if (right < count) {
                val rightValue = heap.get(right)
                // The larger child is swapped up when it beats current. When the children are
                // equal, the left one is compared instead.
                if (rightValue > leftValue) {
                    if (rightValue > current) {
                        heap.set(index, rightValue)
                        heap.set(right, current)
                        index = right
                        continue
                    }
                    break
                }
            }
            // A tie stops the sift, so equal values are never swapped.
            if (leftValue <= current) {
                break
            }
            heap.set(index, leftValue)
            heap.set(left, current)
            index = left
        }
    }
    return max
}

fun ruleChainOf(first: Rule, second: Rule): RuleChain = RuleChain(listOf(first, second))

fun runTask(task: Task) {
    val mode = RunMode.NONE
    task.run()
}

/**
 * Makes entry the current view-model store owner, lifecycle owner and saved-state registry owner
 * for content, which is wrapped together with holder in OwnersContent.
 */
fun provideEntryOwners(
    entry: BackStackEntry,
    holder: StateHolder,
    content: ContentLambda,
    composer: ComposeContext,
    changed: Int
) {
    composer.beginGroup(233973821)
    // Each unchanged argument adds 2 for entry and 16 for holder, giving 18. The mask with 0x93
    // equals 146 only when changed also sets 0x80 and adds no change bits, and only then does a
    // skipping composer skip the group.
    if ((((if (composer.hasChanged(entry)) 4 else 2) or changed or (if (composer.hasChanged(holder)) 32 else 16)) and 0x93) == 146 &&
        composer.isSkipping()
    ) {
        composer.skipGroup()
    } else {
        LocalsProvider.provide(
            arrayOf<LocalValue>(
                StoreOwnerLocal.local.withValue(entry),
                LifecycleOwnerLocal.local.withValue(entry),
                RegistryOwnerLocal.local.withValue(entry)
            ),
            LambdaFactory.remember(1808964477, OwnersContent(3, holder, content), composer),
            composer,
            56
        )
    }
    // A non-null scope from endGroup gets an EntryRestarter holding the same arguments as its
    // update callback.
    val scope = composer.endGroup()
    if (scope != null) {
        scope.onUpdate = EntryRestarter(entry, holder, content, changed, 2)
    }
}

fun provideSavedState(holder: StateHolder, content: ContentLambda, composer: ComposeContext, changed: Int) {
    composer.beginGroup(832919318)
    // The change encoding is 4 or 2 for holder and 32 or 16 for content. A value of 18 under mask
    // 0x13 means neither argument changed and changed adds nothing there.
    val dirty = (if (composer.hasChanged(holder)) 4 else 2) or changed or (if (composer.hasChanged(content)) 32 else 16)
    if ((dirty and 0x13) == 18 && composer.isSkipping()) {
        composer.skipGroup()
    } else {
        // The initializer is created only while the slot still holds SlotMarker.EMPTY. Later
        // passes read it back from the slot.
        var initializer = composer.storedValue()
        if (initializer === SlotMarker.EMPTY) {
            initializer = MergedLambda(17)
            composer.storeValue(initializer)
        }
        @Suppress("UNCHECKED_CAST")
        val function = initializer as (Extras) -> EntryIdModel
        val owner = StoreOwnerLocal.current(composer)
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        val modelClass = EntryIdModel::class
        val builder = FactoryBuilder(0)
        builder.addInitializer(EntryIdModel::class, function)
        val factory = builder.build()
        // Creation extras come from the owner's default factory when it has one, and are empty
        // otherwise.
        val extras: Extras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            EmptyExtras.INSTANCE
        }
        val store = owner.viewModelStore
        val provider = ModelProvider(store, factory, extras)
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key depends only on the class name, so repeated calls against the same store ask for
        // the same key.
        val model = provider.getModel(
            modelClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName
        ) as EntryIdModel
        // On every non-skipped pass, the model is pointed at the current holder before
        // holder.provide runs.
        model.holderRef = HolderRef(holder)
        // Bits 0x0e of dirty move up six places into 0x380, and content's bits 0x70 stay. For
        // dirty 18 this gives 0x80 plus 0x10, which is 144.
        holder.provide(model.id, content, composer, (dirty shl 6 and 0x380) or (dirty and 0x70))
    }
    val scope = composer.endGroup()
    if (scope != null) {
        // A non-null scope is given a ProviderRestarter built from the same arguments.
        scope.onUpdate = ProviderRestarter(holder, content, changed, 8)
    }
}

fun urlBuilderOf(urlString: String): UrlBuilder {
    val builder = UrlBuilder()
    UrlParsing.parseInto(builder, urlString)
    return builder
}

/** Returns a copy of [array] with [first] and [second] inserted at [index]. */
fun insertPair(array: Array<Any?>, index: Int, first: Any?, second: Any?): Array<Any?> {
    // Example: [a, b, c] with index 1 gives [a, first, second, b, c]. index may range from 0 to
    // array.size.
    val result = arrayOfNulls<Any?>(array.size + 2)
    array.copyInto(result, endIndex = index)
    array.copyInto(result, index + 2, index, array.size)
    result[index] = first
    result[index + 1] = second
    return result
}

/** Returns a copy of [array] without the two elements starting at [index]. */
fun removePair(index: Int, array: Array<Any?>): Array<Any?> {
    // Elements before index keep their places, and those from index + 2 move down two. index must
    // range from 0 to size - 2.
    val result = arrayOfNulls<Any?>(array.size - 2)
    array.copyInto(result, endIndex = index)
    array.copyInto(result, index, index + 2, array.size)
    return result
}

/** Returns a copy of [array] without the element at [index]. */
fun removeEntry(index: Int, array: Array<Any?>): Array<Any?> {
    // Example: [a, b, c] with index 1 gives [a, c].
    val result = arrayOfNulls<Any?>(array.size - 1)
    array.copyInto(result, endIndex = index)
    array.copyInto(result, index, index + 1, array.size)
    return result
}

/** Adds [value] to the max-heap in [heap] unless it is already at either end. */
fun insertUnique(heap: IntVector, value: Int) {
    // Only the root and the last slot are compared, so a value equal to some inner element is
    // still added.
    if (heap.size != 0 && (heap.get(0) == value || heap.get(heap.size - 1) == value)) {
        return
    }
    var index = heap.size
    heap.add(value)
    // Sift the new value up.
    while (index > 0) {
        // The parent of slot i is (i - 1) / 2. For index 4, (5 ushr 1) - 1 = 1.
        val parent = ((index + 1) ushr 1) - 1
        val parentValue = heap.get(parent)
        if (value <= parentValue) {
            break
        }
        // Each parent smaller than value moves down one level, and value is written once where the
        // climb stops.
        heap.set(index, parentValue)
        index = parent
    }
    heap.set(index, value)
}

fun checkElementIndex(index: Int, size: Int) {
    // Valid indexes run from 0 until size, so an empty list accepts none.
    if (index < 0 || index >= size) {
        throw IndexOutOfBoundsException(Messages.join("index: ", ", size: ", index, size))
    }
}

fun checkPositionIndex(index: Int, size: Int) {
    // Unlike checkElementIndex, index == size passes, as an insertion point at the end.
    if (index < 0 || index > size) {
        throw IndexOutOfBoundsException(Messages.join("index: ", ", size: ", index, size))
    }
}

fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
    // Bounds are checked before order. So fromIndex 5, toIndex 3, size 4 gets
    // IllegalArgumentException, while fromIndex -1 gets IndexOutOfBoundsException first.
    if (fromIndex < 0 || toIndex > size) {
        throw IndexOutOfBoundsException(
            Messages.startJoin(fromIndex, toIndex, "fromIndex: ", ", toIndex: ", ", size: ").append(size)
                .toString()
        )
    }
    if (fromIndex > toIndex) {
        throw IllegalArgumentException(Messages.join("fromIndex: ", " > toIndex: ", fromIndex, toIndex))
    }
}

fun closeQuietly(closeable: Closeable?) {
    // Null is ignored. Only an IOException from close is swallowed, and other exceptions still
    // propagate.
    if (closeable != null) {
        try {
            closeable.close()
        } catch (e: IOException) {
            // Closing is best effort.
        }
    }
}

fun MessageBuilder.contentType(): MediaType? {
    val headers = headers()
    val headerNames = HeaderNames.all
    val value = headers.get("Content-Type")
    // Returns null when the header is absent. Otherwise the raw value is passed to
    // MediaTypes.parse.
    if (value != null) {
        val defaultType = MediaType.DEFAULT
        return MediaTypes.parse(value)
    }
    return null
}

fun MessageBuilder.setContentType(type: MediaType) {
    val headers = headers()
    val headerNames = HeaderNames.all
    // Replaces any existing Content-Type value with the string form of type.
    headers.set("Content-Type", type.toString())
}

fun copyRawResourceToFile(file: File, resources: Resources, id: Int): Boolean {
    var stream: InputStream? = null
    try {
        // The stream is closed in finally even if copying throws. copyToFile itself leaves its
        // input open.
        stream = resources.openRawResource(id)
        return copyToFile(file, stream)
    } finally {
        closeQuietly(stream)
    }
}

fun copyToFile(file: File, stream: InputStream): Boolean {
    // Disk writes are allowed on this thread during the copy, and the previous policy is restored
    // in finally.
    val policy = StrictMode.allowThreadDiskWrites()
    var output: FileOutputStream? = null
    try {
        // Passing false for append truncates any existing content.
        output = FileOutputStream(file, false)
        val buffer = ByteArray(1024)
        while (true) {
            val read = stream.read(buffer)
            if (read == -1) {
                break
            }
            output.write(buffer, 0, read)
        }
        return true
    } catch (e: IOException) {
        Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.message)
        return false
    } finally {
        closeQuietly(output)
        StrictMode.setThreadPolicy(policy)
    }
}

/** Returns [attr] if the theme resolves it to a resource, otherwise [fallback]. */
fun resolveAttributeOr(context: Context, attr: Int, fallback: Int): Int {
    val value = TypedValue()
    // References are followed during resolution, and a resourceId of 0 counts as unresolved. The
    // attribute id itself is returned, not the resource it resolves to.
    context.theme.resolveAttribute(attr, value, true)
    if (value.resourceId != 0) {
        return attr
    }
    return fallback
}

fun Client.authPlugin(): AuthPlugin {
    // The receiver must be a ClientImpl. The entry under "auth" is returned only if it is an
    // AuthPlugin, and otherwise IllegalStateException is thrown.
    val plugins = (this as ClientImpl).plugins
    val entries = plugins.entries
    val plugin = entries.get("auth") as? AuthPlugin
    if (plugin == null) {
        throw IllegalStateException(
            "Plugin auth not installed or not of type " + AuthPlugin::class.simpleName +
                ". Consider installing " + AuthPlugin::class.simpleName +
                " within your SupabaseClientBuilder"
        )
    }
    return plugin
}

fun navigatorName(navigatorClass: Class<*>): String {
    val cache = NavigatorNames.cache
    // A name is cached per class only after a successful lookup. A missing or empty annotation
    // value therefore throws again on every call.
    var name = cache.get(navigatorClass) as String?
    if (name == null) {
        val annotation = navigatorClass.getAnnotation(NavigatorName::class.java)
        name = annotation?.value
        if (name == null || name.length <= 0) {
            throw IllegalArgumentException("No @Navigator.Name annotation found for " + navigatorClass.simpleName)
        }
        cache.put(navigatorClass, name)
    }
    return name
}

fun tintColorStateList(array: TypedArray, parser: XmlPullParser, theme: Resources.Theme?): ColorStateList? {
    // Returns null when the parser has no android:tint. Otherwise index 1 of array is read.
    if (hasAndroidAttribute(parser, "tint")) {
        val value = TypedValue()
        array.getValue(1, value)
        val type = value.type
        // Type 2 is reported as an attribute that failed to resolve.
        if (type == 2) {
            throw UnsupportedOperationException("Failed to resolve attribute at index 1: " + value)
        }
        // Types 28 to 31 are taken as a literal color in data. Any other type is inflated as a
        // color state list resource.
        if (type >= 28 && type <= 31) {
            return ColorStateList.valueOf(value.data)
        }
        return ColorStateListLoader.inflate(array.resources, array.getResourceId(1, 0), theme)
    }
    return null
}

fun namedComplexColor(
    array: TypedArray,
    parser: XmlPullParser,
    theme: Resources.Theme?,
    name: String,
    index: Int
): ComplexColor {
    // Returns ComplexColor(null, null, 0) when the attribute is absent or when inflate throws or
    // gives null. Exceptions from inflate are logged, not rethrown.
    if (hasAndroidAttribute(parser, name)) {
        val value = TypedValue()
        array.getValue(index, value)
        val type = value.type
        // Types 28 to 31 become a plain color from data, as in tintColorStateList.
        if (type >= 28 && type <= 31) {
            val data = value.data
            return ComplexColor(null, null, data)
        }
        val resources = array.resources
        val resourceId = array.getResourceId(index, 0)
        val color: ComplexColor? = try {
            ComplexColor.inflate(resources, resourceId, theme)
        } catch (e: Exception) {
            Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e)
            null
        }
        if (color != null) {
            return color
        }
    }
    return ComplexColor(null, null, 0)
}

@Suppress("DEPRECATION")
fun getResultParcelable(bundle: Bundle, key: String?): Any? {
    // From API 34 the lookup goes to BundleCompat34. Below that, the value is returned only when
    // it is a ResultRecord, so a missing key or another type gives null.
    if (Build.VERSION.SDK_INT >= 34) {
        return BundleCompat34.getParcelable(bundle, key)
    }
    val recordClass = ResultRecord::class.java
    val parcelable: Parcelable? = bundle.getParcelable<Parcelable>(key)
    if (recordClass.isInstance(parcelable)) {
        return parcelable
    }
    return null
}

fun createFontTempFile(context: Context): File? {
    // Without a cache directory there is nowhere to create the file, so null is returned at once.
    val cacheDir = context.cacheDir ?: return null
    // Example: pid 1234 and tid 56 give .font1234-56-0, then .font1234-56-1, and so on up to 99.
    val prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-"
    for (i in 0 until 100) {
        val file = File(cacheDir, prefix + i)
        try {
            // createNewFile returns false when the name already exists, so up to 100 names are
            // tried before null is returned.
            if (file.createNewFile()) {
                return file
            }
        } catch (e: IOException) {
            // Try the next name.
        }
    }
    return null
}

fun hasAndroidAttribute(parser: XmlPullParser, name: String): Boolean {
    // Only the Android resource namespace is checked, and any non-null value counts as present.
    return parser.getAttributeValue("http://schemas.android.com/apk/res/android", name) != null
}

/** Returns the five bits of [value] starting at [shift]. */
fun indexSegment(value: Int, shift: Int): Int {
    // Example: value 96 with shift 5 gives 3. Results range from 0 to 31.
    return (value shr shift) and 0x1f
}

fun mapFile(context: Context, uri: Uri): MappedByteBuffer? {
    val contentResolver = context.contentResolver
    try {
        // Both use blocks close on every path, and the read-only mapping of the whole file stays
        // valid after its channel closes. Null is returned for a null descriptor or an
        // IOException.
        contentResolver.openFileDescriptor(uri, "r", null).use { descriptor ->
            if (descriptor == null) {
                return null
            }
            FileInputStream(descriptor.fileDescriptor).use { stream ->
                val channel = stream.channel
                val size = channel.size()
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size)
            }
        }
    } catch (e: IOException) {
        return null
    }
}

fun obtainAttributes(resources: Resources, theme: Resources.Theme?, set: AttributeSet?, attrs: IntArray): TypedArray {
    // Without a theme, plain resource values are read. With a theme, theme attributes are
    // resolved, using no default style attribute or resource.
    if (theme == null) {
        return resources.obtainAttributes(set, attrs)
    }
    return theme.obtainStyledAttributes(set, attrs, 0, 0)
}
