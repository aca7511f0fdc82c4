/*
 * Packs several unrelated roles into one class, each with its own constructor that fills the
 * untyped key, json and client fields with different objects. Each method casts those fields back
 * to the types one constructor stored, so a method called on an instance built by another
 * constructor throws at the cast. The roles include a JSON session store, RenderScope parameter
 * accessors, a Room delete by key, qualifier-indexed instance lookup, listener removal and
 * AES-CMAC tagging.
 */
package app.core.work

import android.view.View
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import collection.EntryList
import common.Casts
import common.ViewLogger
import component.Component
import config.ItemSerializer
import config.LogConfig
import core.CoreUtils
import core.InstanceProvider
import counter.Counter
import identity.SeriesDetail
import di.Container
import dispatch.IoDispatchers
import draw.RenderScope
import engine.EngineProvider
import engine.KeySizes
import graphics.RenderConfig
import graphics.RenderSettings
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.util.Arrays
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.jvm.functions.Function0
import kotlin.math.ceil
import kotlin.math.max
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import listeners.SparseValueMap
import logging.ApiFontAsset
import app.log.MiscUtils
import model.Entry
import platform.SettingsFactory
import prf.Prf
import qualifier.TypeQualifier
import reflect.ClassNames
import render.RenderTarget
import scope.ResolutionContext
import shared.CmacUtil
import shared.SharedStatement
import store.SessionJson
import store.SessionLog
import transform.ScopeTransform
import ui.ViewInitializer

class SessionStore : Prf, Component {
    /**
     * Per constructor this is the session key string, a SparseValueMap, a View, a ScopeTransform,
     * a WeakHashMap, the database, the Container, a Counter or the AES SecretKeySpec.
     */
    val key: Any?
    var json: Any? = null
    /**
     * Holds the SyncWorker2, listener function, ViewLogger, RenderScope, map, statement, EntryList
     * or second CMAC subkey; json is filled the same way, except that it stays null after the
     * RenderScope constructor.
     */
    val client: Any?

    constructor(key: String) {
        // json becomes SessionJson.instance and client a SyncWorker2 on the IO dispatcher, which
        // are the types saveSession and loadSession cast to.
        val settings = SettingsFactory.create()
        val jsonProvider = SessionJson.instance
        this.key = key
        this.json = jsonProvider
        // move a value stored under the legacy "session" key to this key
        if (key != "session") {
            val oldSession = settings.get("session")
            val newSession = settings.get(key)
            // Migrates only when the legacy entry exists and the new key is empty, so an existing
            // value under key is never overwritten.
            if (oldSession != null && newSession == null) {
                settings.put(key, oldSession)
                settings.remove("session")
            }
        }
        val dispatcher = IoDispatchers.io
        this.client = SyncWorker2(8, settings, dispatcher)
    }

    /**
     * Used by removeListener: key is the map, json the series id and client the function to drop.
     */
    constructor(scopeProvider: SparseValueMap, bindKey: String, mk: Function0<*>) {
        this.key = scopeProvider
        this.json = bindKey
        this.client = mk
    }

    fun getSettings(): RenderSettings {
        // These accessors require the RenderScope constructor and write through to the shared
        // scope's params, so every holder of that scope sees the change.
        return (this.client as RenderScope).params.settings
    }

    fun setSettings(value: RenderSettings) {
        (this.client as RenderScope).params.settings = value
    }

    fun getConfig(): RenderConfig {
        return (this.client as RenderScope).params.config
    }

    fun setConfig(value: RenderConfig) {
        (this.client as RenderScope).params.config = value
    }

    fun getCurrentUser(): RenderTarget {
        return (this.client as RenderScope).params.currentUser
    }

    fun setCurrentUser(value: RenderTarget) {
        (this.client as RenderScope).params.currentUser = value
    }

    fun getTimeout(): Long {
        return (this.client as RenderScope).params.timeout
    }

    fun setTimeout(value: Long) {
        (this.client as RenderScope).params.timeout = value
    }

    constructor(element: View) {
        this.key = element
        // LazyThreadSafetyMode.NONE takes no lock, so the first read must not race with another
        // thread.
        this.json = lazy(LazyThreadSafetyMode.NONE, ViewInitializer(this, 10))
        this.client = ViewLogger(element)
    }

    constructor(scope: RenderScope) {
        this.client = scope
        this.key = ScopeTransform(this)
    }

    constructor() {
        this.key = WeakHashMap<Any, Any>()
        this.json = WeakHashMap<Any, Any>()
        this.client = WeakHashMap<Any, Any>()
    }

    suspend fun saveSession(data: SeriesDetail) {
        val worker = this.client as SyncWorker2
        val sessionKey = this.key as String
        // Encoding runs on the caller's context; only the write switches to the worker's
        // dispatcher.
        val jsonString = (this.json as Json).encodeToString(SeriesDetail.serializer(), data)
        withContext(worker.dispatcher as CoroutineDispatcher) { worker.putString(sessionKey, jsonString) }
    }

    suspend fun loadSession(): SeriesDetail? {
        val worker = this.client as SyncWorker2
        val sessionKey = this.key as String
        // Nothing stored gives null, and the nullable serializer also turns a stored JSON null
        // into null.
        val str = withContext(worker.dispatcher as CoroutineDispatcher) { worker.getString(sessionKey) }
        if (str != null) {
            try {
                return (this.json as Json).decodeFromString(SeriesDetail.serializer().nullable, str)
            } catch (e: Exception) {
                val logger = SessionLog.logger
                val level = ApiFontAsset.ERROR
                if (LogConfig.minLevel <= level) {
                    logger.log(level, e, "Failed to load session")
                }
                return null
            }
        }
        return null
    }

    constructor(workDatabase: WorkDatabase_Impl) {
        this.key = workDatabase
        EntityAdapter(workDatabase, 4)
        // json is the statement that deleteByKey acquires, binds and releases.
        this.json = BoundsState(workDatabase, 2)
        this.client = BoundsState(workDatabase, 3)
    }

    fun deleteByKey(key: String?) {
        val workDatabase_Impl: WorkDatabase = this.key as WorkDatabase_Impl
        // Room's check that no suspending transaction is active before this blocking write.
        workDatabase_Impl.assertNotSuspendingTransaction()
        val deleteStatement: SharedStatement = this.json as BoundsState
        val roomSQLiteQuery = deleteStatement.acquire()
        // Parameter 1 gets SQL NULL for a null key because bindString needs a non-null value.
        if (key == null) {
            roomSQLiteQuery.bindNull(1)
        } else {
            roomSQLiteQuery.bindString(1, key)
        }
        workDatabase_Impl.beginTransaction()
        try {
            roomSQLiteQuery.executeUpdateDelete()
            workDatabase_Impl.setTransactionSuccessful()
        } finally {
            workDatabase_Impl.endTransaction()
            deleteStatement.release(roomSQLiteQuery)
        }
    }

    constructor(container: Container) {
        this.key = container
        this.json = ConcurrentHashMap<Any, Any>()
        this.client = ConcurrentHashMap<Any, Any>()
    }

    fun resolveInstance(qualifier: TypeQualifier?, clazz: KClass<*>, scopeQualifier: TypeQualifier, context: ResolutionContext?): Any? {
        val builder = StringBuilder().append(ClassNames.fullName(clazz)).append(':')
        // A missing qualifier leaves the middle segment empty: class a.B with no qualifier and
        // scope S gives "a.B::S", with S taken from the scope qualifier's toString.
        val value = qualifier?.value ?: ""
        // index key is "<class name>:<qualifier>:<scope qualifier>"
        val indexKey = builder.append(value).append(':').append(scopeQualifier).toString()
        val provider = (this.json as ConcurrentHashMap<*, *>)[indexKey] as InstanceProvider?
        val instance = if (provider != null) provider.get(context) else null
        // Null means either that no provider is indexed under the key or that the provider
        // returned null for this context.
        if (instance == null) {
            return null
        }
        return instance
    }

    fun applyJoins(joins: Map<*, *>, map: Map<*, *>?) {
        val entries = this.client as EntryList
        val values = ArrayList<Any?>()

        // entries are iterated but none is collected
        for (entry in entries) {
        }

        val reference = values.iterator()
        if (reference.hasNext()) {
            Casts.castToNothing(reference.next())
            throw NullPointerException()
        }
    }

    constructor(serializer: ItemSerializer) {
        val counter = Counter()
        counter.value = 0L
        this.key = counter
        this.json = CoreUtils.stateOf(emptyList<Any>())
        this.client = EntryList(emptyArray<Entry>())
    }

    fun removeListener() {
        val w = this.key as SparseValueMap
        val seriesId = this.json as String
        // A missing list makes the call a no-op.
        val list = w.get(seriesId) as MutableList<Any?>?
        val value = this.client as Function0<*>
        list?.remove(value)
        // set is called only while elements remain, so removing the last listener writes nothing
        // back.
        if (list != null && !list.isEmpty()) {
            w.set(seriesId, list)
        }
    }

    @Throws(GeneralSecurityException::class)
    override fun compute(numBytes: Int, data: ByteArray): ByteArray {
        // The tag is one AES block, so numBytes above 16 is rejected and smaller values truncate
        // it.
        if (numBytes <= 16) {
            if (!MiscUtils.isNotConscryptFips(1)) {
                throw GeneralSecurityException("Can not use AES-CMAC in FIPS-mode.")
            }
            val cipher = EngineProvider.CIPHER.policy.getInstance("AES/ECB/NoPadding") as Cipher
            cipher.init(1, this.key as SecretKeySpec)
            var tag = ByteArray(16)
            // Empty input still counts as one block, since max(1, 0) is 1; 20 bytes gives
            // ceil(1.25) = 2 blocks.
            val blockCount = max(1, ceil(data.size / 16.0).toInt())

            val prevBlockSource: ByteArray
            // A full final block is XORed with the first subkey (json); a partial or empty one is
            // padded and XORed with the second subkey (client).
            if (blockCount * 16 == data.size) {
                prevBlockSource = CoreUtils.xor(data, (blockCount - 1) * 16, this.json as ByteArray, 0, 16)
            } else {
                // For 20 bytes this copies bytes 16 to 19, and the 0x80 marker lands at index 4.
                val lastBlockSource = data.copyOfRange((blockCount - 1) * 16, data.size)
                if (lastBlockSource.size >= 16) {
                    throw IllegalArgumentException("x must be smaller than a block.")
                }

                // pad the partial block with 0x80 followed by zero bytes
                val paddedBlock = lastBlockSource.copyOf(16)
                paddedBlock[lastBlockSource.size] = -128
                prevBlockSource = CoreUtils.xor(paddedBlock, this.client as ByteArray)
            }

            // Chains every block but the last from a zero tag; the final encryption folds in the
            // masked last block.
            for (i in 0 until blockCount - 1) {
                tag = cipher.doFinal(CoreUtils.xor(tag, 0, data, i * 16, 16))
            }

            return Arrays.copyOf(cipher.doFinal(CoreUtils.xor(prevBlockSource, tag)), numBytes)
        } else {
            throw InvalidAlgorithmParameterException("outputLength too large, max is 16 bytes")
        }
    }

    @Throws(GeneralSecurityException::class)
    constructor(keyBytes: ByteArray) {
        KeySizes.validateAesKeySize(keyBytes.size)
        this.key = SecretKeySpec(keyBytes, "AES")
        if (!MiscUtils.isNotConscryptFips(1)) {
            throw GeneralSecurityException("Can not use AES-CMAC in FIPS-mode.")
        }
        val cipher = EngineProvider.CIPHER.policy.getInstance("AES/ECB/NoPadding") as Cipher
        // Mode 1 is Cipher.ENCRYPT_MODE; raw single-block ECB encryption is all the CMAC steps
        // use.
        cipher.init(1, this.key as Key)
        // derive the two subkeys from the encrypted zero block
        val subKey1 = CmacUtil.dbl(cipher.doFinal(ByteArray(16)))
        this.json = subKey1
        this.client = CmacUtil.dbl(subKey1)
    }
}
