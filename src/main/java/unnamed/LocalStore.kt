/*
 * Keeps an in-memory map behind a coroutine Mutex. A Transactor runs a block under the lock and
 * restores the map's earlier entries if the block throws. loadAll wraps the current map in a
 * Snapshot, and publish sets a snapshot flow's value.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LocalStore(initial: Map<Any?, Any?>) {
    @JvmField
    val data = HashMap(initial)

    @JvmField
    val snapshots = MutableStateFlow<Snapshot?>(null)

    private val lock = Mutex()

    fun transactor() = Transactor()

    inner class Transactor {
        // If block throws, the data is put back.
        suspend fun runInTransaction(block: SyncBlock): Any? = lock.withLock {
            // HashMap's copy constructor is shallow, so a rollback restores the entries but not
            // changes made inside mutable values.
            val saved = HashMap(data)
            try {
                block.run()
            } catch (t: Throwable) {
                data.clear()
                data.putAll(saved)
                throw t
            }
        }
    }

    /**
     * kotlinx Mutex is not reentrant, so code already running inside runInTransaction must pass
     * locked as true or it would wait on itself.
     */
    companion object {
        // locked: the caller holds the lock.
        @JvmStatic
        suspend fun loadAll(store: LocalStore, locked: Boolean): Snapshot =
            if (locked) Snapshot(store.data) else store.lock.withLock { Snapshot(store.data) }
    }
}

fun MutableStateFlow<Snapshot?>.publish(snapshot: Snapshot) {
    value = snapshot
}
