/*
 * Tests ScheduleDetailFABShrinkBehavior in a CoordinatorLayout whose app bar is 400 px high. It
 * moves the bar's bottom edge directly and asks the layout to notify the views that depend on the
 * bar.
 */
package com.renvolia.templateapp.view.view

import android.app.Activity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The FAB shrinks, rises and hides as the app bar above it collapses. */
@RunWith(RobolectricTestRunner::class)
class ScheduleDetailFABShrinkBehaviorTest {
    @Test
    fun scalesThenHides() {
        val ctx = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = CoordinatorLayout(ctx)
        val bar = AppBarLayout(ctx)
        val fab = FloatingActionButton(ctx)
        parent.addView(bar, CoordinatorLayout.LayoutParams(-1, 400))
        parent.addView(fab, CoordinatorLayout.LayoutParams(-2, -2).apply { behavior = ScheduleDetailFABShrinkBehavior() })
        parent.measure(0, 0)
        // At 320 the scale is 0.32768, which is 0.8 to the fifth power, with 0.8 = 320/400; at 300
        // it is 0. In each case the FAB moves up by half the collapse, for example (320 - 400) / 2
        // = -40.
        for ((bottom, scale) in listOf(400 to 1f, 320 to 0.32768f, 300 to 0f)) {
            bar.bottom = bottom
            parent.dispatchDependentViewsChanged(bar)
            assertEquals(scale, fab.scaleX, 1e-4f)
            assertEquals((bottom - 400) / 2f, fab.translationY)
        }
    }
}
