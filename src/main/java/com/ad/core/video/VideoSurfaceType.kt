/*
 * The kinds of view that the video can be rendered into, NONE included.
 */
package com.ad.core.video

/** What the video is drawn into; AUTO_SELECT takes a TextureView with hardware acceleration. */
enum class VideoSurfaceType {
    NONE,
    SURFACE_VIEW,
    TEXTURE_VIEW,
    AUTO_SELECT
}
