/*
 * A FrameLayout that shows ad video driven by a VideoClient. When the client calls attachLayout,
 * the view builds an AspectRatioFrameLayout holding a SurfaceView or TextureView and passes each
 * drawing Surface to the client as it is created, resized or destroyed. The reported PlaybackState
 * combines the requested state with the foreground flag, and changes go to both VideoRegistry and
 * the client. Window attach registers the view and attaches the client, and window detach undoes
 * both. A touch-up triggers the click-through, which opens the URL with ACTION_VIEW unless the
 * listener overrides it.
 */
package com.ad.core.video

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import t2.VideoRegistry
import u2.VideoClient

class AdVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), VideoClient.Callback,
    SurfaceHolder.Callback, TextureView.SurfaceTextureListener {

    /**
     * Allocated from the registry at construction and handed back in releaseVideo.
     */
    val videoViewId: Int = VideoRegistry.nextId()

    /**
     * Kept under code shrinking so host apps can implement it by name.
     */
    @Keep
    interface Listener {

        fun onVideoStarted(adVideoView: AdVideoView)

        fun onVideoEnded(adVideoView: AdVideoView)

        fun onVideoBufferingEnd(adVideoView: AdVideoView)

        fun onVideoBufferingStart(adVideoView: AdVideoView)

        fun onVideoClickThroughChanged(adVideoView: AdVideoView, clickThroughUrl: String?)

        fun willLeaveApplication(adVideoView: AdVideoView)
        // Returning true skips both willLeaveApplication and the ACTION_VIEW launch.
        fun shouldOverrideVideoClickThrough(adVideoView: AdVideoView): Boolean
    }


    /**
     * Must be non-null before attachLayout, which also reads it with !!; assigning null throws.
     */
    var resizeMode: ResizeMode? = null
        set(value) {
            field = value
            aspectRatioFrameLayout?.resizeMode = value!!.rawValue
        }

    /**
     * Declared val with AUTO_SELECT, so the surface choice depends only on isHardwareAccelerated.
     */
    val videoSurfaceType: VideoSurfaceType? = VideoSurfaceType.AUTO_SELECT
    private var clickThroughUrl: String? = null
    val clickThroughUrlString: String? get() {
            return clickThroughUrl
        }


    /**
     * Compares the effective state before and after; with a non-MINIMIZED field, going from
     * background to foreground changes state from MINIMIZED to that field and is reported, while a
     * MINIMIZED field reports nothing.
     */
    internal var inForeground: Boolean = false
        set(value) {
            val oldState = state
            field = value
            if (oldState != state) {
                VideoRegistry.updateState(videoViewId, state)
                videoClient.onStateChanged(state)
            }
        }

    /**
     * The setter always stores the value but reports only in foreground; a state set in background
     * is reported later by the inForeground setter.
     */
    var state: PlaybackState = PlaybackState.MINIMIZED
        get() {
            return if (inForeground) field else PlaybackState.MINIMIZED
        }

        set(value) {
            val oldValue = field
            field = value
            if (inForeground && oldValue != field) {
                VideoRegistry.updateState(videoViewId, value)
                videoClient.onStateChanged(value)
            }
        }


    internal var aspectRatioFrameLayout: AspectRatioFrameLayout? = null
    private var surfaceView: SurfaceView? = null
    private var textureView: TextureView? = null
    private var surface: Surface? = null
    private val friendlyObstructions: CopyOnWriteArrayList<Any> = CopyOnWriteArrayList<Any>()
    /**
     * Returns a copy, so callers cannot change the internal list.
     */
    val friendlyObstructionList: List<Any>
        get() = friendlyObstructions.toList()

    /**
     * Held weakly, so the caller must keep its own reference for callbacks to arrive.
     */
    internal var listenerRef: WeakReference<Listener>? = null

    internal var videoClient: VideoClient = VideoClient(videoViewId, this)


    override fun attachLayout(videoId: Int) {
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.FILL_PARENT,
            FrameLayout.LayoutParams.FILL_PARENT
        )
        params.gravity = Gravity.CENTER
        aspectRatioFrameLayout = AspectRatioFrameLayout(context).apply {
            isClickable = true
        }
        aspectRatioFrameLayout?.layoutParams = params
        // Applies the current resize mode to the new frame, since the setter only reaches an
        // existing frame.
        aspectRatioFrameLayout?.resizeMode = resizeMode!!.rawValue
        aspectRatioFrameLayout?.setBackgroundColor(Color.TRANSPARENT)


        addView(aspectRatioFrameLayout)

        // The video surface goes inside the aspect-ratio frame so onVideoSizeChanged scales it.
        attachVideoSurface()
    }

    override fun detachLayout(videoId: Int) {
        detachVideoSurface()

        removeView(aspectRatioFrameLayout)
        aspectRatioFrameLayout = null
    }

    private fun attachVideoSurface() {
        if (videoSurfaceType == VideoSurfaceType.NONE) {
            return
        }
        // With AUTO_SELECT, a hardware-accelerated view gets a TextureView and any other gets a
        // SurfaceView; detach tests the same condition to find which one to remove.
        if (videoSurfaceType == VideoSurfaceType.SURFACE_VIEW || (videoSurfaceType == VideoSurfaceType.AUTO_SELECT && !isHardwareAccelerated)) {
            surfaceView = SurfaceView(context)
            surfaceView?.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT
            )
            aspectRatioFrameLayout?.addView(surfaceView)
            // The Surface reaches the client only later, through surfaceCreated.
            surfaceView?.holder?.addCallback(this)
        } else if (videoSurfaceType == VideoSurfaceType.TEXTURE_VIEW || (videoSurfaceType == VideoSurfaceType.AUTO_SELECT && isHardwareAccelerated)) {
            textureView = TextureView(context)
            textureView?.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT
            )
            aspectRatioFrameLayout?.addView(textureView)
            // The Surface is created later, in onSurfaceTextureAvailable.
            textureView?.surfaceTextureListener = this
        }
    }

    private fun detachVideoSurface() {
        if (videoSurfaceType == VideoSurfaceType.NONE) {
            return
        }

        if (videoSurfaceType == VideoSurfaceType.SURFACE_VIEW || (videoSurfaceType == VideoSurfaceType.AUTO_SELECT && !isHardwareAccelerated)) {
            surfaceView?.holder?.removeCallback(this)
            aspectRatioFrameLayout?.removeView(surfaceView)
            surfaceView = null
            // The client is cleared before references are dropped, so the player stops drawing to
            // a surface that is going away.
            videoClient.clearSurface()
        } else if (videoSurfaceType == VideoSurfaceType.TEXTURE_VIEW || (videoSurfaceType == VideoSurfaceType.AUTO_SELECT && isHardwareAccelerated)) {
            textureView?.surfaceTextureListener = null
            aspectRatioFrameLayout?.removeView(textureView)
            textureView = null
            videoClient.clearSurface()
            // Only the TextureView branch releases the Surface, because that Surface was built
            // here from a SurfaceTexture.
            surface?.release()
        } else {
            return
        }


        surface = null
    }

    override fun onVideoSizeChanged(videoId: Int, videoWidth: Int, videoHeight: Int) {
        // 1920 by 1080 gives 1.778; a zero dimension falls back to 1.0 rather than dividing by
        // zero.
        aspectRatioFrameLayout?.setAspectRatio(
            if (videoHeight == 0 || videoWidth == 0) 1.0f else 1.0f * videoWidth / videoHeight)
    }

    override fun onForegroundChanged(videoId: Int, inForeground: Boolean) {
        this.inForeground = inForeground
    }

    override fun onVideoClickThroughChanged(videoId: Int, videoClickThrough: String?) {
        println("AdVideoView: onVideoClickThroughChanged: vid = $videoId, videoClickThrough = $videoClickThrough")
        clickThroughUrl = videoClickThrough
        listenerRef?.get()?.onVideoClickThroughChanged(this, videoClickThrough)
    }


    fun releaseVideo() {
        videoClient.release()
        VideoRegistry.releaseId(videoViewId)
    }

    /**
     * Order: skip a blank URL, let the listener override, warn it before leaving, launch the
     * viewer, then release the video.
     */
    fun handleClickThrough() {
        if (clickThroughUrl.isNullOrBlank())
            return

        val shouldOverride = listenerRef?.get()?.shouldOverrideVideoClickThrough(this)?:false
        if(shouldOverride)
            return

        listenerRef?.get()?.willLeaveApplication(this)
        // Start your Activity
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl))
        // Needed because the view's context may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        releaseVideo()
    }

    fun unregisterVideo() {
        VideoRegistry.unregister(this)
        videoClient.detach()
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // A zero delay still defers attach until after the current message, while registration
        // happens at once.
        postDelayed({
            videoClient.attach()
        }, 0)

        VideoRegistry.register(this)
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterVideo()
    }

    /**
     * Always returns false so children still get every touch; only ACTION_UP is acted on.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {

            val action: Int = (event.action and MotionEvent.ACTION_MASK)

            when (action) {
                MotionEvent.ACTION_UP -> {
                    videoClient.handleTouch(event)
                    handleClickThrough()
                }
                else -> {
                }
            }
        }

        return false
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        val newSurface = Surface(surface)
        this.surface = newSurface
        videoClient.setSurface(newSurface)
    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself, which is
     * released here instead.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        videoClient.clearSurface()
        surface.release()

        this.surface?.release()
        this.surface = null

        return false
    }

    /**
     * Wraps the texture in a new Surface after releasing the old one, clearing the client first so
     * it never holds a released Surface.
     */
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        videoClient.clearSurface()
        this.surface?.release()
        val newSurface = Surface(surface)
        this.surface = newSurface
        videoClient.setSurface(newSurface)
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    fun setListener(listener: Listener?) {
        listenerRef = if (listener == null) null else WeakReference<Listener>(listener)
    }

    /**
     * Passes the holder's Surface on both create and change, so the client gets it again after
     * each resize.
     */
    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int,
    ) {
        surface = holder.surface
        videoClient.setSurface(holder.surface)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surface = holder.surface
        videoClient.setSurface(holder.surface)
    }

    /**
     * Clears the client before releasing, so drawing stops before the Surface is gone.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        videoClient.clearSurface()
        surface?.release()
        surface = null
    }

}
