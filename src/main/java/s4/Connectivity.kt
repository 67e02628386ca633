package s4

object Connectivity {
    /** Whether the network is up; the platform sets it. */
    var available = true

    fun isAvailable() = available
}
