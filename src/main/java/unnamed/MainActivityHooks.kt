package unnamed

import android.view.MenuItem
import com.google.android.material.navigation.NavigationBarView

/** MainActivity's bottom-navigation reselect listener: re-tapping the shown tab does nothing. */
class MainActivityHooks : NavigationBarView.OnItemReselectedListener {
    override fun onNavigationItemReselected(item: MenuItem) {
    }

    companion object {
        @JvmStatic
        fun throwIllegalState(message: String): Nothing = throw IllegalStateException(message)
    }
}
