/*
 * Tracks one possibly nested database transaction, bound to the thread that created it. The parent
 * link forms a stack: finish restores the parent as the database's current transaction through
 * database.h. Only when success was marked and the transaction is still active does the outermost
 * finish take the I() then n() path; otherwise it calls n() alone. The four collections are
 * exposed through getters for callers to fill.
 */
package app.database;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import app.database.k_2;

public final class Transaction {

    public final k_2 database;

    /**
     * Null for the outermost transaction. Nested ones skip the w() calls in finish and only hand
     * control back to this parent.
     */
    public final Transaction parent;

    /**
     * Captured at construction; finish throws IllegalStateException when called from any other
     * thread.
     */
    public final long threadId;

    public final ArrayList beforeCommit;

    public final ArrayList afterCommit;

    public final LinkedHashSet changedKeys;

    public final LinkedHashSet changedTables;

    /**
     * False until markSuccessful. Both this flag and active must be true for finish to take the
     * I() path.
     */
    public boolean successful;

    /**
     * True from construction. setActive(false) alone makes finish call only n(), even after
     * markSuccessful.
     */
    public boolean active;

    public Transaction(k_2 database, Transaction parent) {

        this.database = database;

        this.parent = parent;

        this.threadId = Thread.currentThread().getId();

        this.beforeCommit = new ArrayList<>();

        this.afterCommit = new ArrayList<>();

        this.changedKeys = new LinkedHashSet<>();

        this.changedTables = new LinkedHashSet<>();

        this.active = true;
    }

    public final Transaction getParent() {
        return this.parent;
    }

    public final void finish() {

        long id = Thread.currentThread().getId();
        if (!(this.threadId == id)) {
            throw new IllegalStateException("Transaction objects (`TransactionWithReturn` and `TransactionWithoutReturn`) must be used\nonly within the transaction lambda scope.");
        }

        // For example, markSuccessful followed by setActive(false) gives false here, so the
        // outermost finish calls n() without I().
        boolean successful = this.successful && this.active;

        k_2 database = this.database;
        Transaction parent = this.parent;
        // Only the outermost transaction ends the database transaction
        if (parent == null) {
            if (successful) {
                database.w().I();
                database.w().n();
            } else {
                database.w().n();
            }
        }
        // This runs for nested transactions too, so after finish the enclosing transaction (or
        // null) is current again on the database.
        database.h.set(parent);

        wa.e_2.a.getClass();
        wa.c_2 result = wa.c_2.a;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final LinkedHashSet getChangedTables() {
        return this.changedTables;
    }

    public final ArrayList getBeforeCommit() {
        return this.beforeCommit;
    }

    public final ArrayList getAfterCommit() {
        return this.afterCommit;
    }

    public final LinkedHashSet getChangedKeys() {
        return this.changedKeys;
    }

    public final boolean isSuccessful() {
        return this.successful;
    }

    public final void setActive(boolean z) {
        this.active = z;
    }

    public final void markSuccessful() {
        this.successful = true;
    }
}
