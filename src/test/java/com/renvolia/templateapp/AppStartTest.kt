/*
 * Starts the activity that the merged manifest names as launcher, through the real Application. It
 * checks that the activity shows the privacy policy title, then saves a screenshot. The launch
 * intent comes from the package manager, so the test follows changes to the manifest.
 */
package com.renvolia.templateapp

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.renvolia.templateapp.core.AppCore
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The start: the launcher activity through the manifest's Application; writes target/app-start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @Test
    fun launcherShowsThePrivacyPolicy() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch)
            .setup().get()
        // Runs the main looper's pending work before any view is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val title = activity.findViewById<TextView>(R.id.privacy_policy_title)
        assertEquals(AppCore.getPrivacyTitle(), title.text.toString())

        val root = activity.window.decorView
        // Native graphics mode is what makes the drawn pixels real. The decor view gets its size
        // from setup, and the file is written under target in the working directory.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
