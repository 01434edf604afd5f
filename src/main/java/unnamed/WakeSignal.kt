package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow

/** Wakes the gateway service: post emits into its one wake-up flow without suspending. */
class WakeSignal(private val flow: MutableSharedFlow<Unit>) {

    fun post(value: Unit): Boolean = flow.tryEmit(value)
}
