/*
 * Shrinks and lifts a FloatingActionButton as an AppBarLayout it depends on collapses inside a
 * CoordinatorLayout. Each change compares the bar's current bottom with the first bottom seen to
 * get the visible fraction.
 */
package com.renvolia.templateapp.view.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.math.min
import kotlin.math.pow

class ScheduleDetailFABShrinkBehavior : CoordinatorLayout.Behavior<FloatingActionButton> {
    constructor() : super()
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun layoutDependsOn(parent: CoordinatorLayout, child: FloatingActionButton, dependency: View): Boolean = dependency is AppBarLayout

    /**
     * Set on the first change callback and never reset, so later changes are measured against it.
     */
    private var initialBottom: Int? = null

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: FloatingActionButton, dependency: View): Boolean {
        if(dependency is AppBarLayout) {
            if(initialBottom == null) initialBottom = dependency.bottom
            val initialHeight = (initialBottom?.toFloat() ?: 1f)
            val change = initialHeight - dependency.bottom
            // Example: initial bottom 400, now 300, change 100, fraction 0.75.
            val fraction = (1 - change / initialHeight)

            // Scale with the fifth power of the remaining fraction, never above full size
            val correctScale = min(1f, fraction.pow(5))
            // For 0.75, 0.75^5 is about 0.237, below 0.25, so the button is hidden instead of
            // drawn tiny.
            val finalScale = if(correctScale < 0.25f) 0f else correctScale
            child.apply {
                scaleX = finalScale
                scaleY = finalScale
                // Lifts the button by half the collapse, 50 pixels in the example.
                translationY = -(change / 2)
            }
        }

        return false
    }
}
