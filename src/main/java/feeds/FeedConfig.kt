package feeds

/** Where a feed is read from: any URL that java.net.URL opens (http, https, file). */
data class FeedConfig(val url: String)
