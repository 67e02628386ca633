package v4

import rs.core.info

object UrlOpener {
    /** There is no browser here, so the URL is only logged. */
    fun openUrl(url: String) {
        info("open url: $url")
    }
}
