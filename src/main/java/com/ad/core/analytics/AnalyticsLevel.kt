/*
 * Severity levels for analytics messages, from ERROR, the most severe, to DEBUG.
 */
package com.ad.core.analytics

enum class AnalyticsLevel {
    ERROR,
    WARNING,
    INFO,
    DEBUG
}
