package unnamed

/** Writes PluginDispatcher kind 9's key-value Pairs (its fourth) and reads the store back. */
class SyncBlock(private val store: LocalStore, private val owner: PluginDispatcher, @Suppress("UNUSED_PARAMETER") entries: List<*>?) {
    suspend fun run(): Snapshot {
        for (entry in owner.fourth as List<*>) {
            val (key, value) = entry as Pair<*, *>
            store.data[key] = value
        }
        return LocalStore.loadAll(store, true)
    }
}
