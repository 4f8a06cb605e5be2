/*
 * Loads a typed feed in three steps. load queues the read on one shared background thread, the
 * subclass's onParseData turns the ProviderResult into a HandlerResult, and the result, or null,
 * is posted back to the main thread. All feeds share one executor, so loads run one after another
 * in the order they were requested.
 */
package com.renvolia.framework.feed

import android.os.Handler
import android.os.Looper
import feeds.FeedConfig
import feeds.HandlerResult
import feeds.ProviderResult
import java.net.URL
import java.util.concurrent.Executors
import logging.Logger
import m3.ThrowableUtils

/** A feed read from its URL and parsed by the subclass. */
abstract class BaseFeed<T>(private val feedConfig: FeedConfig) {

    abstract fun onParseData(providerResult: ProviderResult, handlerResult: HandlerResult<T>): HandlerResult<T>

    /**
     * Reads and parses the feed off the main thread, then hands the result to onResult on the
     * main thread: null when the feed could not be read or parsed.
     */
    fun load(onResult: (T?) -> Unit) {
        executor.execute {
            val result = try {
                // use closes the ProviderResult even when parsing throws.
                ProviderResult(URL(feedConfig.url)).use { onParseData(it, HandlerResult()).getResult() }
            } catch (e: Exception) {
                Logger.e(this, "load: ${feedConfig.url}: ${ThrowableUtils.describe(e)}")
                null
            }
            mainHandler.post { onResult(result) }
        }
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor { Thread(it, "feeds").apply { isDaemon = true } }
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
