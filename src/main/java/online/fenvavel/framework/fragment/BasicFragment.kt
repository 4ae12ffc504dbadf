/*
 * A Fragment base class that hands its layout to Fragment's constructor and exposes the
 * NavController of the enclosing navigation host.
 */
package online.fenvavel.framework.fragment

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/**
 * Fragment(layoutId) inflates the layout in onCreateView.
 */
open class BasicFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    val navigation: NavController
        get() = NavHostFragment.findNavController(this)
}
