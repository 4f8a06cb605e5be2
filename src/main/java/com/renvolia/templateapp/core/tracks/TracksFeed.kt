/*
 * Parses a feed response stream as JSON into a TracksResponse when BaseFeed hands over provider
 * data. onParseData reads the stream through a Gson built with the PostProcessingEnabler factory,
 * keeps the parsed object in a field and sets it on the handler result it returns.
 */
package com.renvolia.templateapp.core.tracks

import com.google.gson.GsonBuilder
import com.renvolia.framework.feed.BaseFeed
import com.renvolia.framework.gson.PostProcessingEnabler
import feeds.FeedConfig
import feeds.HandlerResult
import feeds.ProviderResult
import java.io.BufferedReader
import java.io.InputStreamReader

class TracksFeed(feedConfig: FeedConfig) :
    BaseFeed<TracksResponse>(feedConfig) {

    private var tracksResponse: TracksResponse? = null

    override fun onParseData(providerResult: ProviderResult,handlerResult: HandlerResult<TracksResponse>): HandlerResult<TracksResponse> {

        val responseReceivedFromUrl =
            BufferedReader(InputStreamReader(providerResult.openStream()))

        val postProcessingEnabler = PostProcessingEnabler()
        // A fresh Gson is built per parse, and the registered factory is consulted for each type
        // Gson resolves while reading this response.
        val gson = GsonBuilder()
            .registerTypeAdapterFactory(postProcessingEnabler)
            .create()

        val tracks = gson.fromJson(
            responseReceivedFromUrl,
            TracksResponse::class.java
        )

        tracksResponse = tracks
        handlerResult.setResult(tracks)
        return handlerResult
    }
}
