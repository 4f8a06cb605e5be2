package androidx.databinding

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * STAND-IN for androidx.databinding's DataBindingUtil (databinding-runtime is not served). A
 * binding layout's root has the tag "layout/<layout name>_0", as the real tooling writes it; its
 * binding class is <package>.databinding.<LayoutName>Binding with a constructor taking the root.
 */
object DataBindingUtil {
    fun <T : ViewDataBinding> setContentView(activity: Activity, layoutId: Int): T {
        activity.setContentView(layoutId)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        return bind(content.getChildAt(0)) ?: throw IllegalArgumentException("Not a binding layout")
    }

    /** The binding of a binding layout's root, or null for any other view. */
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewDataBinding> bind(root: View): T? {
        // For a view without a binding layout tag this stub returns null, unlike the library's
        // bind, which throws IllegalArgumentException.
        val tag = root.tag as? String ?: return null
        if (!tag.startsWith("layout/")) return null
        val layoutName = tag.removePrefix("layout/").substringBeforeLast('_')
        val className = layoutName.split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
        return Class.forName("${root.context.packageName}.databinding.${className}Binding")
            .getConstructor(View::class.java).newInstance(root) as T
    }
}
