package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow

/** Wakes the gateway service: post and signal emit into its one wake-up flow without suspending. */
class WakeSignal(private val flow: MutableSharedFlow<Unit>) {

    fun post(value: Unit): Boolean = flow.tryEmit(value)

    fun signal(value: Unit): Boolean = flow.tryEmit(value)
}
