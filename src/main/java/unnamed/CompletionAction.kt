package unnamed

import kotlinx.coroutines.channels.Channel

/** PluginDispatcher kind 27's end: owner told, channel closed, messages left handed back. */
class CompletionAction(private val owner: ScopeOwner, private val actor: PluginDispatcher) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        owner.onComplete(cause)
        val channel = actor.third as Channel<Any?>
        channel.close(cause)
        while (true) {
            val left = channel.tryReceive()
            if (!left.isSuccess) {
                break
            }
            owner.onUndelivered(left.getOrThrow(), cause)
        }
    }
}
