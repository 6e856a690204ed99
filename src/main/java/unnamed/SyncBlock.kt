package unnamed

/** Writes key-value Pairs (entries, or PluginDispatcher kind 9's fourth) and reads the store back. */
class SyncBlock(private val store: LocalStore, private val owner: PluginDispatcher, private val entries: List<*>?) {
    suspend fun run(): Snapshot {
        for (entry in entries ?: owner.fourth as List<*>) {
            val (key, value) = entry as Pair<*, *>
            store.data[key] = value
        }
        return LocalStore.loadAll(store, true)
    }
}
