/*
 * Opens the URL's stream on demand and keeps it so that close() can close it.
 */
package feeds

import java.io.Closeable
import java.io.InputStream
import java.net.URL

/** What the provider fetched: the body of the feed's URL, closed with this result. */
class ProviderResult(private val url: URL) : Closeable {
    private var stream: InputStream? = null

    /**
     * Each call opens a new stream and replaces the kept one; close() before any open does
     * nothing.
     */
    fun openStream(): InputStream = url.openStream().also { stream = it }

    override fun close() {
        stream?.close()
    }
}
