/*
 * Finds every generated ViewBinding class in the databinding package and calls its static inflate
 * with a themed FragmentActivity's inflater. It then checks that each binding has a root and that
 * each public instance field is non-null.
 */
package com.selnenix.alt.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.selnenix.alt.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.lang.reflect.Modifier

/** Every ViewBinding class inflates its layout and binds all of its views. */
@RunWith(RobolectricTestRunner::class)
class BindingsTest {

    @Test
    fun everyBindingInflatesItsLayoutAndBindsItsViews() {
        // File(URI) accepts only file: URIs, so this listing works when the compiled classes sit
        // in directories; distinct drops names found in more than one root.
        val names = javaClass.classLoader!!.getResources("com/selnenix/alt/databinding").toList()
            .flatMap { File(it.toURI()).list()!!.toList() }
            .filter { it.endsWith("Binding.class") }.distinct()
        // Adding or removing a layout changes this count.
        assertEquals(17, names.size)
        // A FragmentActivity in the app theme: two layouts hold the map as a <fragment>.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        activity.setTheme(R.style.AppTheme)
        for (name in names) {
            val type = Class.forName("com.selnenix.alt.databinding." + name.removeSuffix(".class"))
            val inflate = type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            // A FrameLayout parent with attachToParent false gives the view layout params without
            // adding it to the parent.
            val binding = inflate.invoke(null, activity.layoutInflater, FrameLayout(activity), false) as ViewBinding
            assertNotNull(name, binding.root)
            val fields = type.fields.filter { !Modifier.isStatic(it.modifiers) }
            assertTrue(name, fields.isNotEmpty())
            for (field in fields) assertNotNull("$name.${field.name}", field.get(binding))
        }
    }
}
