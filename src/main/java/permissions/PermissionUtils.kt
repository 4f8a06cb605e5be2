/*
 * Wraps ContextCompat's self-permission check, so callers need not branch on API level.
 */
package permissions

import android.content.Context
import androidx.core.content.ContextCompat

object PermissionUtils {
    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    fun checkPermission(context: Context, permission: String): Int =
        ContextCompat.checkSelfPermission(context, permission)
}
