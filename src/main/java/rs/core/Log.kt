package rs.core

object MpLogger {
    /** The debug-build flag. */
    var rd = false
}

class RsError(val message: String)

fun info(message: String) {
    println("I: $message")
}

/** Logs the message as severe and returns it, so it can serve as an exception's message. */
fun severe(message: String): String {
    System.err.println("E: $message")
    return message
}
