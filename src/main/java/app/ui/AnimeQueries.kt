/*
 * Keeps one untyped store field and casts it to whatever each group of methods needs. It can be a
 * map from names to lists of strings, a ValueCache of resolved lists, a SqlDriver whose
 * transactions can nest, or a lazily created RenderEffect. The kind constructor picks the store,
 * and every method only works when the store has the type that method casts to. Transactions go
 * through runInTransaction, which hands off to finishTransaction. Only the outermost transaction
 * opens the database transaction, notifies changed tables and runs the hooks; nested ones fold
 * their state into the parent.
 */
package app.ui

import android.graphics.RenderEffect
import app.database.SqlDriver
import app.database.Transaction
import app.session.Segment
import app.session.SegmentSource
import cache.CacheHolder
import cache.ValueCache
import com.google.crypto.tink.shaded.protobuf.a_2
import com.google.crypto.tink.shaded.protobuf.d0_2
import com.google.crypto.tink.shaded.protobuf.j_2
import config.ConfigHolder
import config.ValuesScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import state.StateFactory
import ui.layout.ValueAction
import values.Headers
import values.ValueMap
import values.ValueStore
import java.security.GeneralSecurityException
import java.util.Collections

abstract class AnimeQueries : ValueStore, ValuesScope {

    /**
     * Each method casts this to its own expected type, so a call on a store of another type fails
     * with ClassCastException.
     */
    @JvmField
    var store : Any? = null

    constructor()

    constructor(store: Any?) {
        this.store = store
    }

    /**
     * Kind 1 gives a map, 3 a cache, 4 a bare object; any other value, such as 2, falls through to
     * StateFactory.create(false).
     */
    constructor(kind: Int) {
        when (kind) {
            1 -> store = ValueMap()
            3 -> {
                // reads the shared empty cache before creating a fresh one
                CacheHolder.EMPTY
                store = ValueCache()
            }
            4 -> store = Any()
            else -> store = StateFactory.create(false)
        }
    }

    /**
     * Called only when getOrCreateList adds a new name, before the name is stored; the default
     * accepts everything.
     */
    open fun checkName(name: String) {}

    /**
     * Runs before a value is written by set, append and appendAll; the default accepts everything.
     */
    open fun checkValue(value: String) {}

    /**
     * Returns null both when the name is absent and when its list is empty.
     */
    open fun getFirst(name: String): String? = getAll(name)?.firstOrNull()

    public override fun entries(): Set<Map.Entry<String, List<String>>> {
        // The wrapper is a read-only view, so later changes to the store still show through it,
        // and the value lists inside are not wrapped.
        return Collections.unmodifiableSet((store as Map<String, List<String>>).entries)
    }

    public override fun isCaseSensitive(): Boolean = true

    /**
     * Lookup is an exact map-key match, consistent with isCaseSensitive returning true.
     */
    public override fun getAll(name: String): List<String>? = (store as Map<String, List<String>>)[name]

    public override fun clear() {
        (store as MutableMap<String, List<String>>).clear()
    }

    public override fun contains(name: String): Boolean {
        return (store as Map<String, List<String>>).containsKey(name)
    }


    /**
     * Checks the value before touching the list, so a rejected value leaves an existing name's
     * values unchanged; an accepted one replaces them all, e.g. ["a","b"] becomes ["x"].
     */
    public override fun set(name: String, value: String) {
        checkValue(value)
        with(getOrCreateList(name)) {
            clear()
            add(value)
        }
    }

    public override fun appendAll(name: String, stringValues: List<String>) {
        // For a new name the list is created, and stored, before any value is checked, so a
        // rejected value can leave an empty entry behind.
        val list = getOrCreateList(name)
        stringValues.forEach {
            checkValue(it)
        }
        list.addAll(stringValues)
    }

    fun appendTo(stringValues: Headers) = stringValues.forEach { name, values ->
        appendAll(name, values)
    }

    fun runInTransaction(function: ConfigHolder.() -> Any?): Any? {
        val driver = store as SqlDriver
        val holder = driver.transactionHolder
        // A non-null holder value means this call is nested inside another transaction.
        val enclosing = holder.get()
        val transaction = Transaction(driver, enclosing)
        holder.set(transaction)
        if (enclosing == null) {
            // Only the outermost call begins the database transaction.
            driver.database().beginTransaction()
        }
        val parent = transaction.parent()
        var thrownException: Throwable? = null
        var result: Any? = null
        try {
            result = function(ConfigHolder(transaction))
            // Skipped when the function throws, which leaves the transaction unsuccessful and
            // leads to the rollback path.
            transaction.markSuccessful()
        } catch (e: Throwable) {
            thrownException = e
        }
        // Runs on both the success and the failure path.
        transaction.endTransaction()
        finishTransaction(transaction, parent, thrownException, result)
        return result
    }

    // The outermost transaction notifies listeners and runs its hooks; a nested one hands its state to the parent.
    fun finishTransaction(transaction: Transaction, parent: Transaction?, thrownException: Throwable?, result: Any?) {
        if (parent == null) {
            if (transaction.isSuccessful() && transaction.childrenSuccessful()) {
                if (transaction.pendingTables().isNotEmpty()) {
                    val driver = store as SqlDriver
                    driver.notifyKeys(*transaction.pendingTables().toTypedArray())
                }
                // Cleared after the notification so the same tables are not reported again.
                transaction.pendingTables().clear()
                transaction.registeredQueries().clear()
                for (hook in transaction.commitHooks()) {
                    hook()
                }
                transaction.commitHooks().clear()
            } else {
                try {
                    for (hook in transaction.rollbackHooks()) {
                        hook()
                    }
                } catch (rollbackException: Throwable) {
                    // When the body already failed, both exceptions are combined into one, with
                    // the rollback exception as the cause.
                    if (thrownException != null) {
                        throw Throwable(
                            "Exception while rolling back from an exception.\nOriginal exception: " +
                                "$thrownException\nwith cause ${thrownException.cause}\n\nRollback exception: $rollbackException",
                            rollbackException
                        )
                    }
                    throw rollbackException
                }
                // Reached only when every rollback hook ran without throwing.
                transaction.rollbackHooks().clear()
            }
        } else {
            // A nested transaction passes its outcome, hooks, registered queries and pending
            // tables upward, and the outermost one acts on them.
            parent.setChildrenSuccessful(transaction.isSuccessful() && transaction.childrenSuccessful())
            parent.commitHooks().addAll(transaction.commitHooks())
            parent.rollbackHooks().addAll(transaction.rollbackHooks())
            parent.registeredQueries().addAll(transaction.registeredQueries())
            parent.pendingTables().addAll(transaction.pendingTables())
        }
        // Bookkeeping is done first, then the body's original exception reaches the caller.
        if (thrownException != null) {
            throw thrownException
        }
    }


    public override fun append(name: String, value: String) {
        checkValue(value)
        getOrCreateList(name).add(value)
    }

    public override fun isEmpty(): Boolean = (store as Map<String, List<String>>).isEmpty()

    /**
     * An existing name is returned as is, without calling checkName again.
     */
    fun getOrCreateList(name: String) : MutableList<String> {
        val values = store as MutableMap<String, MutableList<String>>
        var list = values[name]
        if (list == null) {
            list = ArrayList()
            checkName(name)
            values[name] = list
        }
        return list
    }

    /**
     * The key set is the map's live view.
     */
    public override fun names(): Set<String> = (store as Map<String , List<String>>).keys



    /**
     * The cache key is only key, not seed, so once a list is cached, calls with a different seed
     * get that same list back.
     */
    fun getCachedList(
        segmentSource: SegmentSource,
        key: Int,
        seed: Long
    ): List<Any?> {

        val cache = store as ValueCache

        (cache[key] as List<Any?>?)?.let {
            return it
        }

        val segments = segmentSource.getSegments(key)

        val ids = List(segments.size) { index ->
            segments[index].resolve(seed)
        }

        cache[key] = ids

        return ids
    }

    fun emptyValues() : Map<*,*> = Collections.emptyMap<Any,Any>()

    abstract fun handleRequest(request: Request2)

    /**
     * Inside a transaction the block runs at most once per key, because registeredQueries.add
     * returns false for a repeat, and nested transactions merge these sets into the parent.
     * Outside a transaction the block collects changed keys, which are notified at once.
     */
    fun runOnceInTransaction(key: Int, block: (ValueAction) -> Unit) {

        val driver = store as SqlDriver

        val transaction =
            driver.transactionHolder.get()

        if (transaction != null) {

            if (transaction.registeredQueries().add(key)) {
                block(ValueAction(transaction, 13))
            }

            return
        }

        val changedKeys =
            LinkedHashSet<String>()

        block(ValueAction(changedKeys, 14))

        driver.notifyKeys(*changedKeys.toTypedArray())
    }

    @Throws(GeneralSecurityException::class)
    abstract fun validateKeyFormat(format: a_2)

    abstract fun createKey(format: a_2): a_2

    @Throws(d0_2::class)
    abstract fun parseKeyFormat(bytes: j_2): a_2

    abstract fun createHandler(channel: SendChannel<*>): (Any?) -> Unit

    abstract fun setChannel (channel: SendChannel<*>)

    abstract fun attachChannel(channel: Channel<*>)

    abstract fun commit()

    abstract val migrationOverrides: Any?

    abstract fun createSegment(
        first: Int,
        second: Int,
        third: Int,
        fourth: Long
    ): Segment

    abstract fun flush()

    abstract fun reset()

    abstract fun setState(state: Any?)

    abstract fun createRenderEffect(): RenderEffect

    // Creates the effect on first use and keeps it in the store.
    fun getRenderEffect(): RenderEffect {
        // A null store counts as not yet created, so the effect is built on the first call and
        // stored for later calls.
        return (store as RenderEffect?) ?: run {
            val effect = createRenderEffect()
            this@AnimeQueries.store = effect
            effect
        }
    }

    abstract fun getSnapshot(): Any?



}
