package unnamed

import kotlinx.coroutines.CompletableDeferred

/** A reader waiting in RequestQueue for enough ticks: its probe and the deferred that wakes it. */
class Waiter(val probe: Probe, val deferred: CompletableDeferred<List<String>?>)
