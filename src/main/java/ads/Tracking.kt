/*
 * Sends ad tracking pings: each URL becomes its own task on one shared daemon thread, so the pings
 * run one at a time, in list order, and never block the caller.
 */
package ads

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import logging.Logger

private val trackingExecutor = Executors.newSingleThreadExecutor { Thread(it, "ad-trackings").apply { isDaemon = true } }

/**
 * Calls each tracking URL with an HTTP GET, off the calling thread. A URL that fails is logged and
 * the others are still called.
 */
fun fireTrackings(urls: List<String>?) {
    urls?.forEach { url ->
        trackingExecutor.execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    // Reading responseCode is what sends the request; the body is never read.
                    connection.responseCode
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                Logger.e("Tracking", "fireTrackings: $url: ${Ad.describeException(e)}")
            }
        }
    }
}
