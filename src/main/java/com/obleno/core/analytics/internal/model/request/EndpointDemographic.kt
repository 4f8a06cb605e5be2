/*
 * Device model and platform for an analytics endpoint, both optional, read and written under the
 * keys Model and Platform.
 */
package com.obleno.core.analytics.internal.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EndpointDemographic(
    @Json(name = "Model") val model: String?,
    @Json(name = "Platform") val platform: String?
)
