/*
 * Signal calls its listeners on each fire, and Observable calls its listeners with the new value
 * only when an assignment changes it by equals. Both loop over a copy, so listeners added or
 * removed during a call take effect from the next one.
 */
package rs.core.event

class Signal {
    private val listeners = ArrayList<() -> Unit>()

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    fun fire() {
        for (listener in ArrayList(listeners)) listener()
    }
}

/** A value whose listeners are handed the new value when it changes. */
class Observable<T>(initial: T) {
    private val listeners = ArrayList<(T) -> Unit>()

    var value: T = initial
        set(v) {
            if (field == v) return
            field = v
            for (listener in ArrayList(listeners)) listener(v)
        }

    fun addListener(listener: (T) -> Unit) {
        listeners.add(listener)
    }
}
