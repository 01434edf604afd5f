package unnamed

import al.maxtravel.smsgateway.MainActivity
import android.view.MenuItem
import com.google.android.material.navigation.NavigationBarView

/** MainActivity's bottom-navigation listener: a tapped tab shows its screen. */
class MenuListener(@JvmField val activity: MainActivity) : NavigationBarView.OnItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        activity.navigateTo(item.itemId)
        return true
    }
}
