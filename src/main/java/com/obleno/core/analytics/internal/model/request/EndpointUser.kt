package com.obleno.core.analytics.internal.model.request

import yd.g_2
import yd.i_2

/**
 * userId is required and non-null, so the adapter rejects a null or absent UserId.
 */
@i_2(generateAdapter = true)
data class EndpointUser(
    @g_2(name = "UserId") val userId: String
)
