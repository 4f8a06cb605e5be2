/*
 * Tests the launcher's privacy policy activity: its texts, links, Accept and Decline. click idles
 * the main looper so that fragment changes and started activities are visible at once. accept
 * listens on EventDispatcher only around its own click and also checks the stored consent flag. It
 * is used on the policy screen and again while the consent fragment shows.
 */
package com.renvolia.templateapp.view.activity.privacypolicy

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.AppCore
import consent.ConsentFragment
import events.AppEvent
import manager.EventDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher's privacy policy screen, Accept and Decline. */
@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun launch() = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()

    private fun click(a: Activity, id: Int) {
        a.findViewById<TextView>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun accept(a: Activity) {
        val events = mutableListOf<AppEvent.Type>()
        val l = EventDispatcher.Listener { events += it.type }
        EventDispatcher.addListener(l)
        click(a, R.id.privacy_policy_accept)
        EventDispatcher.removeListener(l)
        assertEquals(listOf(AppEvent.Type.CONSENT_COMPLETE), events)
        // Mode 0 is MODE_PRIVATE, and consent_shown defaults to false, so only a write makes this
        // pass.
        assertTrue(app.getSharedPreferences("app_controller", 0).getBoolean("consent_shown", false))
    }

    private fun opened(a: Activity, id: Int): Intent {
        click(a, id)
        // Every link must open an ACTION_VIEW intent, taken from the queue of the application
        // shadow.
        return shadowOf(app).nextStartedActivity.also { assertEquals(Intent.ACTION_VIEW, it.action) }
    }

    @Test
    fun showsPolicyOpensLinksAndAccepts() {
        val a = launch()
        assertEquals(AppCore.getPrivacyTitle(), a.findViewById<TextView>(R.id.privacy_policy_title).text.toString())
        // The subtitle is a string resource id, resolved here through the activity.
        assertEquals(a.getString(AppCore.getPrivacySubtitle()), a.findViewById<TextView>(R.id.privacy_policy_subtitle).text.toString())
        assertTrue(a.findViewById<TextView>(R.id.privacy_policy_button).isEnabled && a.findViewById<TextView>(R.id.terms_button).isEnabled)
        assertEquals(Color.parseColor(AppCore.getStyle().primaryBackgroundColor), a.window.statusBarColor)
        val privacy = opened(a, R.id.privacy_policy_button)
        assertEquals(AppCore.getPrivacyPolicyUrl(), privacy.dataString)
        assertEquals(AppCore.getStrings().settings_menu_option_privacy, privacy.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals(AppCore.getTermsUrl(), opened(a, R.id.terms_button).dataString)
        accept(a)
    }

    @Test
    fun declineShowsConsentThenAcceptCompletesOrDeclineCloses() {
        val a = launch() as PrivacyPolicyActivity
        click(a, R.id.privacy_policy_decline)
        // Decline replaces the policy with the consent fragment in the activity's content
        // container.
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.privacy_policy_activity_content_container) is ConsentFragment)
        accept(a)
        click(a, R.id.privacy_policy_decline)
        // After consent is accepted, one Decline leaves the activity open and the next one
        // finishes it.
        assertFalse(a.isFinishing)
        click(a, R.id.privacy_policy_decline)
        assertTrue(a.isFinishing)
    }
}
