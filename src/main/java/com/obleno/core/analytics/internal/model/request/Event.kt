package com.obleno.core.analytics.internal.model.request

import yd.g_2
import yd.i_2

/**
 * eventType and timestamp have no default and must be supplied; every other field defaults to
 * null. Timestamp is held as a String, not a number.
 */
@i_2(generateAdapter = true)
data class Event(
    @g_2(name = "EventType") val eventType: String,
    @g_2(name = "Attributes") val attributes: Map<String, Any?>? = null,
    @g_2(name = "Metrics") val metrics: Map<String, Any?>? = null,
    @g_2(name = "Timestamp") val timestamp: String,
    @g_2(name = "ClientSdkVersion") val clientSdkVersion: String? = null,
    @g_2(name = "AppPackageName") val appPackageName: String? = null,
    @g_2(name = "AppTitle") val appTitle: String? = null,
    @g_2(name = "AppVersionCode") val appVersionCode: String? = null,
    @g_2(name = "SdkName") val sdkName: String? = null,
    @g_2(name = "Session") val session: Session? = null
)
