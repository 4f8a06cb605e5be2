/*
 * Checks that LifecycleSavedStateContainer keeps a bundle across activity recreation, and that the
 * observer forwards every lifecycle event to its action. HolderActivity makes the container with
 * key k in onCreate, so the recreated instance gets a new container that finds the old bundle.
 */
package com.renvolia.framework.utils.savedstate

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle.Event
import com.renvolia.framework.fragments.ReferenceHoldingLifecycleObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

class HolderActivity : ComponentActivity() {
    internal lateinit var state: LifecycleSavedStateContainer
    val events = mutableListOf<Event>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        state = LifecycleSavedStateContainer("k", this, this)
        lifecycle.addObserver(ReferenceHoldingLifecycleObserver().apply { action = { _, _, e -> events += e } })
    }
}

/** The saved-state container and the forwarding observer in an activity that is recreated. */
@RunWith(RobolectricTestRunner::class)
class LifecycleSavedStateContainerTest {
    @Test
    fun keepsStateAcrossRecreation() {
        val c = Robolectric.buildActivity(HolderActivity::class.java).setup()
        val first = c.get()
        assertTrue(first.state.isNewState())
        first.state.restoredState.putString("v", "x")
        c.recreate()
        assertFalse(c.get().state.isNewState())
        assertEquals("x", c.get().state.restoredState.getString("v"))
        // The first instance saw the first six Lifecycle.Event values, ON_CREATE through
        // ON_DESTROY, in order, with no ON_ANY.
        assertEquals(Event.values().take(6), first.events)
        // Making a container for the destroyed activity must not throw.
        LifecycleSavedStateContainer("k", first, first)
    }
}
