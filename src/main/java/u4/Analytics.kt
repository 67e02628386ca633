/*
 * Writes analytics event names and error reports as info log lines.
 */
package u4

import rs.core.info

object Analytics {
    fun logEvent(name: String) {
        info("analytics event: $name")
    }
}

object ErrorReporter {
    fun report(throwable: Throwable) {
        info("error report: $throwable")
    }
}
