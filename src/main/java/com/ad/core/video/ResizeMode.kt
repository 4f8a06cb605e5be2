/*
 * Wraps ExoPlayer's AspectRatioFrameLayout resize modes in an enum so callers need not pass raw
 * ints: FIT keeps the aspect ratio inside the view, FILL stretches, and ZOOM crops to fill.
 */
package com.ad.core.video

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout

/** How the video frame fits its view; rawValue is the AspectRatioFrameLayout mode. */
enum class ResizeMode(val rawValue: Int) {
    FIT(AspectRatioFrameLayout.RESIZE_MODE_FIT),
    FIXED_WIDTH(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH),
    FIXED_HEIGHT(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT),
    FILL(AspectRatioFrameLayout.RESIZE_MODE_FILL),
    ZOOM(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
}
