/*
 * Every activity that extends this reports to AppLifecycleManager three events that the platform's
 * lifecycle callbacks skip. Each report is placed before or after the superclass call on purpose.
 */
package com.renvolia.templateapp.view.activity.privacypolicy

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import aware.AwareActivity
import com.renvolia.framework.lifecycle.AppLifecycleManager

/** The app's activities: they forward to AppLifecycleManager what its callbacks do not hear. */
abstract class BaseActivity : AppCompatActivity(), AwareActivity {

    /** True when the activity is already finishing, so onCreate sets nothing up. */
    protected fun shouldBail(): Boolean = isFinishing

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The press is dispatched before super, because super may finish the activity; the
        // manager's listeners see it while the activity is still running.
        AppLifecycleManager.dispatchBackPressed()
        super.onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Super runs first, so the activity's fragments receive the result before the manager's
        // listeners do.
        super.onActivityResult(requestCode, resultCode, data)
        AppLifecycleManager.dispatchActivityResult(this, requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AppLifecycleManager.dispatchRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
